package android.support.v4;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.SwipeDismissBehavior;
import android.view.View;
import android.view.ViewParent;

/**
 * Drag callback for SwipeDismissBehavior. It limits horizontal movement, fades the view while
 * dragging and, on release, sends it one width away or back to its start.
 */
public final class SwipeDragCallback extends pk.a {
    /**
     * -1 means no pointer is captured. A new capture is allowed only in that state.
     */
    private int activePointer = -1;
    private SwipeDismissBehavior behavior;
    private int startLeft;

    public SwipeDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final void a(View child, float xvel, float yvel) {
        int targetLeft;
        // Cleared on release so the next drag can capture.
        this.activePointer = -1;
        int childWidth = child.getWidth();
        boolean dismiss = false;
        // A nonzero fling decides by direction alone. When behavior.c is 0 or 1, isRtl flips which
        // velocity sign dismisses, and 2 dismisses on any fling.
        if (xvel != 0.0f) {
            boolean isRtl;
            if (my.g(child) == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            if (this.behavior.c == 2) {
                dismiss = true;
            } else if (this.behavior.c == 0) {
                if (isRtl) {
                    if (xvel < 0.0f) {
                        dismiss = true;
                    }
                } else if (xvel > 0.0f) {
                    dismiss = true;
                }
            } else if (this.behavior.c == 1) {
                if (isRtl) {
                    if (xvel > 0.0f) {
                        dismiss = true;
                    }
                } else if (xvel < 0.0f) {
                    dismiss = true;
                }
            }
        } else {
            // Without a fling, the drag must cover at least width × behavior.d, e.g. 150px on a
            // 300px view when d is 0.5.
            dismiss = Math.abs(child.getLeft() - this.startLeft) >= Math.round(((float) child.getWidth()) * this.behavior.d);
        }
        if (dismiss) {
            // The view leaves toward the side it was dragged. A view still exactly at startLeft
            // goes right.
            targetLeft = child.getLeft() < this.startLeft ? this.startLeft - childWidth : this.startLeft + childWidth;
        } else {
            targetLeft = this.startLeft;
            dismiss = false;
        }
        // If this call returns false and the view is dismissed, behavior.b is notified at once
        // instead of through a posted runnable.
        if (this.behavior.a.a(targetLeft, child.getTop())) {
            my.a(child, this.behavior.new b(child, dismiss));
        } else if (dismiss && this.behavior.b != null) {
            this.behavior.b.a(child);
        }
    }

    @Override
    public final int c(View child, int top) {
        // Returning the current top keeps vertical position fixed during the drag.
        return child.getTop();
    }

    @Override
    public final int a(View child) {
        // Horizontal drag range equals the view width.
        return child.getWidth();
    }

    @Override
    public final boolean a(View child, int pointerId) {
        // Only one pointer at a time. Further pointers are refused until release resets
        // activePointer.
        return this.activePointer == -1 && this.behavior.b(child);
    }

    @Override
    public final void e(View child, int activePointerId) {
        this.activePointer = activePointerId;
        this.startLeft = child.getLeft();
        ViewParent parent = child.getParent();
        if (parent != null) {
            // Stops ancestors such as scrolling containers from taking the gesture mid-drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void b(View child, int left) {
        // Both thresholds are offsets right of startLeft, e.g. start 0, width 200, e 0.1 and f 0.6
        // give 20 and 120.
        float startAlphaDistance = ((float) this.startLeft) + (this.behavior.e * ((float) child.getWidth()));
        float endAlphaDistance = ((float) this.startLeft) + (this.behavior.f * ((float) child.getWidth()));
        // At or left of the first threshold the view stays fully opaque, so leftward drags never
        // fade.
        if (((float) left) <= startAlphaDistance) {
            my.c(child, 1.0f);
        } else if (((float) left) >= endAlphaDistance) {
            my.c(child, 0.0f);
        } else {
            my.c(child, SwipeDismissBehavior.a(1.0f - SwipeDismissBehavior.a(startAlphaDistance, endAlphaDistance, (float) left)));
        }
    }

    @Override
    public final int d(View child, int left) {
        boolean isRtl;
        int min;
        int max;
        if (my.g(child) == 1) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        // Bounds span one width from startLeft. When c is 0, only end-ward movement is allowed
        // (right in LTR, left in RTL), 1 allows the opposite, and any other value allows both
        // sides. E.g. start 0, width 300, LTR, c 0 gives 0..300.
        if (this.behavior.c == 0) {
            if (isRtl) {
                min = this.startLeft - child.getWidth();
                max = this.startLeft;
            } else {
                min = this.startLeft;
                max = this.startLeft + child.getWidth();
            }
        } else if (this.behavior.c != 1) {
            min = this.startLeft - child.getWidth();
            max = this.startLeft + child.getWidth();
        } else if (isRtl) {
            min = this.startLeft;
            max = this.startLeft + child.getWidth();
        } else {
            min = this.startLeft - child.getWidth();
            max = this.startLeft;
        }
        return SwipeDismissBehavior.a(min, left, max);
    }

    @Override
    public final void a(int state) {
        if (this.behavior.b != null) {
            SwipeDismissBehavior.a listener = this.behavior.b;
            switch (state) {
                case 0: {
                    bu manager = bu.a();
                    BottomNavigationView.a managerCallback = listener.a.c;
                    manager.c();
                    return;
                }
                case 1:
                case 2: {
                    bu manager = bu.a();
                    BottomNavigationView.a managerCallback = listener.a.c;
                    manager.b();
                    return;
                }
                default:
                    return;
            }
        }
    }
}
