/*
 * Draws an empty-state message, an icon glyph stacked with a text, for a host ViewGroup, and can
 * rotate through up to three icon and text pairs. The public constructor reads the EmptyView
 * attributes or defaults and calls setIcons, which builds the first drawable through setIconText
 * and rebuildDrawable. setShown installs that drawable as an overlay, kept for drawOverlay or
 * handed to a ForegroundCompat parent, and posts IconCycler every four seconds while several texts
 * exist. Hiding removes the overlay, cancels rotation and clears a click listener it bound.
 */
package android.support.v4;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import tv.syrenor.hubblaster.R;

public final class EmptyStateHelper {
    /**
     * Icon and text used instead of the rotating set while the host is disabled; 0 means none.
     */
    private int disabledIconCode;
    private int disabledTextRes;
    private boolean onParent;
    /**
     * Set when setShown attached clickListener to the anchor; hiding clears the anchor's listener
     * only after that.
     */
    private boolean clickBound;
    public boolean shown;
    public boolean lastShown;
    ViewGroup host;
    Drawable background;
    Runnable cycleTask = new IconCycler(this);
    public int iconSize;
    private int iconColor;
    public int iconCode;
    private int textColor;
    private int textSize = 16;
    private String text;
    private Drawable overlay;
    /**
     * Parallel arrays of equal length; frameIndex selects the pair currently on screen.
     */
    int[] textResIds;
    int[] iconCodes;
    int frameIndex;
    /**
     * Receives the click listener and, with onParent, the foreground overlay; it is the host
     * itself or the host's parent.
     */
    private View anchor;
    private int headerRes;
    public View.OnClickListener clickListener;
    private boolean hidesChildren;

    /**
     * Implemented by views that can show a foreground drawable; used when the overlay goes on the parent
     */
    public interface ForegroundCompat {

        void setForegroundCompat(Drawable drawable);

    }

    public EmptyStateHelper(ViewGroup parent, AttributeSet attributes, boolean hides) {
        this(parent, hides);

        ThemeColors theme = ThemeColors.getInstance();
        // The theme color at index 3 is the fallback for icon and text colors when the attributes
        // leave them out.
        int color = theme.colors[3];
        int emptyTextColor = color;
        int emptyTextSize = ScreenUtils.dpToPx(14);

        //load resources
        int emptyColor, emptyIcon, emptyIcon2, emptyIcon3, emptyText, emptyText2, emptyText3, emptyDisplaySize;

        int disabledIcon = 0;
        int disabledText;

        // Without attributes, setIcons gets a single pair with icon 0 and no text.
        if (attributes != null) {
            TypedArray ta = parent.getContext().obtainStyledAttributes(attributes, R.styleable.EmptyView);

            emptyColor = ta.getColor(R.styleable.EmptyView_emptyColor, color);
            emptyDisplaySize = ta.getInteger(R.styleable.EmptyView_emptyIconSize, 80);

            emptyText = ta.getResourceId(R.styleable.EmptyView_emptyText, 0);
            emptyText2 = ta.getResourceId(R.styleable.EmptyView_emptyText2, 0);
            emptyText3 = ta.getResourceId(R.styleable.EmptyView_emptyText3, 0);
            headerRes = ta.getResourceId(R.styleable.EmptyView_emptyHeader, 0);

            //text styles are inherited from assigned color
            emptyTextColor = ta.getColor(R.styleable.EmptyView_emptyTextColor, emptyColor);
            // getDimension returns pixels, so the 14dp fallback is converted to pixels beforehand.
            emptyTextSize = (int) ta.getDimension(R.styleable.EmptyView_emptyTextSize, emptyTextSize);
            onParent = ta.getBoolean(R.styleable.EmptyView_emptyOnParent, false);
            //disabled view
            disabledText = ta.getResourceId(R.styleable.EmptyView_emptyDisabledText, 0);
            emptyIcon = emptyIcon2 = emptyIcon3 = 0;
            // Integer.decode accepts decimal, 0x hex or leading-zero octal; the first value that
            // fails to parse stops the rest from being read, leaving them 0.
            try {
                String s = ta.getString(R.styleable.EmptyView_emptyIcon);
                emptyIcon = StringUtils.isBlank(s) ? 0 : Integer.decode(s);
                s = ta.getString(R.styleable.EmptyView_emptyIcon2);
                emptyIcon2 = StringUtils.isBlank(s) ? 0 : Integer.decode(s);
                s = ta.getString(R.styleable.EmptyView_emptyIcon3);
                emptyIcon3 = StringUtils.isBlank(s) ? 0 : Integer.decode(s);
                s = ta.getString(R.styleable.EmptyView_emptyDisabledIcon);
                if (!StringUtils.isBlank(s)) {
                    disabledIcon = Integer.decode(s);
                }
            } catch (Throwable e) {
            }
            ta.recycle();
        } else {
            //defaults
            emptyIcon3 = emptyIcon2 = emptyIcon = 0;
            emptyText3 = emptyText2 = emptyText = 0;
            emptyColor = color;
            disabledText = 0;
            emptyDisplaySize = 80;
            onParent = false;
        }
        disabledIconCode = disabledIcon;
        disabledTextRes = disabledText;
        setOnParent(onParent);
        setIconStyle(emptyDisplaySize, emptyColor, emptyTextSize, emptyTextColor);
        // The text attributes decide the frame count: text2 alone gives two frames, and text3
        // counts only when text2 is set.
        if (emptyText2 != 0) {
            if (emptyText3 != 0) {
                setIcons(new int[]{emptyIcon, emptyIcon2, emptyIcon3}, new int[]{emptyText, emptyText2, emptyText3});
            } else {
                setIcons(new int[]{emptyIcon, emptyIcon2}, new int[]{emptyText, emptyText2});
            }
        } else {
            setIcons(new int[]{emptyIcon}, new int[]{emptyText});
        }

    }

    private EmptyStateHelper(ViewGroup parent, boolean hides) {
        this.host = parent;
        this.hidesChildren = hides;
        this.anchor = host;
    }

    /**
     * Resets rotation to the first pair and builds its drawable; both arrays must be non-empty.
     */
    private void setIcons(int[] codes, int[] texts) {
        this.textResIds = texts;
        this.iconCodes = codes;
        this.frameIndex = 0;
        setIconText(codes[0], texts[0]);
    }

    /**
     * With onParent, the host's parent must be a View, because getParent is cast.
     */
    private void setOnParent(boolean onParent) {
        this.onParent = onParent;
        this.anchor = onParent ? (View) host.getParent() : host;
    }

    private void setChildrenVisible(boolean visible) {
        int l = host.getChildCount();
        for (int x = 0; x < l; x++) {
            host.getChildAt(x).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Example: icon 0 with a text gives a text-only stack whose layout is built at width 1000; a
     * nonzero icon with a text stacks the glyph and then the text; text resource 0 gives the glyph
     * alone. Each case passes 10dp to StackedDrawable.
     */
    public void rebuildDrawable() {
        TextDrawable message = null;
        if (text != null) {
            message = new TextDrawable(text, textSize, textColor, 0, FontCache.getDefaultFont(host.getContext()));
            message.setAlignment(Paint.Align.LEFT);
            if (iconCode == 0) {
                message.buildLayout(1000);
                message.setBounds(0, 0, message.layout.getWidth(), message.layout.getHeight());
            }
        }

        // icon code 0 shows the text alone
        if (iconCode == 0 && message != null) {
            background = new StackedDrawable(new Drawable[]{message}, ScreenUtils.dpToPx(10));
        } else if (message != null) {
            background = new StackedDrawable(new Drawable[]{new CharIconDrawable(iconSize, iconColor, iconCode), message}, ScreenUtils.dpToPx(10));
        } else {
            background = new StackedDrawable(new Drawable[]{new CharIconDrawable(iconSize, iconColor, iconCode)}, ScreenUtils.dpToPx(10));
        }
    }

    public void setIconText(int iconCode, int textResId) {
        // A text resource of 0 clears the text instead of loading a string.
        String s = textResId != 0 ? host.getResources().getString(textResId) : null;
        this.iconCode = iconCode;
        this.text = s;
        rebuildDrawable();
    }

    public void setIconStyle(int iconSize, int iconColor, int textSize, int textColor) {
        this.iconSize = iconSize;
        this.iconColor = iconColor;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public void drawOverlay(Canvas canvas) {
        // With onParent the overlay lives on the parent's foreground, so the host draws nothing
        // here.
        if (overlay != null && !this.onParent) {
            overlay.draw(canvas);
        }
    }

    public void setOverlay(Drawable newOverlay) {
        // An onParent anchor that is not a ForegroundCompat gets no overlay.
        if (this.onParent) {
            if (anchor instanceof ForegroundCompat) {
                ((ForegroundCompat) anchor).setForegroundCompat(newOverlay);
            }
        } else {
            this.overlay = newOverlay;
            anchor.invalidate();
        }
    }

    public void setShown(boolean shown) {
        // Cancels any pending rotation first, so a second call does not start a second cycle.
        host.removeCallbacks(cycleTask);
        this.shown = shown;
        if (anchor == null) setOnParent(onParent);
        lastShown = shown;
        if (shown) {
            if (hidesChildren) {
                setChildrenVisible(true);
            }
            // A disabled host shows the disabled pair and starts no rotation, even when several
            // texts are set.
            if (!host.isEnabled()) {
                host.removeCallbacks(cycleTask);
                setIconText(disabledIconCode, disabledTextRes);
                setOverlay(background);
            } else {
                if (iconCodes != null && textResIds != null) {
                    setIconText(iconCodes[0], textResIds[0]);
                    // Rotation needs two or more texts; the first change comes four seconds after
                    // showing.
                    if (textResIds.length > 1) {
                        frameIndex = 0;
                        host.postDelayed(cycleTask, 4000);
                    }
                }
                setOverlay(background);
            }
            // An anchor that already has its own click listener keeps it, and the helper's
            // listener is not added.
            if (clickListener != null && !anchor.hasOnClickListeners()) {
                anchor.setOnClickListener(clickListener);
                clickBound = true;
            }
            // The header resource is made visible through the host's parent while the empty state
            // shows, and hidden again when it goes away.
            if (headerRes != 0 && host != null)
                AppHelper.setVisible((View) host.getParent(), headerRes, true);
        } else {
            setOverlay(null);
            if (hidesChildren) {
                setChildrenVisible(false);
            }
            if (clickBound) anchor.setOnClickListener(null);
            if (headerRes != 0 && host != null)
                AppHelper.setVisible((View) host.getParent(), headerRes, false);
        }
    }

}
