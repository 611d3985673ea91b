/*
 * Draws a playlist entry as a button whose text is the clip title, with an optional thumbnail on
 * its left and a thin progress bar along its bottom edge. The bar colour depends on the static
 * currentIndex shared by every instance. Entries whose index, the view id minus 1000, lies below
 * it use the played shade, and the rest use the remaining shade. On the selected entry the bar is
 * split at the percentage passed to setProgress, and a clip whose playback failed shows red text
 * whatever its selection.
 */
package com.welderia.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.MediaItem;
import android.support.v4.ThemeColors;
import android.support.v4.AsyncImageLoadTask;
import android.support.v4.ScreenUtils;
import android.support.v4.CompoundDrawableLoader;
import android.support.v7.widget.AppCompatButton;

import tv.syrenor.hubblaster.R;

/**
 * Individual clip button used by playlist viewer.
 */
public class PlaylistClip extends AppCompatButton
{
	/**
	 * Theme colours are read once when the class loads; the remaining shade is the played shade
	 * darkened again.
	 */
	private static final int   defaultTextColor = ThemeColors.getTextPrimaryColor();
	private static final int selectedTextColor  = ThemeColors.getTextSecondaryColor();

	private static final int defaultBarColor = ThemeColors.getPrimaryColor();
	private static final int playedBarColor = ThemeColors.darken(defaultBarColor);
	private static final int remainingBarColor=ThemeColors.darken(playedBarColor);
	private static final int barHeight= ScreenUtils.dpToPx(6);

	private final Paint progressPaint = new Paint(), playedPaint = new Paint();
    private final Paint remainingPaint= new Paint(), separatorPaint = new Paint();
	/**
	 * highlighted copies the clip's playbackFailed flag at construction. lastSelected keeps
	 * setProgress from recolouring the bar when selection has not changed.
	 */
	private boolean highlighted,lastSelected;
	private int progress;
	private Drawable thumbnail;
	
	/**
	 * Index of the current clip, shared by all instances; comparing it with each view's index
	 * picks the played or remaining colour.
	 */
	static int currentIndex;
	
	public PlaylistClip(Context context)
	{
		this(context, null, R.drawable.rectangle_clip_selector, null);
	}

	public PlaylistClip(Context context, MediaItem data, int backgroundResId,Drawable thumbnail)
	{
		super(context);

		setTextSize(12);
		setBackgroundResource(backgroundResId);
        setTextColor(defaultTextColor);
		
		progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		progressPaint.setColor(defaultBarColor);
		playedPaint.setColor(playedBarColor);
        playedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        separatorPaint.setColor(0xFF000000);
        separatorPaint.setStyle(Paint.Style.STROKE);
        
		remainingPaint.setColor(remainingBarColor);
		remainingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		setMaxLines(2);

		this.thumbnail = thumbnail;
		if(data != null)
		{
			setTag(data);
			setText(data.displayTitle);
			highlighted = data.playbackFailed;
			progress=0;
			// The given thumbnail is shown right away. When the clip has an image URL of at least
			// 5 characters, the image is loaded in the background at the thumbnail's intrinsic
			// size through CompoundDrawableLoader.
			if(this.thumbnail != null)
			{
				String url = data.imageUrl;
				setCompoundDrawables(this.thumbnail,null,null,null);
				if(url != null && url.length() >= 5)
                {
                    int w = this.thumbnail.getIntrinsicWidth();
                    int h = this.thumbnail.getIntrinsicHeight();
                    new AsyncImageLoadTask(context, w, h, true,
                            new CompoundDrawableLoader(this, w, h)).execute(url);
                }
			}
		}
	}
	
	/**
	 * p is read as a percentage of the width. selected switches the filled part between yellow and
	 * the theme's primary colour.
	 */
	public final void setProgress(int p, boolean selected)
	{
		progress = p;
		if(selected != lastSelected)
		{
			lastSelected = selected;
			progressPaint.setColor(selected ? 0xFFFFFF00 : defaultBarColor);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		float x,y,w,h;
		x=0;y = canvas.getHeight() - barHeight;
		w = canvas.getWidth();
		h = barHeight + y;
		// Views are numbered from 1000 by PlaylistVertical.addClipButton, so id 1003 is index 3.
		int index = getId() - 1000;
		Paint p;
		if(isSelected())
		{
			// Integer math: width 300 and progress 40 give 120. The part right of that is drawn in
			// the played or remaining colour, and the part left of it in progressPaint.
			w = canvas.getWidth() * progress / 100;
			canvas.drawRect(w, y, canvas.getWidth(), barHeight + y,
					index < currentIndex ? playedPaint : remainingPaint);
			p = progressPaint;
		}
		else
			p = index < currentIndex ? playedPaint : remainingPaint;

		canvas.drawRect(x, y, w, h, p);
		// The bar is drawn before the button's content and the separator after it, so the
		// right-edge line sits on top.
		super.dispatchDraw(canvas);

		canvas.drawLine(canvas.getWidth(), 0, canvas.getWidth(), canvas.getHeight(), separatorPaint);
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		setTextColor(highlighted? 0xFFFF0000 : selected? selectedTextColor : defaultTextColor);
		// A selection change resets progress to 0 and the bar to its unselected colour.
		setProgress(0, false);
        // Without a thumbnail, any compound drawable is cleared.
        if(thumbnail == null) setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        invalidate();
	}
}
