package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.bso;
import android.support.v4.bws;
import android.support.v4.cau;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewUrl extends AppCompatImageView
{
	private int maxWidth;
    private int maxHeight;
	private cau loader;
	
	public ImageViewUrl(Context context)
	{
		// This constructor skips attribute loading, so both limits stay 0 and the view size is
		// used.
		super(context);
	}

	public ImageViewUrl(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageViewUrl(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, bso.MaterialHeader, defStyle, 0);

		if (a != null)
		{	        
        	// A limit of 0 means the view's own size is used instead.
        	maxWidth = (int) a.getDimension(bso.MaterialHeader_maxWidth, 0);
        	maxHeight = (int) a.getDimension(bso.MaterialHeader_maxHeight, 0);
            a.recycle();
		}
	}

	public static cau detachLoader(ImageViewUrl view)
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
			// A null url while a load is running leaves that load untouched. With no loader, null
			// is passed on to the new one.
			if (url == null) { return; }
			
			try
			{
				// Cancel failures are ignored so the new load always starts.
				loader.cancel(true);
			}
			catch (Exception e)
			{
				
			}
		}
		
		// Before layout, getWidth and getHeight return 0, so an early call without limits passes 0
		// bounds.
		int mw = maxWidth > 0 ? maxWidth : getWidth();
        int mh = maxHeight > 0 ? maxHeight : getHeight();
		loader = new cau(getContext(), mw, mh, true, new bws(this));
		loader.execute(url);		
	}
}
