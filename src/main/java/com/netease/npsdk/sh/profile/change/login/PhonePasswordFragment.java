/*
 * Shows a login page that takes a phone number with an area code and a password. The page is
 * prefilled from the "account" argument or from a stored area code, and text watchers restyle both
 * inputs and enable the next button only while both fields hold text. Each click reaches
 * onNoDoubleClick, which picks a branch by resource id: submit, toggle password visibility, clear
 * the number, open the area-code list, or launch a password-reset web page. onCreateView must run
 * first, because initView and showAreaCodeDialog read the inflated view and the account it stores.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class PhonePasswordFragment extends PageFragment {

    /**
     * The inflated root is kept because showAreaCodeDialog looks up the area-code list from it
     * later, long after initView has returned.
     */
    private View view;
    private LinearLayout llPhoneNumberInput;
    private RelativeLayout rlPassWord;
    private ImageView imClean;
    private ImageView imShowPass;
    private EditText edPassWord;
    private LinearLayout llPhoneNumber;
    private RelativeLayout llShowAreaCode;
    private ImageView imAreaCodeShow;
    private RelativeLayout llAreaCode;
    private EditText edMobileNumber;
    private TextView tvAreaCode;

    private Button btnNext;
    private ListView mListView;
    /**
     * Either "areaCode-number" or a bare number; it stays null when no arguments are given, which
     * TextUtils.isEmpty treats the same as empty.
     */
    private String mMobileAccount;
    private String mPassWord;
    /**
     * Counts taps on the show-password icon; an odd count shows plain text and an even count masks
     * it, so starting at 0 makes the first tap reveal the password.
     */
    private int mIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_page_fragment"), null);

        if (getArguments() != null) {
            // The "" default applies only when the bundle has no "account" key.
            mMobileAccount = getArguments().getString("account", "");
        }

        // initView prefills the fields from mMobileAccount, so the argument must be read before
        // this call.
        initView(view);
        return view;
    }

    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));

        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));

        TextView forgetpass = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        forgetpass.setOnClickListener(this);

        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);

        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));

        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);

        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));

        // 输入框不保存状态
        edMobileNumber.setSaveEnabled(false);
        edPassWord.setSaveEnabled(false);

        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);
        llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));

        // For "852-12345678" the label becomes "852" and the field "12345678". A bare account is
        // given the label "86". With no account, the number stays empty and the label comes from
        // LoginInfo.mAreaCode, or "886" if that is empty.
        if (!TextUtils.isEmpty(mMobileAccount)) {
            if (mMobileAccount.contains("-")) {
                String areaCode = mMobileAccount.split("-")[0];
                String mobile = mMobileAccount.split("-")[1];
                tvAreaCode.setText(areaCode);
                edMobileNumber.setText(mobile);
            } else {
                tvAreaCode.setText("86");
                edMobileNumber.setText(mMobileAccount);
            }
        } else {
            if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
                tvAreaCode.setText(LoginInfo.mAreaCode);
            } else {
                tvAreaCode.setText("886");
            }
        }

        // The watchers are attached after the prefill above, so that setText does not reach them;
        // the initial button state is set separately at the end of this method.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    // The "pre" background marks a field that holds text; the plain background
                    // returns when the field is empty.
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));

                }

                // The same two-field check appears in the number watcher, so a change to the
                // enabling rule has to be made in both places.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }

                // The show-password icon only responds while the password field has text.
                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                } else {
                    imShowPass.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While the field holds text, it turns dark and bold and the clear icon shows; when empty,
        // the text is grey and the icon is hidden but still takes space (INVISIBLE, not GONE).
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));
                    imClean.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This sets the starting enabled state from the prefilled text, because the watchers have
        // not fired yet; backgrounds are left as the layout defines them.
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);
        } else {
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        }



    }

    @Override
    public void onNoDoubleClick(View view) {

        // Each branch compares the clicked id with an id looked up by resource name; an id that
        // matches no branch is ignored.
        int vid = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "next") == vid) {

            String mobileNumber = edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();

            if (!TextUtils.isEmpty(mobileNumber) || !TextUtils.isEmpty(mPassWord)) {
                // The label is read as shown. With "86" the bare number is sent; otherwise "852"
                // and "12345678" become "852-12345678", the same shape initView splits on "-".
                String areaCode = tvAreaCode.getText().toString();
                if (!areaCode.equals("86")) {
                    mobileNumber = areaCode + "-" + mobileNumber;
                }
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), mobileNumber, mPassWord, 2);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == vid) {
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == vid) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == vid) {
            // setText("") also fires the number watcher, which greys the field and disables the
            // next button; the explicit hide of the clear icon matches what the watcher does.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (vid == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            mIndex += 1;
            // Tracing it: the first tap sets mIndex to 1, which is odd, so the text shows plainly;
            // the second tap makes it 2, which is even, so the text is masked again.
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // After the transformation changes, the cursor is put back at the end of the text;
            // this is skipped when the field is empty.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }

        } else if (vid == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // These static flags are set before the web page opens, so other code that reads
            // NPConst sees this page as the caller.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "mobile");
            // When the fragment received no account, "-1" is sent in its place; the area code
            // always comes from LoginInfo rather than from the label on this page.
            if (!TextUtils.isEmpty(mMobileAccount)) {
                intent.putExtra("account", mMobileAccount);
            } else {
                intent.putExtra("account", "-1");
            }
            intent.putExtra("areaCode", LoginInfo.mAreaCode);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Rather than opening a dialog, this makes the inline list container visible and builds a new
     * adapter from the area-code list on every call.
     */
    private void showAreaCodeDialog() {

        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));

        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        final AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before the entry is parsed, so it closes even when an entry
                // cannot be read.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (!ToolUtils.isEmtpty(result)) {
                    // The "+" is escaped because split takes a regular expression. For an entry
                    // such as "Hong Kong +852", the split gives "Hong Kong " and "852", and the
                    // label becomes "852". An entry with no "+" yields one part and leaves the
                    // label unchanged.
                    String[] split = result.split("\\+");
                    if (split != null && split.length >= 2) {
                        tvAreaCode.setText(split[1]);
                    }
                }
            }
        });
    }
}
