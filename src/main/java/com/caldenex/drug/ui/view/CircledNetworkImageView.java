/*
 * Paints the loaded bitmap as a centre-cropped circle inside the padded area. When there is no
 * bitmap or no room to draw in, it falls back to the normal image drawing.
 */
package com.caldenex.drug.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that draws its image cropped to a circle.
 */
public class CircledNetworkImageView extends NetworkImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircledNetworkImageView(Context context) {
        super(context);
    }

    public CircledNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircledNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A drawable that is not a bitmap, or a view with no room inside its padding, is drawn by
        // the plain image view instead.
        if (bitmap == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The circle's diameter is the shorter side of the padded area, and the circle is centred
        // in that area.
        float size = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // 按短边缩放铺满圆形（居中裁剪）
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 200x100 bitmap in a 100x60 area gets scale 60/100 = 0.6 and becomes 120x60.
        // Its left edge is placed 60 pixels left of the centre, so the circle of radius 30 shows
        // its middle.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, mPaint);
    }
}
