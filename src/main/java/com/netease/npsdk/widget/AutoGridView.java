/*
 * Changes only height measuring; width and everything else behave as in a plain GridView.
 */
package com.netease.npsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView as tall as its content, for use inside a scrolling parent. */
public class AutoGridView extends GridView {

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes GridView measure every row and report their total
        // height. Shifting right by two keeps the size clear of the top two bits, where
        // MeasureSpec stores the mode.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
