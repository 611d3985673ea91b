/*
 * Holds a tick task built from this text view. This class never posts it, so code that starts the
 * ticking must fetch it with getTickRunnable.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.support.v4.ClockTickTask;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ClockView extends AppCompatTextView
{
	private Runnable tickRunnable;
	
	public ClockView(Context context)
	{
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		tickRunnable = new ClockTickTask(this);
	}

	public static Runnable getTickRunnable(ClockView view)
	{
		return view.tickRunnable;
	}
}
