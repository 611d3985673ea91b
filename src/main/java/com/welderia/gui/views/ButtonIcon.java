/*
 * Makes a button that paints a TextDrawable glyph and recolors its text and glyph from its
 * selected, activated and enabled states. IconDrawer owns the glyph and draws it on the host's
 * canvas at a baseline chosen from gravity; ImageButtonLabel uses it as well. In compound mode the
 * glyph is placed as the right compound drawable instead, and onDraw skips the drawer. GlyphShape
 * can add a ring behind the glyph.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.TextDrawable;
import android.support.v4.FontCache;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class ButtonIcon extends AppCompatButton
{
	public static final class IconDrawer
	{
		public int fixedSize;
		public int offsetX;
		View view;
		TextDrawable glyph;
		
		public IconDrawer(View host)
		{
			view = host;
		}
		
		/**
		 * A nonzero fixedSize overrides the font size passed in. The baseline is fontSize for top
		 * gravity, h - fontSize for bottom, and fontSize + h/2 for centred; for example, h=100
		 * with size 20 centred gives y=70.
		 */
		public final void draw(Canvas canvas, int fontSize, int gravity)
		{
			if (fixedSize != 0)
			{
				fontSize = fixedSize;
			}
			
			if (glyph != null)
			{		
				float y = fontSize;

				int h = canvas.getHeight();
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
				{						
				case Gravity.BOTTOM:
					y = h - fontSize;
					break;

				case Gravity.CENTER_VERTICAL:
					y = fontSize + (h / 2) + 0.0f;
					break;
				}

				canvas.save();
				canvas.translate(offsetX, y);
				// The ring is centred a third of the font size above the baseline. Its paint is a
				// copy, so switching to STROKE leaves the glyph's own paint untouched.
				if (view instanceof ButtonIcon && ((ButtonIcon) view).glyph.shape == 1)
				{
					// A ring of circleSize around the glyph, in the glyph's color.
					Paint ring = new Paint(glyph.paint);
					ring.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(0, -fontSize / 3f, ((ButtonIcon) view).glyph.circleSize / 2f, ring);
				}
				glyph.draw(canvas);
				canvas.restore();
			}
		}
	}
	
	/**
	 * Shape drawn behind the glyph: 0 none, 1 a circle circleSize pixels across.
	 */
	public static final class GlyphShape
	{
		public int shape;
		public int circleSize;
	}

	public IconDrawer drawer;
	public final GlyphShape glyph = new GlyphShape();
	private int activeColor;
	private int activatedColor;
	private int normalColor;
	private int hintColor;
	private boolean compoundMode;
	private boolean useActivations;
	
	public ButtonIcon(Context context)
	{
		this(context, null, 0);
	}

	public ButtonIcon(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ButtonIcon(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		activeColor = 0xffff0000;
		activatedColor = 0xff800000;
		compoundMode = false;
		useActivations = true;
		setTypeface(FontCache.getActiveFont());
		setTextAlignment(TEXT_ALIGNMENT_CENTER);
		setGravity(Gravity.CENTER);
		// Both defaults are read once here, so the colors that updateColors sets later never
		// change them.
		normalColor = getTextColors().getDefaultColor();
		hintColor = getHintTextColors().getDefaultColor();
		drawer = new IconDrawer(this);
	}

	/**
	 * Unselected, text and glyph both use normalColor, or activatedColor when activated. Selected,
	 * both use hintColor, or activeColor when activated. A disabled button is drawn at half alpha.
	 */
	private void updateColors()
	{
		int tc = normalColor;
		int gc = hintColor;
		if (isActivated())
		{
			gc = activeColor;
			tc = activatedColor;
		}

		setTextColor(isSelected() ? gc : tc);
		
		if (!isSelected())
		{
			gc = tc;
		}
		
		if (drawer.glyph != null)
		{
			drawer.glyph.paint.setColor(gc);
		}
		
		setAlpha(isEnabled() ? 1.0f : 0.5f);
	}

	/**
	 * setCompoundMode only stores a flag, so it must be called before this method for the glyph to
	 * be placed as a compound drawable.
	 */
	public final void setGlyph(String text, int size, int color)
	{
		TextDrawable glyph = new TextDrawable(text, size, color, 0);
		glyph.setAlignment(Paint.Align.CENTER);

		drawer.glyph = glyph;
		drawer.view.invalidate();

		if (compoundMode)
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawer.glyph, null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!compoundMode)
		{
			drawer.draw(canvas, (int) getTextSize(), getGravity());
		}
		
		super.onDraw(canvas);
	}

	@Override
	public void setActivated(boolean activated)
	{
		super.setActivated(activated);

		// Unlike selection and enabling, activation recolors only while useActivations is on.
		if (useActivations)
		{
			updateColors();
		}
	}

	public void setCompoundMode(boolean compoundMode)
	{
		this.compoundMode = compoundMode;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateColors();
	}

	public void setIcon(int codepoint)
	{
		// The cast keeps only the low 16 bits of the code point.
		setText(Character.toString((char) codepoint));
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		updateColors();
	}

	public void setUseActivations(boolean useActivations)
	{
		this.useActivations = useActivations;
	}
}
