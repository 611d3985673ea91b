/*
 * Shows numbers with an optional suffix, or "---" when a value falls outside rangeMin to rangeMax.
 * setScaledValue multiplies by unitMultiplier, truncates to an int, shows it and cancels any
 * pending update. showValue formats a float with the DecimalFormat. The update task and the public
 * fields let outside code drive the value.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import tv.syrenor.hubblaster.R;
import android.support.v4.InterpolatedAnimTask;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class InterpolatedTextView extends TypefaceTextView
{
	private float maxValue;
	private float unitMultiplier;
	private float rangeMax;
	private float rangeMin;
	private String trail;
	private DecimalFormat decimalFormat;
	private Runnable updateRunnable;
	public boolean autoUpdate;
	public boolean dirty;
	public float currentValue;
	public int updateInterval;
	public int displayedValue;
	public int pendingValue;
	
	public InterpolatedTextView(Context context)
	{
		this(context, null);
	}

	public InterpolatedTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public InterpolatedTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		maxValue = 10.0f;
		unitMultiplier = 1.0f;
		// The limits start at the float extremes, so every finite value passes the range
		// check.
		rangeMax = Float.MAX_VALUE;
		rangeMin = -Float.MAX_VALUE;
		updateInterval = 500;
		autoUpdate = false;
		trail = null;
		decimalFormat = new DecimalFormat("0.0");
		updateRunnable = new InterpolatedAnimTask(this);
		
		TypedArray a = null;

		if (attrs != null)
		{
			try
			{
				// Any failure while reading attributes is swallowed and the defaults stay; the
				// finally block still recycles the array.
				a = context.obtainStyledAttributes(attrs, R.styleable.InterpolatedTextView);
				updateInterval = a.getInt(R.styleable.InterpolatedTextView_rate, updateInterval);
				String format = a.getString(R.styleable.InterpolatedTextView_decimalFormat);
				
				if (format != null)
				{
					setDecimalFormat(format); 
				}
			}
			catch (Throwable e)
			{
			}
			finally
			{
				if (a != null)
				{
					a.recycle();
				}
			}
		}
		
		setScaledValue(0);
	}

	public static Runnable getUpdateRunnable(InterpolatedTextView view)
	{
		return view.updateRunnable;
	}

	/**
	 * For example, pattern "0.0", suffix " km" and x=12.34 show "12.3 km". This does not cancel
	 * the pending update task.
	 */
	public static void showValue(InterpolatedTextView view, float x)
	{
		String text = "---";
		
		// A value is shown only if it is not below rangeMin and not above rangeMax; otherwise
		// the text is "---". NaN passes both checks.
		if (!(x < view.rangeMin) && !(x > view.rangeMax))
		{
			text = view.decimalFormat.format(x);

			if (view.trail != null)
			{
				text += view.trail;
			}
		}
		
		view.setText(text);
		view.currentValue = x;
	}

	/**
	 * For example, value 7 with multiplier 1.5 gives 10.5, which becomes 10 and shows "10". The
	 * range check uses this truncated number, and truncation goes toward zero, so -2.5 becomes -2.
	 */
	public int setScaledValue(int value)
	{
		// Cancelling first stops a pending update from overwriting the value set here.
		removeCallbacks(updateRunnable);

		float scaledInt = value * unitMultiplier;

		String text = "---";

		if (!((int) scaledInt < rangeMin) && !((int) scaledInt > rangeMax))
		{
			text = String.valueOf((int) scaledInt);

			if (trail != null)
			{
				text += trail;
			}
		}

		setText(text);

		currentValue = (int) scaledInt;

		return (int) scaledInt;
	}
	
	public double getMax()
	{
		return maxValue;
	}
	
	public void setAutoUpdateInterval(boolean on)
	{
		
	}	
	
	/**
	 * An invalid pattern makes DecimalFormat throw; in the constructor that throw is swallowed.
	 */
	public void setDecimalFormat(String pattern)
	{
		decimalFormat = new DecimalFormat(pattern);
	}
	
	public void setEstimatedUpdateInterval(int ms)
	{
		updateInterval = ms;
	}

	public void setTrail(String suffix)
	{
		trail = suffix;
	}
	
	public void setUnitMultiplier(float mult)
	{
		unitMultiplier = mult;
	}
}
