/*
 * Provides a six-slot verification-code input backed by one EditText found in an inflated layout.
 * Each text change copies the text into mCode, reports to the InputCompleteListener whether at
 * least six characters exist, and then redraws the slots: a filled slot shows its character in a
 * tvCode view and hides its tvFlag placeholder, while an empty slot does the reverse.
 * getEditContent returns the last copied text.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

public class VerifyCodeView extends RelativeLayout {


    /**
     * Placeholders shown in slots that have no character yet, indexed 0 to MAX-1 in parallel with
     * tvCode.
     */
    private TextView[] tvFlag;
    private EditText edVerifyCode;
    private TextView[] tvCode;
    private String mCode;
    /**
     * Sizes both slot arrays at construction and bounds the redraw loop; the constructor binds
     * exactly six views per array.
     */
    private static int MAX = 6;
    private InputCompleteListener inputCompleteListener;

    /**
     * Only the two- and three-argument constructors inflate the layout, bind the slots and attach
     * the text watcher.
     */
    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must happen before the findViewById calls below, which search
        // its children.
        View.inflate(context, ResourceUtils.getLayoutId(context, "ne_sh_verify_code_view"), this);
        tvFlag = new TextView[MAX];
        tvCode = new TextView[MAX];
        tvFlag[0] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv0"));
        tvFlag[1] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv1"));
        tvFlag[2] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv2"));
        tvFlag[3] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv3"));
        tvFlag[4] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv4"));
        tvFlag[5] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv5"));

        tvCode[0] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_0"));
        tvCode[1] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_1"));
        tvCode[2] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_2"));
        tvCode[3] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_3"));
        tvCode[4] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_4"));
        tvCode[5] = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_code_5"));
        edVerifyCode = (EditText) findViewById(ResourceUtils.getResourceId(context, "ed_code"));
        setEditTextListener();
    }

    private void setEditTextListener() {
        edVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mCode stays null until the first text change, so getEditContent returns null
                // before any input.
                mCode = edVerifyCode.getText().toString();
                //输入完成的回调
                if (inputCompleteListener != null) {
                    // Fires on every change, not once; e.g. typing a sixth character calls
                    // inputComplete, and deleting one then calls invalidContent.
                    if (mCode.length() >= MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }

                // Runs after the listener callback; with text "123", slots 0 to 2 show 1, 2 and 3
                // while slots 3 to 5 show placeholders, and characters past index 5 are never
                // displayed.
                for (int i = 0; i < MAX; i++) {
                    if (i < mCode.length()) {
                        tvCode[i].setVisibility(VISIBLE);
                        tvCode[i].setText(String.valueOf(mCode.charAt(i)));
                        tvFlag[i].setVisibility(INVISIBLE);
                    } else {
                        tvCode[i].setVisibility(INVISIBLE);
                        tvFlag[i].setVisibility(VISIBLE);
                        tvCode[i].setText("");
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return mCode;
    }

    public interface InputCompleteListener {

        void inputComplete();

        void invalidContent();

    }


}
