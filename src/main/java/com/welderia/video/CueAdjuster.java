/*
 * Draws a clip's timeline with its cue-in/cue-out selection, a playback bar and a minute grid, and
 * lets the user move the cues by touch or through tagged buttons in a helper ViewFlipper.
 * setEditing(true) loads the cues from videoManager's current video and posts updateTask. setCueIn
 * and setCueOut then write every change into that MediaItem and its JSON. Touch and tag handlers
 * move cursorX in timeline pixels, which pixelToTime and timeToPixel map to and from milliseconds
 * over totalWidth. onDraw shifts the canvas by scrollX, and ObjectAnimator zooms by driving
 * zoomWidth through setZoomCueIn or setZoomCueOut, which also scroll the chosen cue to the middle.
 */
package com.welderia.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.AppHelper;
import android.support.v4.MediaItem;
import android.support.v4.TagActionCallback;
import android.support.v4.ScreenUtils;
import android.support.v4.ProgressUpdater;
import android.support.v4.ButtonBinder;
import android.support.v4.VideoPlayer;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.text.DecimalFormat;

import org.json.JSONException;

import tv.syrenor.hubblaster.R;

/**
 * Clip indicator and in/out editor.
 */
public class CueAdjuster extends View implements TagActionCallback
{
	/**
	 * Grid spacing in milliseconds: a tick every 15 s, and every fourth tick (each whole minute)
	 * drawn with majorTickPaint.
	 */
	private static final int TICK_SPACING = 15000;
	private static final int TICK_BOLD =    60000;

	private ObjectAnimator zoomAnimator ;
	private DecimalFormat timeFormat = new DecimalFormat("0.00");
	/**
	 * Cue times and clip length in milliseconds; a cueOut of 0 is shown as no cue-out.
	 */
	private int cueIn, cueOut, duration;
	private String cueInLabel = "", cueOutLabel = "";
	private Paint cuePaint, cursorPaint, tickPaint, majorTickPaint, selectionPaint, 
		backgroundPaint,activeFill,normalFill;
	private TextPaint labelPaint;
	private int borderWidth;
	private ViewFlipper helperFlipper;
	private Button cueInButton, cueOutButton;

	/**
	 * Pixel positions in timeline coordinates, before the scrollX shift, recomputed in onDraw's
	 * layout block.
	 */
	private int cueInX, cueOutX;
	private int textBaseline;
	private Rect cursorRect =new Rect(), selectionRect=new Rect(), durationRect=new Rect();
	private int viewWidth, viewHeight, totalWidth;
	/**
	 * zoomWidth is the timeline width being animated, with 0 meaning unzoomed; scrollX is how far
	 * the timeline is shifted left.
	 */
	private int zoomWidth, scrollX;
    private int inLabelThreshold, outLabelThreshold, labelMargin;
    /**
     * Makes onDraw redo its layout block even when the size is unchanged; set by every cue and
     * duration change.
     */
    private boolean needsLayout = false;

	/**
	 * editingCueIn picks which cue a zoom centres on. zoomPending is true while a zoom-in waits
	 * for its zoom-out. cursorActive shows the edit cursor at cursorX, which is held in timeline
	 * pixels.
	 */
	public boolean initialized=false, editingCueIn=false, zoomPending=false, cursorActive=false;
	public float cursorX=0.0f;
	public int playbackPosition, pendingSeek;
	public MediaItem clip;
	public VideoPlayer videoManager;
	public Runnable updateTask;

	public CueAdjuster(Context context)
	{
		this(context, null);
	}

	public CueAdjuster(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CueAdjuster(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        updateTask = new ProgressUpdater(this);
        borderPaint = new Paint();
        borderWidth = ScreenUtils.dpToPx(2);
        
        cuePaint    = new Paint();
        cursorPaint = new Paint();
        tickPaint   = new Paint();
        majorTickPaint = new Paint();
        normalFill = new Paint();
        activeFill = new Paint();
		selectionPaint = new Paint(); selectionPaint.setStyle(Paint.Style.FILL);
		backgroundPaint= new Paint(); backgroundPaint.setStyle(Paint.Style.FILL);
		labelPaint = new TextPaint();

        cuePaint.setStrokeWidth(ScreenUtils.dpToPx(3));
        cuePaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(ScreenUtils.dpToPx(3));
        cursorPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        normalFill.setStyle(Paint.Style.FILL);
        activeFill.setStyle(Paint.Style.FILL);
        
        // A border is drawn only when 2 dp converts to a positive pixel count; otherwise
        // borderPaint is nulled and onDraw skips the line.
        if(borderWidth > 0)
        {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(Color.argb(255,64,64,64));
        }
        else borderPaint = null;
        
		tickPaint.setColor(0xFF808000);
		cursorPaint.setColor(0xFFFFFFFF);
		majorTickPaint.setColor(0xFFFFFF00);
		cuePaint.setColor(0xFFFF0000);
		normalFill.setColor(0xFF00A000);
		activeFill.setColor(0xFF800000);

		selectionPaint.setColor(0xFFFFFFFF);
		backgroundPaint.setColor(0xFF606060);
		// Runs later from the view's message queue rather than during construction.
		post(new ButtonBinder(this));
	}

	/**
	 * Maps a timeline pixel to milliseconds: with duration 120000 and totalWidth 600, x = 150
	 * gives 30000.
	 */
	private int pixelToTime(float pClickX)
	{
		return (int)((float)duration * pClickX / (float)totalWidth);
	}

	/**
	 * Inverse of pixelToTime. Returns 0 for a zero duration instead of dividing by it, and float math
	 * keeps time * totalWidth from overflowing int.
	 */
	private int timeToPixel(long time)
	{
		return duration == 0? 0 : (int)((float)time * (float)totalWidth / (float)duration);
	}
    /**
     * Like timeToPixel but scaled to zoomWidth; time is a long, so the product is computed in
     * long. With zoomWidth 1200, time 30000 and duration 120000 it gives 300.
     */
    private int timeToZoomPixel(long time)
    {
        return duration == 0? 0 : (int)(zoomWidth * time / duration);
    }

	// Accessors used by the helper runnables.
	public static int getDuration(CueAdjuster adjuster)
	{
		return adjuster.duration;
	}

	public static int pixelToTime(CueAdjuster adjuster, float pClickX)
	{
		return adjuster.pixelToTime(pClickX);
	}

	public static Button setCueInButton(CueAdjuster adjuster, Button button)
	{
		adjuster.cueInButton = button;
		return button;
	}

	public static Button setCueOutButton(CueAdjuster adjuster, Button button)
	{
		adjuster.cueOutButton = button;
		return button;
	}

	public static ViewFlipper getHelperFlipper(CueAdjuster adjuster)
	{
		return adjuster.helperFlipper;
	}

	public static Button getCueOutButton(CueAdjuster adjuster)
	{
		return adjuster.cueOutButton;
	}
	
	/**
	 * Renders milliseconds as seconds, or past 60 s as whole minutes, an apostrophe and the
	 * remaining seconds: 75000 gives "1' 15.0", 12500 gives "12.5", and exactly 60000 stays
	 * "60.0".
	 */
	private static String formatTime(int pTime)
	{
		String value;
		float t = pTime/1000.0f;
		if(t > 60)
		{
			int h = (int)(t/60);
			value = String.valueOf(h) + "' " + (t - (h*60));
		}
		else value = String.valueOf(t);
		return value;
	}

	public void setDuration(int pDuration)
	{
		// Only a real change does any work, so repeated calls with the same length cause no
		// redraw.
		if(duration != pDuration)
		{
			duration = pDuration;
			// An unset cue-out, or one beyond the new length, is pulled to the clip end. With
			// cueOut 0 and pDuration 90000, cueOut becomes 90000 and its label becomes "1' 30.0".
			if(cueOut == 0 || cueOut > duration)
			{
				cueOut = duration;
				cueOutLabel = formatTime(duration);
			}
			needsLayout = true;
			invalidate();
		}
	}

	public final void setEditing(boolean state)
	{
		// Any active cursor and pending zoom are undone before switching.
		deactivateCursor();
		if(state)
		{
			// After zeroing, any nonzero setDuration that follows counts as a change. Until then
			// onDraw places both cue lines at 0.
			duration=0;
			// The last clip's cue-out must not limit this clip's cue-in.
			cueOut=0;
			// Requires videoManager to be set; clip is the item that setCueIn and setCueOut write
			// into.
			clip = videoManager.getVideo();
			setCueIn(clip.cueIn);
			setCueOut(clip.cueOut);
            post(updateTask);
		}
		else
        {
            removeCallbacks(updateTask);
        }
	}

	/**
	 * Set cue-in position to sync with editing window.
	 * @param pTime In milliseconds
	 */
	public void setCueIn(int pTime)
	{
		// Negative times clamp to 0, and a time past an existing cue-out resets to 0, which is
		// shown as "NO CUE IN". Requires clip to be set. A JSON failure is ignored, and clip.cueIn is
		// still updated.
		if(pTime < 0) pTime=0;
		if(pTime > cueOut && cueOut > 0) pTime=0;
		cueIn = pTime;
		cueInLabel = formatTime(cueIn);
		needsLayout = true;
		MediaItem item = clip;
		try
		{
			item.sourceJson.put("cuein", pTime);
		}
		catch(JSONException e) {}
		item.cueIn = pTime;
		invalidate();

		// Shown as seconds with two decimals, so 1234 ms reads 1.23, without the s suffix that
		// setCueOut adds.
		AppHelper.setText(helperFlipper, R.id.txtCueIn, pTime > 0?
				timeFormat.format(pTime/1000.0f) : "NO CUE IN");
	}

	/**
	 * Set cue-out position to sync with editing window.
	 * @param pTime In milliseconds
	 */
	public void setCueOut(int pTime)
	{
		// A time before cue-in becomes 0, which onDraw then treats as the end of the clip. Like
		// setCueIn, this writes both the JSON entry and clip.cueOut.
		if(pTime < cueIn) pTime=0;
		cueOut = pTime;
		cueOutLabel = formatTime(cueOut);
		needsLayout = true;
		MediaItem item = clip;
		try
		{
			item.sourceJson.put("cueout", pTime);
		}
		catch(JSONException e) {}
		item.cueOut = pTime;
		invalidate();

		AppHelper.setText(helperFlipper, R.id.txtCueOut, pTime > 0? 
				timeFormat.format(pTime/1000.0f) + "s" : "NO CUE OUT");
	}

	@Override
	protected void onDraw(Canvas c)
	{
		// Nothing is drawn until setVideoManager has been called, since the playback bar needs its
		// pause state.
		if (videoManager == null) return;
		int vw = c.getWidth(), vh = c.getHeight();
		c.save();
		// Everything below is drawn in timeline coordinates: the translate subtracts scrollX to
		// get a screen x, and restore undoes it at the end.
		c.translate(-scrollX, 0);
		
		// An unset zoom (0) draws the timeline at the view's own width.
		int tw = zoomWidth == 0? vw : zoomWidth;
		if(totalWidth != tw || vh != viewHeight || needsLayout)
		{
			totalWidth = tw;
			viewHeight = vh;
			viewWidth = vw;

			// Keeps the view's right edge from passing the timeline end, for example after a
			// zoom-out shrinks totalWidth.
			if(scrollX + viewWidth > totalWidth) scrollX = totalWidth - viewWidth;
			if(duration == 0) cueInX = cueOutX = 0;
            else
            {
                cueInX  = timeToPixel(cueIn);
                cueOutX = timeToPixel(cueOut);
                // A cue-out of 0, or one so early it truncates to pixel 0, is drawn at the
                // timeline end, and cueOut is set to the full duration to match.
                if(cueOutX == 0)
                {
                    cueOutX = totalWidth;
                    cueOutLabel = formatTime(duration);
                    cueOut = duration;
                }
            }
            
            // Labels within 50 dp of either end flip to the inner side of their line so they stay
            // inside the timeline.
            outLabelThreshold = totalWidth - ScreenUtils.dpToPx(50);
            inLabelThreshold  = ScreenUtils.dpToPx(50);

			// The band runs from 15 dp below the top to 15 dp above the bottom. The playback bar
			// (cursorRect) starts 20 dp down and stops 5 dp above the band's bottom. Labels sit on
			// a baseline 12 dp from the top, above the band.
			final int bottom= vh - ScreenUtils.dpToPx(15);
			final int top   = ScreenUtils.dpToPx(15);
			final int right = ScreenUtils.dpToPx(20);
			textBaseline = top - ScreenUtils.dpToPx(3);
			cursorRect .set(0, right, 0, bottom - (right - top));
			selectionRect.set(cueInX, top, cueOutX, bottom);
			durationRect.set (0, top, timeToPixel(duration), bottom);
			labelMargin = ScreenUtils.dpToPx(10);
			labelPaint.setColor(0xFFFFFFFF);
			labelPaint.setTextSize(ScreenUtils.dpToPx(12));
		}

		// The selection turns yellow while the edit cursor is active.
		selectionPaint.setColor(cursorActive? 0xFFFFCC00 : 0xFFFFFFFF);
		// The playback bar grows from 0 to playbackPosition, recomputed on every frame outside the
		// layout block.
		cursorRect.right = timeToPixel(playbackPosition);

		c.drawRect(durationRect , backgroundPaint);
		c.drawRect(selectionRect, selectionPaint);
		// The bar and its end line use activeFill while paused and normalFill while playing.
		c.drawRect(cursorRect, videoManager.isPaused() ? activeFill : normalFill );
		c.drawLine(cursorRect.right, 0, cursorRect.right, vh, 
				videoManager.isPaused() ? activeFill : normalFill );
        
        if(borderPaint != null) c.drawLine(0, vh - borderWidth, vw, vh - borderWidth, borderPaint);
        
        // Timeline grid
        int h = c.getHeight();
		// One line every 15 s from 0 up to, but not including, duration. With duration 150000 that
		// is 10 lines, bold at 0, 60 and 120 s. A zero duration draws none.
		for(int p,i=0; i<duration; i+=TICK_SPACING)
		{
			p = timeToPixel(i);
			c.drawLine(p, 0, p, h, i % TICK_BOLD == 0? majorTickPaint : tickPaint);
		}

		c.drawLine(cueInX, 0, cueInX, vh, cuePaint);
		c.drawLine(cueOutX, 0, cueOutX, vh, cuePaint);
		if(cursorActive) c.drawLine(cursorX, 0, cursorX, vh, cursorPaint);

        // The cue-in label normally ends labelMargin left of its line, right-aligned; near the
        // left edge it is left-aligned and starts labelMargin to the right instead. The cue-out
        // label mirrors this near the right edge.
        labelPaint.setTextAlign(cueInX < inLabelThreshold ? Paint.Align.LEFT : Paint.Align.RIGHT);
		c.drawText(cueInLabel,  cueInX - labelMargin * (cueInX < inLabelThreshold ? -1 : 1), textBaseline, labelPaint);
        labelPaint.setTextAlign(cueOutX > outLabelThreshold ? Paint.Align.RIGHT : Paint.Align.LEFT);
		c.drawText(cueOutLabel, cueOutX- labelMargin * (cueOutX >outLabelThreshold ? 1 : -1), textBaseline, labelPaint);

		c.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Moves shorter than 10 dp are ignored. Without a helper flipper, a cue 40 dp (four times
		// that) or more from the touch is not grabbed.
		int dragThreshold=ScreenUtils.dpToPx(10), panThreshold=dragThreshold << 2;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Both values are in timeline pixels, so scrollX is added to the screen x. dragX is
			// kept as the origin for the drag threshold.
			dragX = cursorX = event.getX() + scrollX;
			int pointerInDelta = (int)(cueInX - dragX);
			int pointerOutDelta = (int)(cueOutX- dragX);
			int pointerInDis  = Math.abs(pointerInDelta);
			int pointerOutDis = Math.abs(pointerOutDelta);

			// The nearer cue line is grabbed, with ties going to cue-out. The cursor snaps to that
			// line, and editingCueIn records which cue was taken so the zoom animator targets it.
			if(pointerInDis < pointerOutDis)
			{
				// Without a helper flipper, a touch 40 dp or more from the nearer cue leaves the
				// cursor off. With a flipper, any touch grabs the nearer cue.
				if(pointerInDis >= panThreshold && helperFlipper == null)
					cursorActive = false;
				else
				{
					editingCueIn = true;
					cursorActive = true;
					setCursorUi(true);
					cursorX = cueInX;
					updateCueLabel(pixelToTime(cursorX));
				}
			}
			else
            {
                if(pointerOutDis >= panThreshold && helperFlipper == null) cursorActive = false;
                else
                {
                    editingCueIn = false;
                    cursorActive = true;
                    setCursorUi(true);
                    cursorX = cueOutX;
                    updateCueLabel(pixelToTime(cursorX));
                }
            }

			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float touchX = event.getX();
			// cursorX follows the finger even when the cursor is inactive, but onDraw only draws
			// it while cursorActive is true.
			cursorX = scrollX + touchX;
			if(cursorActive)
			{
				// Within 10 dp of the touch-down point the label and scroll stay put, though
				// cursorX has already moved.
				if(Math.abs(cursorX - dragX) < dragThreshold) break;
				// Moves in the right or left fifth of the view scroll the timeline by 10 px per
				// event. With viewWidth 500, touchX above 400 scrolls right and below 100 scrolls
				// left. The clamps then keep scrollX between 0 and totalWidth - viewWidth.
				if(touchX > (viewWidth << 2) / 5) scrollX += 10;
				else if(touchX < viewWidth / 5) scrollX -= 10;
				if(scrollX + viewWidth > totalWidth) scrollX = totalWidth - viewWidth;
				if(scrollX < 0) scrollX=0;
				updateCueLabel(pixelToTime(cursorX));
			}
			invalidate();
			break;
		default:
			break;
		}
		// Every event is reported as handled, including ACTION_UP, which changes no state here.
		return true;
	}

	public void setHelper(View pView)
	{
		if(pView != null)
		{
			// Tagged children are routed to onTagClicked. The view must be a ViewFlipper, and it
			// starts hidden.
			AppHelper.bindTagClicks((ViewGroup) pView, this);
			pView.setVisibility(GONE);
			helperFlipper = (ViewFlipper) pView;
		}
	}

	public void setVideoManager(VideoPlayer videoManager)
	{
		this.videoManager = videoManager;
	}

	/**
	 * Setter that ObjectAnimator calls for the "zoomCueIn" property, centring cue-in in the view.
	 * With zoomWidth 2000, cueIn 30000, duration 120000 and viewWidth 400, scrollX is 500 - 200 =
	 * 300.
	 */
	public void setZoomCueIn(float zoom)
	{
		zoomWidth=(int)zoom;
		scrollX = timeToZoomPixel(cueIn) - (viewWidth >> 1);
		if(scrollX < 0) scrollX=0;
		invalidate();
	}
	
	/**
	 * Setter for the "zoomCueOut" property; it centres cue-out the same way and also keeps the
	 * view's right edge within zoomWidth.
	 */
	public void setZoomCueOut(float zoom)
	{
		zoomWidth=(int)zoom;
		scrollX = timeToZoomPixel(cueOut) - (viewWidth >> 1);
		if(scrollX + viewWidth > zoomWidth) scrollX = zoomWidth - viewWidth;
		if(scrollX < 0) scrollX=0;
		invalidate();
	}

	/**
	 * Zooms back out when a zoom-in is pending: over 400 ms, zoomWidth goes from
	 * duration-in-whole-minutes times viewWidth down to viewWidth. With duration 300000 and
	 * viewWidth 400 that is 2000 to 400. Under a minute it starts from 0, which onDraw treats as
	 * unzoomed.
	 */
	private void updateZoomAnimation()
	{
		if(zoomPending)
		{
			String anim = editingCueIn ? "zoomCueIn" : "zoomCueOut";
			int mid = duration / 60000;
			// A running zoom is cancelled first so the new animation does not compete with it.
			if(zoomAnimator != null && zoomAnimator.isRunning()) zoomAnimator.cancel();
			zoomAnimator = ObjectAnimator.ofFloat(this, anim, 
					new float[]{mid * viewWidth, (float)viewWidth});
			zoomAnimator.setDuration(400);
			zoomAnimator.start();
			zoomPending=false;
		}

		// Replaces the glyph animateZoom put on cueOutButton, but only while the cursor is active.
		if(cursorActive)
			cueOutButton.setText("\uf00e");
	}

    /**
     * Touch-down x in timeline pixels, the origin for the 10 dp drag threshold.
     */
    private float dragX;
	private Paint borderPaint;

	/**
	 * Shows a time in the helper's txtCueSet as seconds with two decimals.
	 */
	private void updateCueLabel(long time)
	{
		AppHelper.setText(helperFlipper, R.id.txtCueSet,timeFormat.format(time/1000.0f));
	}
	
	public static void refreshZoom(CueAdjuster adjuster)
	{
		adjuster.updateZoomAnimation();
	}
	
	/**
	 * Zoom-in counterpart of updateZoomAnimation, animating from viewWidth up to whole minutes
	 * times viewWidth. It does nothing while a zoom-in is already pending. It sets zoomPending, so
	 * the next updateZoomAnimation or deactivateCursor zooms back out.
	 */
	public static void animateZoom(CueAdjuster adjuster)
    {
        if(adjuster.zoomPending) return;
        
        String anim = adjuster.editingCueIn ? "zoomCueIn" : "zoomCueOut";
        int mid = adjuster.duration / 60000;

        if(adjuster.zoomAnimator != null && adjuster.zoomAnimator.isRunning()) adjuster.zoomAnimator.cancel();
        adjuster.zoomAnimator = ObjectAnimator.ofFloat(adjuster, anim, 
                new float[]{(float)adjuster.viewWidth, mid * adjuster.viewWidth});
        adjuster.zoomAnimator.setDuration(400);
        adjuster.zoomAnimator.start();
        adjuster.cueOutButton.setText("\uf010");
        adjuster.zoomPending=true;
    }

	/**
	 * The zoom is undone while cursorActive is still true; setCursorUi(false) then replaces the
	 * button text that step sets.
	 */
	private void deactivateCursor()
	{
		if(cursorActive)
		{
			if(zoomPending) updateZoomAnimation();
			cursorActive = false;
			setCursorUi(false);
		}
		invalidate();
	}

	/**
	 * true turns both buttons green with edit glyphs and shows the flipper's second child. false
	 * restores white default glyphs and the first child. cueInButton and cueOutButton must already
	 * be set.
	 */
	private void setCursorUi(boolean pMode)
	{
		if(pMode)
		{
            // cueInButton's glyph only changes when there is no helper flipper.
            cueInButton.setTextColor(0xFF00FF00); if(helperFlipper == null) cueInButton.setText("\ue1b4");
            cueOutButton.setTextColor(0xFF00FF00);cueOutButton.setText("\ue8ff");
			if(helperFlipper != null) helperFlipper.setDisplayedChild(1);
		}
		else
		{
            cueOutButton.setText("\ue047");cueOutButton.setTextColor(0xFFFFFFFF);
            cueInButton.setTextColor(0xFFFFFFFF); cueInButton.setText("\ue045");
			if(helperFlipper != null) helperFlipper.setDisplayedChild(0);
		}
	}

	/**
	 * cursorMillis is the cursor position in milliseconds. Cue and cursor steps are 200 ms.
	 */
	@Override
	public final void onTagClicked(String pTag, boolean longTap)
	{
		int cursorTime = 0, newX;
		int newTime=0;

		final int cursorMillis = pixelToTime(cursorX);
		switch(pTag)
		{
		default: break;
		case "CANCELCUE":
			// setCursorUi(false) is called directly as well, because deactivateCursor only calls
			// it while cursorActive is true; this way the buttons are reset either way.
			setCursorUi(false);
			deactivateCursor();
			break;

		case "CUEIN":
			// Commits the cursor time as the cue and leaves edit mode; setCueIn's own clamps still
			// apply.
			setCueIn(cursorMillis);
			deactivateCursor();
			break;

		case "CUEOUT":
			setCueOut(cursorMillis);
			deactivateCursor();
			break;

		case "PLAY":
			videoManager.seekTo(cursorMillis);
			break;

		case "INDEL":
			// A long tap clears cue-in; a short tap seeks to it.
			if(longTap) setCueIn(0);
			else videoManager.seekTo(cueIn);
			break;

		case "OUTDEL":
			// Acts only when cue-out lies after cue-in. Otherwise it passes a point 3000 ms before
			// the cue-out to videoManager.seekTo.
			if(cueOut > cueIn)
			{
				if(longTap) setCueOut(0);
				else if(cueOut != 0) videoManager.seekTo(cueOut - 3000);
				else AppHelper.showMessage(getContext(), R.string.str_playlist_nocue);
			}
			break;

		// Steps of 200 ms. setCueIn clamps below 0, and setCueOut turns a result before cue-in
		// into 0. Cue-out steps run only while cue-out lies after cue-in.
		case "INMINUS":
			setCueIn(cueIn -200);break;
		case "OUTMINUS":
			if(cueOut > cueIn) setCueOut(cueOut -200);
			break;
		case "INPLUS":
			setCueIn(cueIn +200);break;
		case "OUTPLUS":
			if(cueOut > cueIn) setCueOut(cueOut +200);
			break;
		
		// Moves the cursor 200 ms back, floored at 0. When the step lands on the same pixel, the
		// cursor moves one pixel instead and the time is read back from it.
		case"CURMINUS":
			newTime = cursorMillis - 200;
			cursorTime = newTime < 0 ? 0 : newTime;
			newX = timeToPixel(cursorTime);
			if(newX == cursorX)
			{
				cursorX-=1;
				cursorTime = pixelToTime(cursorX);
			}
			else cursorX = newX;
			if(cursorX < 0) cursorX=0;
			invalidate();
			updateCueLabel(cursorTime);
			break;
		// Moves the cursor 200 ms forward; past the clip end only the label changes, to the
		// duration. If the step maps to the current pixel, the cursor moves one pixel. With 1000
		// ms per pixel and cursorX 300, 300200 ms maps back to 300, so cursorX becomes 301 and the
		// label reads 301.00.
		case"CURPLUS":
			newTime = cursorMillis + 200;
			if(newTime > duration) cursorTime = duration;
			else
			{
				cursorTime = newTime;
				newX = timeToPixel(cursorTime);
				if(newX == cursorX)
				{
					cursorX+=1;
					cursorTime = pixelToTime(cursorX);
				}
				else cursorX = newX;
			}
			invalidate();
			updateCueLabel(cursorTime);
		}
	}

}
