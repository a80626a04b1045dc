/*
 * Shows a dialog where a user signs in with a phone number and password, or switches to SMS code
 * login. newInstance packs the arguments into a Bundle, and onCreateView reads them back and hands
 * off to initView. initView splits an incoming "code-number" string into an area code and a bare
 * number, then registers this fragment as the click listener for every control. Taps arrive in
 * onNoDoubleClick, which compares the view id against ids looked up by resource name. Password
 * login goes to WelsalixLoginUtils and code login to VerifyCodeProtocol; both send the bare number
 * for area code 86 and the "code-number" form for any other code.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

@Deprecated
public class NePhoneLoginFragment extends BaseFragment {
    private Button btnNext;
    /**
     * Holds the number exactly as passed in; once initView runs, it keeps only the part after the
     * first dash.
     */
    private String mMoblieNumber = "";
    private EditText edPassWord;
    private ImageView imShowPass;
    private View view;
    private ImageView imCleanPass;
    private RelativeLayout rlPassWord;
    private String mPassWord;
    /**
     * Counts taps on the show-password icon; only its parity matters, with even meaning the
     * password is masked.
     */
    private int mIndex = 0;
    /**
     * Area code used to pick the login format; initView overwrites it whenever a non-empty number
     * was passed.
     */
    private String mCode;
    private TextView verifyLogin;
    private boolean allowSMSLogin;
    /**
     * When true, the SMS-login link only dismisses this dialog instead of requesting a new code.
     */
    private boolean fromVerifyCode = false;

    /**
     * The Bundle keys must match the ones read in onCreateView; "oType" is stored but not read
     * anywhere in this class.
     */
    public static NePhoneLoginFragment newInstance(int oType, boolean allowSMSLogin, String moblie, boolean fromVerifyCode) {
        NePhoneLoginFragment thirdFragment = new NePhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("oType", oType);
        LogHelper.log("number+++++++" + moblie);
        bundle.putString("moblie", moblie);
        bundle.putBoolean("allowSMSLogin", allowSMSLogin);
        bundle.putBoolean("fromVerifyCode", fromVerifyCode);
        thirdFragment.setArguments(bundle);
        return thirdFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_login_fragment"), container);
        mMoblieNumber = getArguments().getString("moblie");
        allowSMSLogin = getArguments().getBoolean("allowSMSLogin");
        fromVerifyCode = getArguments().getBoolean("fromVerifyCode");
        LogHelper.log("mMoblieNumber+++++++" + mMoblieNumber);
        mCode = getArguments().getString("code");
        // Leaves the close and back icons as the only in-dialog ways to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        imCleanPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        TextView forgetPassword = view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        forgetPassword.setOnClickListener(this);
        TextView phoneNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_str"));
        verifyLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));
        // Example: "852-91234567" yields mCode "852" and number "91234567", while "13800000000"
        // has no dash and gets mCode "886". Only the first two dash-separated pieces are kept, so
        // "1-2-3" gives code "1" and number "2".
        if (!TextUtils.isEmpty(mMoblieNumber)) {
            if (mMoblieNumber.contains("-")) {
                mCode = mMoblieNumber.split("-")[0];
                mMoblieNumber = mMoblieNumber.split("-")[1];
            } else {
                mCode = "886";
            }
        }
        LogHelper.log("mCode++++++++" + mCode);
        LogHelper.log("mMoblieNumber++++++++" + mMoblieNumber);
        phoneNumber.setText(mMoblieNumber);
        imShowPass = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        ImageView imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        ImageView imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        rlPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        btnNext = view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        verifyLogin.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the link keeps its layout space when SMS login is off.
        verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);
        edPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here fires this watcher again, but the second pass finds no
                // space and stops; the cursor is moved to the end because setText resets it.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edPassWord.setText(str);
                    edPassWord.setSelection(str.length());
                }
                // The bold text, highlighted background and the clear and show icons all follow
                // whether the field is empty.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                // Next is enabled only for non-empty text, which matches the empty-password guard
                // in the click handler.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids are looked up by name on every tap, so each branch compares against the id resolved
        // from the current activity.
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The host's login listener hears about the close only while IUtils reports no
            // completed login.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener loginUiCloseListener = NPUserCenter.instance().getLoginListener();
                loginUiCloseListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            // Trimming removes only leading and trailing whitespace, because the watcher has
            // already stripped every space.
            mPassWord = edPassWord.getText().toString().trim();
            if (!TextUtils.isEmpty(mPassWord)) {
                // For area code 86 the number must be exactly 11 characters; otherwise a toast is
                // shown and no login starts. Any other code is sent as "code-number", for example
                // "852-91234567".
                if (mCode.equals("86")) {
                    if (mMoblieNumber.length() == 11) {
                        WelsalixLoginUtils.getInstance().onLogin(getActivity(), mMoblieNumber, mPassWord, 2);
                    } else {
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    WelsalixLoginUtils.getInstance().onLogin(getActivity(), mCode + "-" + mMoblieNumber, mPassWord, 2);
                }
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back dismisses only this dialog and does not notify the login listener.
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // Example: the first tap makes mIndex 1 (odd), so the password is shown in plain text;
            // the second tap makes it 2 (even) and masks it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end after the transformation changes, but only when
            // there is text to place it after.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // These are static flags, so they stay set for every later screen that reads NPConst,
            // not just the web page opened here.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent iGooglePlay = new Intent(getActivity(), NeWebViewActivity.class);
            iGooglePlay.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            iGooglePlay.putExtra("type", "mobile");
            // Request code 0 identifies this launch to the result callback.
            startActivityForResult(iGooglePlay, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            // Clearing the field also runs the watcher, which hides both icons and disables Next.
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "verify_login") == id) {
            onVerifyCodeClick();
        }
    }

    /**
     * Public, so it can be called from outside as well as from the link's click branch.
     */
    public void onVerifyCodeClick() {
        // When this screen was opened from the code screen, closing it returns to that screen
        // instead of sending another code.
        if (fromVerifyCode) {
            dismissAllowingStateLoss();
        } else {
            final String areaCode = mCode;
            // A null or empty number makes this a no-op, with no toast and no request.
            if (mMoblieNumber != null && !mMoblieNumber.equals("")) {
                if (areaCode.equals("86")) {
                    if (mMoblieNumber.length() == 11) {
                        VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
                            @Override
                            public void onCallBack(int resultCode, String resultMsg) {
                                // Result 0 confirms the code was sent and opens the code-entry
                                // dialog. Result 21 is ignored without a message, and any other
                                // result shows the server's message as a toast.
                                if (resultCode == 0) {
                                    Integer.valueOf(resultMsg);
                                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                                    // For area code 86 the code screen receives the bare
                                    // 11-character number, together with the separate area code.
                                    VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, true).showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
                                } else if (resultCode != 21) {
                                    ToastUtils.showToast(getActivity(), resultMsg);
                                }

                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The "code-number" form is built in a local, so the field keeps the bare
                    // number for later taps.
                    final String fullNumber = areaCode + "-" + mMoblieNumber;
                    // The prefixed string goes both to the request and to the code screen, so that
                    // screen gets, for example, "852-91234567" as its number.
                    VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, fullNumber, new NPInfoListener() {
                        @Override
                        public void onCallBack(int resultCode, String resultMsg) {
                            if (resultCode == 0) {
                                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                                VerifyCodeFragment.newInstance(1, areaCode, fullNumber, true).showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
                            } else if (resultCode != 21) {
                                ToastUtils.showToast(getActivity(), resultMsg);
                            }
                        }
                    });
                }
            }
        }

    }
}
