/*
 * State lives in one boolean. setChecked is the only path that changes it, redraws and notifies,
 * and both toggle and the click handler go through it. onDraw reads the state on every frame,
 * painting a rounded track in the on or off color and a thumb circle at the matching end.
 */
package com.netease.npsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** A two-state switch (track and thumb); a click toggles it and tells the listener. */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    /**
     * Opaque ARGB colors: the track when on, the track when off, and the thumb.
     */
    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private boolean checked;
    private OnCheckedChangeListener listener;
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Each click flips the state through toggle, so the listener hears every click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        listener = l;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean value) {
        // Setting the current value does nothing, with no redraw and no callback, so listeners see
        // only real changes.
        if (checked == value) {
            return;
        }
        checked = value;
        invalidate();
        if (listener != null) {
            // Runs after the new state is stored and a redraw requested, so isChecked already
            // returns the new value inside the callback.
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default is 48 by 28 dp scaled by density, or 96 by 56 pixels at density 2.
        // resolveSize lets an EXACTLY spec win and caps the size at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles whenever the width is at least
        // the height.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(COLOR_THUMB);
        // The thumb centre sits one radius in from the left when off and from the right when on,
        // and the 0.8 factor leaves a margin. At 96 by 56, r is 28 and the thumb sits at x 28 or
        // 68 with radius 22.4.
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }
}
