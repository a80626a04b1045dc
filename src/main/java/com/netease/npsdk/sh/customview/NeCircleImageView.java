/*
 * Draws the ImageView's content clipped to a centred circle, then strokes an optional ring around
 * it. Each setter stores its value and invalidates, so the next onDraw recomputes the circle from
 * the current size.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: the image is clipped to the largest centred circle, with an optional border
 * ring. With the border overlaid the ring is drawn over the image edge; otherwise the image
 * circle shrinks by the border width.
 */
public class NeCircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderWidth = 0;
    private int mBorderColor = Color.BLACK;
    private boolean mBorderOverlay = false;

    public NeCircleImageView(Context context) {
        super(context);
    }

    public NeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        mBorderOverlay = borderOverlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100 x 80 view the radius is 40. With a 4 px border and no overlay the image radius
        // is 36, and the ring is stroked at radius 38 with width 4, covering 36 to 40. With
        // overlay the image keeps radius 40 and the same ring covers its outer 4 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;
        mClipPath.reset();
        // Math.max clamps the clip radius to 0 when the border is wider than the radius, so the
        // image is hidden rather than given a negative radius.
        mClipPath.addCircle(cx, cy, Math.max(imageRadius, 0), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // The clip is restored before the ring is drawn, so the border is not cut by the image
        // circle.
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
