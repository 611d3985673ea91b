/*
 * Loads an image from a URL in the background with AsyncImageLoadTask, within size limits taken
 * from attributes or, failing those, from the view's current size. Each new URL cancels any
 * earlier load first, and the callback is built with this view.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import tv.syrenor.hubblaster.R;
import android.support.v4.ImageLoadCallback;
import android.support.v4.AsyncImageLoadTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewUrl extends AppCompatImageView
{
	private int maxWidth;
    private int maxHeight;
	private AsyncImageLoadTask loader;
	
	public ImageViewUrl(Context context)
	{
		super(context);
	}

	public ImageViewUrl(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageViewUrl(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// The limits are read as pixel dimensions; 0 means no limit was set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialHeader, defStyle, 0);

		if (a != null)
		{	        
        	maxWidth = (int) a.getDimension(R.styleable.MaterialHeader_maxWidth, 0);
        	maxHeight = (int) a.getDimension(R.styleable.MaterialHeader_maxHeight, 0);
            a.recycle();
		}
	}

	/**
	 * Drops the reference and returns null; the task itself is not cancelled.
	 */
	public static AsyncImageLoadTask detachLoader(ImageViewUrl view)
	{
		return view.loader = null;
	}
	
	public void setGravity(int gravity)
	{
		
	}

	public void setScalingMode(int scaling)
	{
		
	}

	public void setUrl(String url)
	{
		if (loader != null)
		{
			// While a load exists, a null URL changes nothing; with no loader, a null URL still
			// starts a task.
			if (url == null) { return; }
			
			try
			{
				loader.cancel(true);
			}
			catch (Exception e)
			{
				
			}
		}
		
		// Before layout the width and height are 0, so without attribute limits the task gets 0
		// bounds.
		int mw = maxWidth > 0 ? maxWidth : getWidth();
        int mh = maxHeight > 0 ? maxHeight : getHeight();
		loader = new AsyncImageLoadTask(getContext(), mw, mh, true, new ImageLoadCallback(this));
		loader.execute(url);		
	}
}
