/*
 * A plain EditText subclass that only passes each of the three standard view constructors to the
 * framework, so layout XML can inflate it like an EditText.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input behind the six code boxes of VerifyCodeFragment (id ed_code).
 */
public class NeEditText extends EditText {

    public NeEditText(Context context) {
        super(context);
    }

    public NeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
