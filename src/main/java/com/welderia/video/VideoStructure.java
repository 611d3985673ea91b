/*
 * Hosts the video player inside a slide-show frame: it inflates the player layout, shows an image
 * or a test card through loadSource, and setState maps numeric player states onto the visibility
 * of the content view, the idle widget, the spinner and the frame itself. setVideoManager must be
 * called before setState, updateSize, stop or any touch, because those read videoManager. stop
 * hands over to the idle widget when it has children, and otherwise loads the outro image. The
 * first press on the frame registers a completion task with the manager's controller, and
 * resetTouchHandled re-arms that.
 */
package com.welderia.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.AppHelper;
import android.support.v4.ScreenUtils;
import android.support.v4.VideoPlaybackManager;
import android.support.v4.HideStructureTask;
import android.support.v4.StructureTouchResetTask;
import android.support.v4.AppConfig;
import android.support.v4.BundledChannels;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welderia.layouts.FrameLayoutSlideShow;

import tv.syrenor.hubblaster.R;

public class VideoStructure extends FrameLayoutSlideShow {
	public View loadingView;
	public View audioSurface;
	public View contentView;
	public VideoSurface mp4Surface;
	public String channel;

	public ObjectAnimator animator = null;
	private View idleWidget;
	public VideoPlaybackManager videoManager;
	
	private ProgressBar progressBar;

	public static final int fragmentId = R.id.youtubeSupportFragment;

	public static final class ManagerHolder {
		public VideoPlaybackManager manager;
		public ManagerHolder(VideoPlaybackManager manager) {
			this.manager = manager;
		}
	}

	/**
	 * Starts at 4, the value that makes setState tear playback down through reset.
	 */
	public int state = 4;

	public VideoStructure(Context context) {
		this(context, null);
	}

	public VideoStructure(Context context, AttributeSet set) {
		super(context, set);
		if(!isInEditMode()) {
			// The layout variant depends on AppConfig.playerAddedAtRunTime; both variants must contain videoProgress,
			// videoSurface and audioSurface.
			LayoutInflater.from(context).inflate(AppConfig.playerAddedAtRunTime ? R.layout.video_structure_nofragment : R.layout.video_structure, this);
			progressBar = findViewById(R.id.videoProgress);
			setPivotX(0);
			setPivotY(0);
			// Loads the test card with a null source; any exception is swallowed, so construction
			// still completes.
			try {
				playAnimation(null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the first-touch flag, so the next ACTION_DOWN in onInterceptTouchEvent registers a
	 * new completion task; it always returns false.
	 */
	public static boolean resetTouchHandled(VideoStructure structure) {
		structure.touchHandled = false;
		return false;
	}

	/**
	 * Tears down the manager's view, keeps the frame visible, clears the label and the pending
	 * hide callback, then calls stop, which shows the idle widget or the outro image.
	 */
	private void reset() {
		if(contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		videoManager.onDestroyView();
		setVisibility(View.VISIBLE);
		
		setLabel(null);
		removeCallbacks(hideRunnable);
		stop();
	}

	/**
	 * State is stored before the switch, so it changes even when a case returns early. -1 becomes
	 * 0 and falls through. 5 resolves to 1 or 4 from videoManager.isPlayingVideo(). Unknown values are stored
	 * with no visibility change.
	 */
	public final void setState(int state) {
		// A request for state 5 is ignored while in state 2
		if(!(state == 5 && this.state == 2)) {
			this.state = state;
			switch(state) {
			case -1:
				this.state = 0;
				state = 0;
			case 0:
				// When the manager is ready, state 0 returns before hiding anything, so
				// labelHidden and invalidate are skipped too.
				if(videoManager.isReady()) {
					return;
				}
				setIdleVisible(false);
				setVisibility(View.GONE);
				break;
			case 1:
				setIdleVisible(false);
				if(contentView != null) {
					// The content margins copy this frame's padding, so the video fills the padded
					// area.
					FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)(contentView.getLayoutParams());
					if(p != null) {
						p.leftMargin = getPaddingLeft();
						p.rightMargin = getPaddingRight();
						p.topMargin = getPaddingTop();
						p.bottomMargin = getPaddingBottom();
						contentView.requestLayout();
					}
					contentView.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				setVisibility(VISIBLE);
				reloadCurrent();
				
				break;
			case 2:
			case 6:
			case 7:
				setIdleVisible(false);
				if(contentView != null) {
					contentView.setVisibility(View.INVISIBLE);
				}
				setVisibility(View.VISIBLE);
				break;
			case 4:
				setVisibility(View.VISIBLE);
				reset();
				break;
			case 5:
				state = videoManager.isPlayingVideo() ? 1 : 4;
				this.state = state;
				if(state == 4) {
					reset();
				}
				break;
			case 8:
				setIdleVisible(true);
				break;
			case 9:
				// Loads the init image through the channel path, then returns before labelHidden
				// is updated.
				loadSource("init", null, false, false, null);
				if(contentView != null) {
					contentView.setVisibility(View.INVISIBLE);
				}
				setVisibility(View.VISIBLE);
				return;
			}
			// The label is hidden only in state 2; by this point state 5 has already been resolved
			// to 1 or 4.
			labelHidden = state == 2;
			invalidate();
		}
	}
	
	public final void updateSize(int w, int h) {
		AppHelper.setBounds(this, 0, 0, w, h, !videoManager.isReady());
		if(hasLabel) {
			labelRenderer.refresh(true);
		}
	}

	/**
	 * A null src shows the test card and reports true. A bare name becomes a channel image path:
	 * channel news with src outro gives /news/res/video.outro.png, which is prefixed with the
	 * bundled asset root or a remote host. Without a channel, or with an unsupported scheme, the
	 * test card is shown and the callback gets false. A URL equal to currentUrl reports true
	 * without reloading.
	 */
	public final void loadSource(String src, String label, boolean loading, boolean hard, ResultCallback callback) {
		setLabel(label);
		if(src == null) {
			setBackgroundResource(R.drawable.funq_test_card);
			currentUrl = null;
			if(callback != null) {
				callback.onResult(true);
			}
		} else {
			if(src.startsWith("http") || src.startsWith("file")) {
			} else {
				if(channel != null) {
					BundledChannels.registerAppChannel();
					src = "/" + channel + "/res/video." + src + ".png";
					if(BundledChannels.isBundled(channel)) {
						src = "asset:///channels" + src;
					} else {
						src = "http://media.example" + src;
					}
				} else {
					src = null;
				}
			}
			if(src != null && (src.startsWith("http") || src.startsWith("file:") || src.startsWith("asset://"))) {
				if(!src.equals(currentUrl)) {
					loadSlide(src, hard, callback);
				} else {
					if(callback != null) {
						callback.onResult(true);
					}
				}
			} else {
				setBackgroundResource(R.drawable.funq_test_card);
				if(callback != null) {
					callback.onResult(false);
				}
			}
			setLabel(label);
		}
		// The spinner follows the loading flag on every path.
		progressBar.setVisibility(loading ? VISIBLE : GONE);
	}
	
	/**
	 * Shows either the idle widget or this frame, never both; without an idle widget nothing
	 * changes.
	 */
	public final void setIdleVisible(boolean v)
	{
		if(idleWidget != null) {
			if(v) {
				idleWidget.setVisibility(VISIBLE);
				setVisibility(GONE);
			} else {
				idleWidget.setVisibility(GONE);
				setVisibility(VISIBLE);
			}
		}
	}
	
	@Override
	public final void stop() {
		super.stop();
		// Cleared first so showIdleRunnable is never queued twice.
		removeCallbacks(showIdleRunnable);
		// An idle widget with content is shown on the next message-loop pass; otherwise the outro
		// image loads and the manager loses focus.
		if(idleWidget != null && ((ViewGroup)idleWidget).getChildCount() > 0) {
			post(showIdleRunnable);
		} else {
			playAnimation("outro");
			if(idleWidget != null && ((ViewGroup)idleWidget).getChildCount() > 0) {
				postDelayed(showIdleRunnable, 5000);
			}
			videoManager.clearFocus();
		}
	}

	public final void playAnimation(String name) {
		// A name resolves through loadSource to a channel image; null shows the test card.
		loadSource(name, null, false, true, null);
	}

	public final void setAudioVisible(boolean visible) {
		if(audioSurface != null) {
			audioSurface.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public final void stopLoading() {
		progressBar.setVisibility(GONE);
	}

	public View getAudioSurface() {
		return audioSurface;
	}

	public VideoSurface getMp4Surface() {
		return mp4Surface;
	}
	
	private boolean touchHandled = false;
	private Runnable showIdleRunnable = new HideStructureTask(this);

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the first press is acted on until resetTouchHandled clears the flag; returning
		// false leaves every event to the children.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && !touchHandled) {
			touchHandled = true;
			videoManager.controller.setCompletionTask(new StructureTouchResetTask(this));
		} 
		return false;
	}
	
	public void setIdleWidget(View idleWidget) {
		this.idleWidget = idleWidget;
	}
	
	public void setVideoManager(VideoPlaybackManager videoManager) {
		this.videoManager = videoManager;
		// The layout must already be inflated so that both surfaces are found; the manager is also
		// handed to the surface as its VideoPlayer.
		mp4Surface = findViewById(R.id.videoSurface);
		mp4Surface.setVideoManager(this.videoManager);
		audioSurface = findViewById(R.id.audioSurface);
		// When the manager is ready, slides target the default screen size and get the ?v URL
		// suffix.
		if(this.videoManager.isReady()) {
			targetWidth = ScreenUtils.defaultMetrics.getWidth();
			targetHeight = ScreenUtils.defaultMetrics.getHeight();
			urlSuffix = "?v";
		}
	}
}
