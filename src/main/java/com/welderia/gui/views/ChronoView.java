/*
 * Shows a labelled trip time measured from zeroTime. A long click resets zeroTime to now when
 * resets are allowed, and a click calls setDisplayTime with the opposite of the current mode. Each
 * change reposts the tick task, which reads displayedTime, endTime and zeroTime through the static
 * getters.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.EmptyListener;
import tv.syrenor.hubblaster.R;
import android.support.v4.ChronoTickTask;
import android.util.AttributeSet;
import android.view.View;

public class ChronoView extends TypefaceTextView implements View.OnClickListener, View.OnLongClickListener
{
	private long displayedTime;
	private long endTime;
	private long zeroTime;
	private String primaryTitle;
	private String secondaryTitle;
	private boolean showSecondary;
	private boolean autoReset;
	private Runnable updateRunnable;
	
	public ChronoView(Context context)
	{
		this(context, null, 0);
	}

	public ChronoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ChronoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		updateRunnable = new ChronoTickTask(this);
		
		// Load attributes
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ChronoView, 0, 0);

		// Resets are allowed unless the attribute says otherwise.
		autoReset = a.getBoolean(R.styleable.ChronoView_allowReset, true);
		
		// Must be the last function always followed by recycle().
		a.recycle();		
		
		// A label taken from the layout becomes the primary title; with none, "TRIP TIME" is set.
		if (labelDrawable.empty)
		{
			primaryTitle = "TRIP TIME";
			setLabel(primaryTitle);
		}
		else
		{
			primaryTitle = getLabel();
		}

		setOnClickListener(this);
		setOnLongClickListener(this);

		// Posting runs the first tick after construction, on the view's thread.
		post(updateRunnable);
	}

	public static long getDisplayedTime(ChronoView view)
	{
		return view.displayedTime;
	}

	public static EmptyListener defaultListener()
	{
		return null;
	}

	public static long getEndTime(ChronoView view)
	{
		return view.endTime;
	}

	public static boolean isDisabled()
	{
		return false;
	}
	
	public static long getZeroTime(ChronoView view)
	{
		return view.zeroTime;
	}

	private void setTitle(String title)
	{
		setLabel(title != null ? title : primaryTitle);
	}

	@Override
	public void onClick(View v)
	{
		setDisplayTime(!showSecondary);
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// endTime is cleared before setZero, which then refreshes the display.
		if (autoReset)
		{
			endTime = 0;
			setZero(System.currentTimeMillis());
		}
		
		return true;
	}
	
	public void setAutoReset(boolean allowReset)
	{
		autoReset = allowReset;
	}
	
	public void setDisplayTime(boolean secondaryTime)
	{
		long none = 0L;

		// Nothing to show or refresh until the clock has a zero time.
		if (zeroTime != 0L)
		{
			showSecondary = (0L == 0L && secondaryTime) ? false : secondaryTime;
			displayedTime = !showSecondary ? zeroTime : none;

			// A null title falls back to the primary title.
			setTitle(showSecondary ? secondaryTitle : null);

			// Removing before posting keeps at most one pending copy of the tick task.
			removeCallbacks(updateRunnable);
			post(updateRunnable);
		}
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public void setSecondaryTitle(String title)
	{
		secondaryTitle = title;
	}

	public void setZero(long startTime)
	{
		// The zero time and the displayed time both start at startTime.
		zeroTime = startTime;		
		displayedTime = zeroTime;
		
		setDisplayTime(false);
	}
}
