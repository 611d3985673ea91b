/*
 * Draws a playback overlay on a SurfaceView: a centred play or pause icon, and a translucent
 * bottom bar with a progress track, the item title and a full-screen button, all read from the
 * VideoPlayer passed to setVideoManager, which must be called before any draw or touch. setMode
 * switches between hidden (0), play icon (1) and pause icon (2) and can start the auto-hide
 * countdown. onTouchEvent turns taps into pause, resume and full-screen toggles, and turns drags
 * along the bottom bar into seeks.
 */
package com.welderia.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.MediaItem;
import android.support.v4.ScreenUtils;
import android.support.v4.SurfaceHideCountdownTask;
import android.support.v4.VideoPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import tv.syrenor.hubblaster.R;

public class VideoSurface extends SurfaceView {
	private int state = 0;
	private int barHeight = 40;
	private Rect barRect = new Rect();
	private Rect progressRect = new Rect();
	private Rect trackRect = new Rect();
	private Rect titleRect = new Rect();
	private int[] timeInfo;
	private int viewWidth;
	private int viewHeight;
	private int fullScreenLeft;
	private int fullScreenTop;
	/**
	 * Ticks left before auto-hide; reset to 5 whenever controls are shown or a seek drag moves.
	 */
	private int hideCountdown = 0;
	private boolean seeking = false;
	private boolean fullScreenAvailable = false;
	private int seekX = 0;
	private Runnable hideRunnable = new SurfaceHideCountdownTask(this);
	private VideoPlayer player;
	private long lastTouchTime;

	private Bitmap playBitmap;
	private Bitmap pauseBitmap;
	private Bitmap fullScreenBitmap;
	private Bitmap currentBitmap;
	private Paint bitmapPaint = new Paint();
	private Paint overlayPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint trackPaint = new Paint();
	private Paint seekPaint = new Paint();

	public VideoSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		playBitmap = ((BitmapDrawable)(context.getResources().getDrawable(R.drawable.ovl_play))).getBitmap();
		pauseBitmap = ((BitmapDrawable)(context.getResources().getDrawable(R.drawable.ovl_pause))).getBitmap();
		fullScreenBitmap = ((BitmapDrawable)(context.getResources().getDrawable(R.drawable.g_av_full_screen))).getBitmap();
		// The bar is as tall as the full-screen icon plus 4 pixels.
		barHeight = fullScreenBitmap.getHeight() + 4;
		overlayPaint.setColor(0xC0000000);
		overlayPaint.setStyle(Style.FILL);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(ScreenUtils.getDefaultTextSize());
		trackPaint.setColor(0x30FFFFFF);
		trackPaint.setStyle(Style.FILL);
		seekPaint.setColor(0xFFFF0000);
		seekPaint.setStyle(Style.FILL);
	}

	/**
	 * These static accessors let the countdown task read and change this surface's private hide
	 * state.
	 */
	public static int decrementHideCountdown(VideoSurface surface) {
		return --surface.hideCountdown;
	}

	public static void hideControls(VideoSurface surface) {
		surface.setMode(0, false);
	}

	public static Runnable getHideRunnable(VideoSurface surface) {
		return surface.hideRunnable;
	}

	public void setVideoManager(VideoPlayer videoManager) {
		this.player = videoManager;
		timeInfo = player.getPlaybackTimes();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(currentBitmap != null) {
			// Nothing is drawn in mode 0, because currentBitmap is null there.
			canvas.drawBitmap(currentBitmap, canvas.getWidth() / 2 - currentBitmap.getWidth() / 2, canvas.getHeight() / 2 - currentBitmap.getHeight() / 2, bitmapPaint);
			int h = canvas.getHeight();
			int w = canvas.getWidth();
			// Geometry is rebuilt only when the canvas size changes: at 1000 by 600 with a
			// 48-pixel icon, fullScreenLeft is 948 and the track spans x 5 to 938, y 585 to 595.
			if(viewWidth != w || viewHeight != h) {
				viewWidth = w;
				viewHeight = h;
				fullScreenLeft = viewWidth - fullScreenBitmap.getWidth() - 4;
				fullScreenTop = viewHeight - fullScreenBitmap.getHeight();
				barRect.set(0, h - barHeight, w, h);
				trackRect.set(5, h - 15, fullScreenLeft - 10, h - 5);
				progressRect.set(5, h - 15, fullScreenLeft - 10, h - 5);
				titleRect.set(5, h - 50, fullScreenLeft - 10, h - 5);
			}
			canvas.drawRect(barRect, overlayPaint);
			canvas.drawBitmap(fullScreenBitmap, fullScreenLeft, fullScreenTop, bitmapPaint);
			timeInfo = player.getPlaybackTimes();
			// timeInfo[0] is scaled by the track end over timeInfo[1]: 30 of 120 with
			// fullScreenLeft 948 gives a right edge of 234; a zero timeInfo[1] gives 0.
			progressRect.right = timeInfo[1] > 0 ? (timeInfo[0]) * (fullScreenLeft - 10) / timeInfo[1] : 0;
			canvas.drawRect(trackRect, trackPaint);
			canvas.drawRect(progressRect, textPaint);
			// While dragging, a red bar over the progress shows the pending seek position.
			if(seeking) {
				progressRect.right = seekX;
				canvas.drawRect(progressRect, seekPaint);
			}
			MediaItem item = player.getVideo();
			if(item != null) {
				String text = item.displayTitle;
				if(text != null) {
					// The title is clipped to titleRect, so it stops short of the full-screen
					// button.
					canvas.save(Canvas.CLIP_SAVE_FLAG);
					canvas.clipRect(titleRect);
					canvas.drawText(text, 5, h - 30, textPaint);
					canvas.restore();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		long time = System.currentTimeMillis();
		// Events within 400 ms of the last accepted one are consumed and ignored, except during a
		// seek, so drag moves keep arriving.
		if(time - lastTouchTime < 400 && !seeking) {
			result = true;
		} else {
			lastTouchTime = time;
			int action = ev.getAction();
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			// Touches below fullScreenTop split at fullScreenLeft: the full-screen button on the
			// right, the seek strip on the left.
			boolean full = y > fullScreenTop && x > fullScreenLeft;
			boolean seek = y > fullScreenTop && x < fullScreenLeft;
			boolean detached = player.isPaused();
			// The first touch while hidden only shows the controls. When player.isPaused() is true the
			// play icon stays with no auto-hide.
			if(state == 0) {
				setMode(detached ? 1 : 2, !detached);
			} else {
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				default:
					if(seeking) {
						switch(action) {
						case MotionEvent.ACTION_MOVE:
							seekX = x;
							hideCountdown = 5;
							invalidate();
							break;
						case MotionEvent.ACTION_UP:
							seeking = false;
							timeInfo = player.getPlaybackTimes();
							// timeInfo[1] is scaled by seekX over the track width in long
							// arithmetic: 120 with seekX 469 on a 933-wide track gives 60.
							float propX = (long) timeInfo[1] * seekX / trackRect.width();
							int sec = (int)propX;
							player.seekTo(sec);
							break;
						default:
							result = super.onTouchEvent(ev);
						}
						break;
					}
					// A press in the seek strip starts a drag; later moves and the release go to
					// the seeking branch above.
					if(seek && action == MotionEvent.ACTION_DOWN) {
						seekX = x;
						seeking = true;
						break;
					}
					// Only a press acts: a release or move after 400 ms must not act again.
					if(action != MotionEvent.ACTION_DOWN) break;
					switch(state) {
					// With the play icon up, a tap outside the button resumes playback and shows
					// the pause icon with auto-hide.
					case 1:
						if(full) {
							if(fullScreenAvailable) {
								player.toggleFullscreen();
								// The icon after toggling comes from the pause state read before
								// the tap.
								setMode(detached ? 1 : 2, !detached);
							}
						} else {
							player.setPaused(false);
							setMode(2, true);
						}
						break;
					// With the pause icon up, a tap pauses and leaves the play icon up with no
					// auto-hide.
					case 2:
						if(full) {
							if(fullScreenAvailable) {
								player.toggleFullscreen();
								setMode(detached ? 1 : 2, !detached);
							}
						} else {
							player.setPaused(true);
							setMode(1, false);
						}
						break;
					default:
						result = super.onTouchEvent(ev);
					}
				}
			}
		}
		return result;
	}

	private void setMode(int mode, boolean showControl) {
		state = mode;
		switch(state) {
		case 0:
			// Hidden mode stops onDraw from being called and drops the icon.
			setWillNotDraw(true);
			currentBitmap = null;
			break;
		case 1:
			currentBitmap = playBitmap;
			setWillNotDraw(false);
			break;
		case 2:
			currentBitmap = pauseBitmap;
			setWillNotDraw(false);
			break;
		}
		invalidate();
		// Any pending hide is cancelled first, so only one countdown runs; with showControl the
		// countdown restarts at 5 and first ticks after 1000 ms.
		removeCallbacks(hideRunnable);
		if(showControl) {
			hideCountdown = 5;
			postDelayed(hideRunnable, 1000);
		}
	}

	public void setFullScreenAvailable(boolean fullScreenAvailable) {
		this.fullScreenAvailable = fullScreenAvailable;
	}
}
