/*
 * Drives a sign-in page that logs in with a phone number and a six-character SMS code, with an
 * area-code picker and a jump to password login. onCreateView reads an optional "account"
 * argument, and initView prefills the area code and number and then wires text watchers that
 * switch input backgrounds, the send button and the next button. Clicks arrive in onNoDoubleClick.
 * Send requests a code and, on success, starts a 60-second Timer. Next submits the number and
 * code, and the other two targets open the area list or the password page. The inCountDown flag is
 * shared between the Timer and the number watcher so that typing cannot re-enable send during the
 * countdown.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.sh.tool.ViewUtils;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class PhoneLoginFragment extends PageFragment {
    private TextView mSend;
    private LinearLayout llPhoneNumberInput;
    private RelativeLayout llVerifyInput;
    private EditText edMobileNumber;
    private EditText edVerifyCode;
    private RelativeLayout llAreaCode;
    private TextView tvAreaCode;
    private Button btnNext;
    /**
     * Only one countdown runs at a time: initCountTimer cancels the previous one, and
     * onDestroyView cancels the current one.
     */
    private Timer timer;
    /**
     * True from initCountTimer until Timer.onFinish; while it is set, the number watcher leaves
     * the send button alone.
     */
    private boolean inCountDown;
    private ListView mListView;
    private RelativeLayout llShowAreaCode;
    /**
     * Holds the last number read from the input, refreshed on each next, send or password-login
     * click.
     */
    String mMobileNumber;
    private View passwordLogin;
    /**
     * Prefill taken from the "account" argument, either a bare number or in the form code-number.
     */
    String mMobileAccount;
    /**
     * Time of the latest send tap, updated even when the tap is ignored.
     */
    private long lastClickTime = 0;
    TextView errorTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_login_page_fragment"), null);
        // Without arguments mMobileAccount stays null, which the TextUtils.isEmpty check in
        // initView treats like an empty value.
        if (getArguments() != null) {
            mMobileAccount = getArguments().getString("account", "");
        }
        inCountDown = false;
        initView(view);
        return view;
    }

    private void initView(View view) {
        llPhoneNumberInput = view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        llVerifyInput = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify"));
        edMobileNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edVerifyCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_code"));
        errorTip = view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        llAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        tvAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        mSend = view.findViewById(ResourceUtils.getResourceId(getActivity(), "send"));
        mSend.setOnClickListener(this);
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        mListView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));  //区号下拉列表框
        btnNext = view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password_login"));
        passwordLogin.setOnClickListener(this);
        // Prefill reverses the format the clicks build: "852-12345678" puts 852 in the area field
        // and 12345678 in the number field, and a value without "-" is taken as an 86 number. With
        // no account, the stored LoginInfo.mAreaCode is shown, or 886 if that is empty.
        if (!TextUtils.isEmpty(mMobileAccount)) {
            if(mMobileAccount.contains("-")) {
                String aCode = mMobileAccount.split("-")[0];
                String num = mMobileAccount.split("-")[1];
                tvAreaCode.setText(aCode);
                edMobileNumber.setText(num);
            }else {
                tvAreaCode.setText("86");
                edMobileNumber.setText(mMobileAccount);
            }

        } else if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
            tvAreaCode.setText(LoginInfo.mAreaCode);
        } else {
            tvAreaCode.setText("886");
        }

        ViewUtils.setEditTextInhibitInputSpace(edMobileNumber);
        ViewUtils.setEditTextInhibitInputSpace(edVerifyCode);
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = s.toString();
                // Any edit clears the previous error message.
                if (!TextUtils.isEmpty(errorTip.getText().toString())) {
                    errorTip.setText("");
                }
                if (!ToolUtils.isEmtpty(result)) {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                } else {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));
                }

                // During the countdown the Timer controls the send button. Outside it, an empty
                // number disables send in grey and a non-empty number enables it.
                if (!inCountDown) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mSend.setEnabled(false);
                        mSend.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        mSend.setEnabled(true);
                        mSend.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = s.toString();
                if (!TextUtils.isEmpty(errorTip.getText().toString())) {
                    errorTip.setText("");
                }
                if (!ToolUtils.isEmtpty(result)) {
                    llVerifyInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                } else {
                    llVerifyInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));
                }

                // Next is enabled only when the code is exactly six characters and the number
                // field is non-empty. This check runs only when the code field changes.
                if (!TextUtils.isEmpty(result) && result.length() == 6 && !TextUtils.isEmpty(edMobileNumber.getText().toString())) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        long currentTime = System.currentTimeMillis();

        if (id == ResourceUtils.getResourceId(getActivity(), "next")) {
            String code = tvAreaCode.getText().toString();     //手机所在的国家/地区区号
            mMobileNumber = edMobileNumber.getText().toString();

            String num;
            // Area 86 sends the bare number, and any other code sends code-number; for example,
            // 886 with 912345678 gives "886-912345678".
            if (code.equals("86")) {
                //中国
                num = mMobileNumber;
            } else {
                num = code + "-" + mMobileNumber;
            }
            String verifyCode = edVerifyCode.getText().toString();
            // Login type 1 matches the type passed to getVerifyCode, and a failure message from
            // the callback is shown in errorTip.
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), num, verifyCode, 1, new FailedCallback() {
                @Override
                public void onFailed(String data) {
                    errorTip.setText(data);
                }
            });
        } else if (id == ResourceUtils.getResourceId(getActivity(), "send")) {
            int MIN_CLICK_DELAY_TIME = 3000;
            // Because lastClickTime is updated on every tap, taps at 10.0 s, 12.0 s and 14.0 s
            // send only once, since each later tap falls within 3000 ms of the one before it.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                // 如果两次点击时间小于3000毫秒，则不予处理
                edVerifyCode.setText("");

                mMobileNumber = edMobileNumber.getText().toString();
                String code = tvAreaCode.getText().toString();     //手机所在的国家/地区区号
                String num;
                if (code.equals("86")) {
                    //中国
                    num = mMobileNumber;
                } else {
                    num = code + "-" + mMobileNumber;
                }


                VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, num, new NPInfoListener() {
                    @Override
                    public void onCallBack(int code, final String info) {
                        // Responses that arrive while isActive() is false are dropped, so they do
                        // not touch the views.
                        if(!isActive()) return;
                        // Result code 0 shows a "sent" toast and starts the countdown, and 10
                        // shows the server text as a toast. Code 21 is ignored, and any other code
                        // with non-empty text shows that text in errorTip.
                        if(code == 0){
                            Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                            initCountTimer();
                        }else if(code == 10) {
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }else if(code != 21 && !TextUtils.isEmpty(info)){
                            errorTip.setText(info);
                        }

                    }
                });
            }
            lastClickTime = currentTime;
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
            mMobileNumber = edMobileNumber.getText().toString().trim();
            String code = tvAreaCode.getText().toString().trim();     //手机所在的国家/地区区号
            // An empty number passes an empty string to the password page; otherwise the same
            // code-number format as the other clicks is used.
            String num = "";
            if(!TextUtils.isEmpty(mMobileNumber)) {
                if (code.equals("86")) {
                    //中国
                    num = mMobileNumber;
                } else {
                    num = code + "-" + mMobileNumber;
                }
            }
            ((NeChangeAccountActivity) getActivity()).startToPhonePasswordLoginPage(num);
        }
    }

    private void showAreaCodeDialog() {
        // Each opening shows the list panel and sets a fresh adapter and item listener.
        llShowAreaCode.setVisibility(View.VISIBLE);
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (!ToolUtils.isEmtpty(result)) {
                    // The piece after the first "+" becomes the area code, so an entry "X+852"
                    // sets 852. An entry without "+" leaves the current code unchanged.
                    String[] split = result.split("\\+");
                    if (split != null && split.length >= 2) {
                        tvAreaCode.setText(split[1]);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from updating views that no longer exist.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initCountTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60000 ms in total, with a tick every 1000 ms.
        timer = new Timer(60 * 1000, 1000);
        inCountDown = true;
        timer.start();
    }

    /**
     * Countdown for the send button; as an inner class, it updates the fragment's views directly.
     */
    class Timer extends CountDownTimer {

        Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSend.setEnabled(false);
            mSend.setTextColor(Color.parseColor("#CCCCCC"));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the sp2pixel result is applied as raw
            // pixels.
            mSend.setTextSize(0, sp2pixel(11));
            mSend.setTextColor(Color.parseColor("#CCCCCC"));
            // Shows whole seconds left, truncated, so 59400 ms shows "59s".
            mSend.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // inCountDown is cleared first. The send button is then reset whenever the view still
            // exists, even while the fragment is hidden.
            inCountDown = false;
            if(getView() == null) return;
            mSend.setEnabled(true);
            mSend.setTextColor(Color.parseColor("#333333"));
            String reSend = ResourceUtils.getString(getActivity(), "verify_code_fragment_resend");
            mSend.setText(reSend);
        }

    }

}
