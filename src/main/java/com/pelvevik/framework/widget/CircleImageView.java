/*
 * Paints the drawable as a centre-cropped circle within the padded area, optionally surrounded by
 * a ring whose width and colour come from XML attributes. Every way of setting an image ends in
 * updateBitmap, and every size change ends in updateShader; these turn the drawable into a bitmap
 * and rebuild the shader and its matrix. onDraw then only paints circles with the prepared paints.
 * The mReady flag holds those updates back until init has finished.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caldenex.drug.R;

/**
 * Image view showing its image cropped to a circle, with an optional ring around it.
 */
public class CircleImageView extends ImageView {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Ring thickness in pixels. 0 means no ring, and the value is also subtracted from the image
     * circle's radius.
     */
    private int mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private Bitmap mBitmap;
    private boolean mReady;

    public CircleImageView(Context context) {
        super(context);
        // This constructor reads no attributes, so the view starts without a ring.
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme style can also supply
        // border_width and border_color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mReady = true;
        // Picks up any image that XML set during the superclass constructor, before mReady was
        // true.
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the image before this class is ready.
        if (mReady) {
            updateBitmap();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (mReady) {
            updateBitmap();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mReady) {
            updateBitmap();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader matrix depends on the view size, so it is rebuilt whenever the size changes.
        updateShader();
    }

    private void updateBitmap() {
        mBitmap = toBitmap(getDrawable());
        updateShader();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a bitmap are rendered into a new bitmap of their intrinsic size. The
        // 2-pixel minimum covers drawables that report -1, such as a plain colour.
        int w = Math.max(drawable.getIntrinsicWidth(), 2);
        int h = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void updateShader() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no bitmap or no room, the shader is cleared and onDraw then paints nothing at all.
        if (mBitmap == null || w <= 0 || h <= 0) {
            mBitmapPaint.setShader(null);
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre crop: the larger ratio makes the bitmap cover both sides. Example: a 100x50
        // bitmap in an 80x80 area gives max(0.8, 1.6) = 1.6, so it becomes 160x80 and is shifted
        // left by 40 to centre it.
        float scale = Math.max((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(getPaddingLeft() + (w - mBitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (h - mBitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        // The ring paint is set here too, so border colour and width take effect at the next
        // shader rebuild.
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmapPaint.getShader() == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        // Example: a 100px square view with a 4px ring has radius 50. The image fills radius 46.
        // The ring stroke is centred on its path, so drawing it at 48 covers 46 to 50.
        canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
