/*
 * Makes an image button that draws a centred glyph over its image through ButtonIcon.IconDrawer
 * and dims itself when not selected.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class ImageButtonLabel extends AppCompatImageButton
{
	private ButtonIcon.IconDrawer labelDrawer;

	public ImageButtonLabel(Context context)
	{
		this(context, null, 0);
	}

	public ImageButtonLabel(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageButtonLabel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		labelDrawer = new ButtonIcon.IconDrawer(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// With font size 0 and centred gravity, the baseline sits at half the height unless the
		// drawer has a fixedSize.
		labelDrawer.draw(canvas, 0, Gravity.CENTER);
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);

		// A selected button is fully opaque; otherwise it drops to 70% alpha.
		setAlpha(isSelected() ? 1 : 0.7f);
	}
}
