/*
 * Draws a bitmap into whatever canvas it is given, fitted by a numeric mode. Mode 0 stretches, 1
 * leaves it unscaled, 2 fits the width, 3 fits the height, 5 picks 2 or 3, and 6 and 7 fill the
 * canvas and crop. The matrix is rebuilt only when the canvas size changes or dirty is set. The
 * bitmap is drawn only when that step chose a matrix scale type.
 */
package android.support.v4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView.ScaleType;

public final class ScaledBitmapDrawable extends Drawable {

	public Bitmap bitmap;
	private ScaleType scaleType;
	private int gravity;
	private Matrix matrix = new Matrix();
	private RectF temp = new RectF();
	private Paint paint = new Paint();
	/**
	 * Canvas size the matrix was last built for; a different size forces a rebuild.
	 */
	private int lastHeight;
	private int lastWidth;
	private int bitmapHeight;
	private int bitmapWidth;
	private boolean dirty = false;

	private int mode;

	public ScaledBitmapDrawable(Bitmap bitmap, final int mode) {
		this.bitmap = bitmap;

		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();

		// Forces the first draw to build the matrix.
		this.dirty = true;

		if (this.mode != mode) {
			this.mode = mode;
			this.dirty = true;
		}

		// Gravity is set only here, so every placement below resolves to the centered branch.
		if (gravity != Gravity.CENTER) {
			gravity = Gravity.CENTER;
			this.dirty = true;
		}

	}

	public ScaledBitmapDrawable(BitmapDrawable bitmapDrawable, int mode) {
		this(bitmapDrawable.getBitmap(), mode);
	}

	/**
	 * Using the same scale on both axes keeps the aspect ratio.
	 */
	private static void applyUniformScale(Matrix matrix, float scale,
			float translateX, float translateY) {
		applyScaleAndTranslate(matrix, scale, scale, translateX, translateY);
	}

	private static void applyScaleAndTranslate(Matrix matrix, float scaleX,
			float scaleY,
			float translateX,
			float translateY) {
		// Reset first so that earlier transforms do not pile up. Scaling comes before translation,
		// so the offsets are in canvas pixels.
		matrix.reset();
		matrix.postScale(scaleX, scaleY);
		matrix.postTranslate(translateX, translateY);
	}

	@Override
	public final void draw(Canvas canvas) {
		if (this.bitmap != null) {
			
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			
			// Local copy so that mode 5 can be resolved on each draw without changing the stored
			// mode.
			int mode = this.mode;
			
			if (width != this.lastWidth
					|| height != this.lastHeight
					|| this.dirty) {
				this.lastWidth = width;
				this.lastHeight = height;

				ScaleType scaleType = ScaleType.FIT_XY;

				/* mode 5 scales along whichever side keeps the whole bitmap visible */
				switch (mode) {
				
				case 5: {
					float scaleX = (float) width / bitmapWidth;
					float scaleY = (float) height / bitmapHeight;
					// Example: a 200x100 canvas and a 100x100 bitmap give scaleX 2 and scaleY 1.
					// That picks mode 3, which fits the height and keeps the whole bitmap visible.
					mode = scaleX >= scaleY ? 3 : 2;
					break;
				}
				}
				
				switch (mode) {
				
				case 0: {
					/* stretch to the canvas */
					applyScaleAndTranslate(matrix, (float) width
							/ bitmapWidth, (float) height / bitmapHeight,
							-0.0F, -0.0F);

					scaleType = ScaleType.MATRIX;

					break;
				}
				case 1: {
					/* unscaled, placed by gravity */
					int dy = bitmapHeight - height;
					int dx = bitmapWidth - width;

					if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
						dy >>= 1;
					} else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
						dy = 0;
					}

					if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
						dx >>= 1;
					} else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
						dx = 0;
					}

					applyScaleAndTranslate(matrix, 1, 1, -dx, -dy);
					scaleType = ScaleType.MATRIX;
					break;
				}
				case 2: {
					/* fit the width */
					float scale = (float) width / bitmapWidth;
					float dx = 0;
					float dy = 0;

					// Height overflow after scaling; centered gravity halves it, so equal parts
					// fall off the top and bottom.
					dy = scale * bitmapHeight - height;
					switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.CENTER_VERTICAL:
						dy /= 2;
						break;
					case Gravity.BOTTOM:
						break;
					default:
						dy = 0;
					}
					applyUniformScale(matrix, scale, -dx, -dy);
					scaleType = ScaleType.MATRIX;

					break;
				}
				case 3: {
					/* fit the height */
					float scale = (float) height / bitmapHeight;
					float dx = 0;
					float dy = 0;
					// Width overflow after scaling to the height. With a 200x100 canvas and a
					// 100x100 bitmap it is 100-200 = -100, halved to -50, so translating by +50
					// centers the bitmap.
					dx = scale * bitmapWidth - width;
					switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						dx /= 2;
						break;
					case Gravity.RIGHT:
						break;
					default:
						dx = 0;
					}
					applyUniformScale(matrix, scale, -dx, -dy);

					scaleType = ScaleType.MATRIX;

					break;
				}
				case 4: {
					
					scaleType = ScaleType.FIT_CENTER;
					break;
				}
				case 6:
				case 7: {
					/* cover the canvas, cropping by gravity */
					float scaleX = (float) width / bitmapWidth;
					float scaleY = (float) height / bitmapHeight;
					float scale;
					float dx = 0, dy = 0;

					// The larger scale makes the bitmap cover both sides, and the other axis
					// overflows and is cropped. Example: a 200x100 canvas and a 100x100 bitmap
					// give scale 2. The height of 200 overflows by 100, so 50 is cut from the top
					// and 50 from the bottom.
					if (scaleX >= scaleY) {
						scale = scaleX;
						dy = (scale * bitmapHeight - height);

						switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
						case Gravity.CENTER_VERTICAL:
							dy /= 2;
							break;
						case Gravity.BOTTOM:
							break;
						default:
							dy = 0;
						}
					} else {
						scale = scaleY;
						dx = (scale * bitmapWidth - width);

						switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
						case Gravity.CENTER_HORIZONTAL:
							dx /= 2;
							break;
						case Gravity.RIGHT:
							break;
						default:
							dx = 0;
						}
					}

					applyUniformScale(matrix, scale, -dx, -dy);

					scaleType = ScaleType.MATRIX;
					break;
				}
				}

				// Stored so that later draws at the same size reuse the matrix without recomputing
				// it.
				this.scaleType = scaleType;
				this.dirty = false;
			}

			if (this.scaleType == ScaleType.MATRIX) {
				canvas.drawBitmap(this.bitmap, matrix, this.paint);
			}
		}

	}

	@Override
	public final int getOpacity() {
		// Reported as translucent because the fitted bitmap may leave parts of the canvas
		// uncovered and may carry alpha.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}

}
