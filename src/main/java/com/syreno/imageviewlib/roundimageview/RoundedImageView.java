package com.syreno.imageviewlib.roundimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its image inside an oval or a rectangle with rounded corners, with an
 * optional border.
 */
public class RoundedImageView extends ImageView {

	private boolean oval;
	private float borderWidth;
	private ColorStateList borderColor = ColorStateList.valueOf(0);
	/** Top left, top right, bottom right, bottom left. */
	private final float[] radii = new float[4];

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final RectF bounds = new RectF();
	private final Path path = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
		invalidate();
	}

	public void setBorderColor(int color) {
		setBorderColor(ColorStateList.valueOf(color));
	}

	/** The border takes the colour of the view's state. */
	public void setBorderColor(ColorStateList colors) {
		borderColor = colors != null ? colors : ColorStateList.valueOf(0);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (borderColor.isStateful()) {
			invalidate();
		}
	}

	public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		radii[0] = topLeft;
		radii[1] = topRight;
		radii[2] = bottomRight;
		radii[3] = bottomLeft;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| (!oval && radii[0] == 0 && radii[1] == 0 && radii[2] == 0 && radii[3] == 0 && borderWidth == 0)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		path.reset();
		if (oval) {
			path.addOval(bounds, Path.Direction.CW);
		} else {
			path.addRoundRect(bounds, new float[] { radii[0], radii[0], radii[1], radii[1], radii[2], radii[2],
					radii[3], radii[3] }, Path.Direction.CW);
		}
		canvas.drawPath(path, imagePaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
			canvas.drawPath(path, borderPaint);
		}
	}
}
