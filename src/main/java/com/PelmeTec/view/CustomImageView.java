package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形图片：setmSrc设置的图片按中心裁剪后画在圆内
 */
public class CustomImageView extends View {

	private Bitmap mSrc;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setmSrc(Bitmap bitmap) {
		mSrc = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before an image is set or while the view has no size.
		if (mSrc == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int size = Math.min(getWidth(), getHeight());
		// Using the larger scale makes the image cover the whole circle. For example, a 200 × 100
		// bitmap in a 100 × 100 view gets scale 1 and is shifted left by 50.
		float scale = Math.max((float) size / mSrc.getWidth(), (float) size / mSrc.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - mSrc.getWidth() * scale) / 2,
				(getHeight() - mSrc.getHeight() * scale) / 2);
		// CLAMP repeats the edge pixels wherever the scaled image does not reach.
		BitmapShader shader = new BitmapShader(mSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
	}
}
