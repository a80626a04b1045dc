/*
 * Shows a dialog for logging in with a phone number and password. onCreateView reads the arguments
 * packed by newInstance and splits the stored account into an area code and a number. It then
 * calls initView, which binds the views and attaches text watchers that enable the next button
 * only while both fields hold text. Clicks on every bound control are handled in onNoDoubleClick
 * by comparing the clicked view's id with ids resolved by name through ResourceUtils. The next
 * button rebuilds an "area-number" account and passes it to WelsalixLoginUtils; other branches
 * open the area code list, the password reset page or the SMS code login fragment.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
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
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NePhonePassWordFragment extends BaseFragment {

    private TextView tvAreaCode;
    private ImageView imAreaCodeShow;
    /**
     * Area code shown when the view is built. It comes from the prefix of the passed account, else
     * LoginInfo.mAreaCode, else "886". It must be set before initView, which copies it into
     * tvAreaCode.
     */
    String mAreaCode;
    private TextView verifyLogin;//验证码登录
    private View view;
    private ListView mListView;
    private RelativeLayout llShowAreaCode;
    private ImageView imClean;
    private ImageView imLogo;
    private EditText edMobileNumber;//账号
    private EditText edPassWord; //密码
    private ImageView imShowPass;//显示密码
    private RelativeLayout llAreaCode;
    private ImageView imClose;//关闭
    private Button btnNext;//点击下一步
    /**
     * Counts taps on the show-password icon. Its parity picks the mode: odd shows the password and
     * even hides it, so the first tap reveals it.
     */
    private int mIndex = 0;
    private LinearLayout llPhoneNumberInput;//负责样式的控制
    private RelativeLayout rlPassWord;//输入框
    private String mPassWord; //密码
    /**
     * Raw account argument, either "area-number" or a bare number. It is also forwarded to the
     * reset password page.
     */
    private String mMobileAccount; //手机账号
    private String mMoblieNumber;//手机号
    /**
     * Controls whether the switch to SMS code login is visible; set from the arguments.
     */
    private boolean allowSMSLogin;
    private boolean fromVerifyCode = false;

    /**
     * Packs the arguments under keys that onCreateView reads back. A key renamed here must be
     * renamed there too, or the value reads as null or false.
     */
    public static NePhonePassWordFragment newInstance(boolean allowSMS, String mobileAccount, boolean fromVerifyCode) {
        NePhonePassWordFragment showDialogFragment = new NePhonePassWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobileAccount", mobileAccount);
        bundle.putBoolean("allowSMSLogin", allowSMS);
        bundle.putBoolean("fromVerifyCode", fromVerifyCode);
        showDialogFragment.setArguments(bundle);
        return showDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_fragment"), container);
        // Taps outside the dialog do not dismiss it. Closing goes through the close button, which
        // can report loginUiClose to the login listener.
        getDialog().setCanceledOnTouchOutside(false);

        //得到手机账号
        mMobileAccount = this.getArguments().getString("mobileAccount");
        allowSMSLogin = this.getArguments().getBoolean("allowSMSLogin");
        fromVerifyCode = this.getArguments().getBoolean("fromVerifyCode");
        if (!TextUtils.isEmpty(mMobileAccount)) {
            // Example: "852-91234567" gives area code "852" and number "91234567". Only the first
            // two hyphen-separated pieces are used.
            if (mMobileAccount.contains("-")) {
                mAreaCode = mMobileAccount.split("-")[0];
                mMoblieNumber = mMobileAccount.split("-")[1];
            } else {
                // An account with no hyphen is taken as a "86" number. This matches the next
                // branch of onNoDoubleClick, which sends "86" numbers without a prefix.
                mAreaCode = "86";
                mMoblieNumber = mMobileAccount;
            }
        } else if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
            mAreaCode = LoginInfo.mAreaCode;
        } else {
            mAreaCode = "886";
        }

        initView(view);
        return view;
    }


    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        //显示密码
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        verifyLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        // This prefill runs before any text watcher is attached, so it triggers none of the
        // styling below. The check near the end of this method sets the button state for it
        // instead.
        if (!TextUtils.isEmpty(mMoblieNumber))
            edMobileNumber.setText(mMoblieNumber);

        // The password watcher bolds the text and switches the frame to the highlighted background
        // while the field has text. The next button is enabled only when both fields are
        // non-empty. btnNext is looked up further down, but this callback runs only on later
        // edits, by which time it is assigned.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                // The mobile number watcher repeats this same check, so an edit to either field
                // updates the button.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    //禁用点击
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
                //是否使用  是否显示密码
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
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Picks the logo artwork from the numeric LoginInfo.isWestern. Values outside 1 to 6 keep
        // whatever background the layout defines.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            default:
                break;

        }

        imBack.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        // While the number field has text it turns dark and bold, gets the highlighted frame and
        // shows the clear icon. Once it is empty it reverts to the grey style and hides the icon.
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);

                }

                //判断条件是否合格  判断是否可以点击
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    //禁用点击
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        // Shows the code chosen in onCreateView. The next button later reads the account prefix
        // back from this view, not from mAreaCode.
        tvAreaCode.setText(mAreaCode);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);

        // Sets the starting enabled state, because the prefilled number fired no watcher. The
        // password field is not prefilled in this method, so the button and eye icon normally
        // start disabled. Only the enabled flags are set here, not the backgrounds.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edMobileNumber.getText())) {
            //禁用点击
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        } else {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);

        }
        verifyLogin.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the hidden link still takes up its space in the layout.
        verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // When no login has completed yet, the login listener is told that the UI was closed
            // before the dialog closes.
            if (!IUtils.getLoginFlag()) {
                // 判断是否登录
                final NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();

        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            //点击登录
            String mobileNumber = edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();
            // Returns early only when both fields are empty. The watchers already keep the button
            // disabled unless both fields hold text.
            if (TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(mPassWord)) {
                return;
            } else {
                String area_code = tvAreaCode.getText().toString();
                // Builds the account string in the same shape onCreateView parses. Code "86" with
                // "13800000000" sends the bare number, while code "852" with "91234567" sends
                // "852-91234567".
                if (!area_code.equals("86")) {
                    //在国外虚拟区码  账号 区码- 手机号
                    mobileNumber = area_code + "-" + mobileNumber;
                }
                WelsalixLoginUtils.getInstance().onLogin(getActivity(), mobileNumber, mPassWord, 2);


            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Dismisses without first reporting to the login listener, unlike the close button.
            dismissAllowingStateLoss();

        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing the text makes the number watcher restyle the field and disable the button.
            // The icon is also hidden directly here.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // Example: the first tap makes mIndex 1, which is odd, so the password is shown; the
            // second tap makes it 2 and hides it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));//闭眼
                //隐藏密码
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());


            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));//睁眼
                //显示密码

                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            // Moves the cursor to the end of the password after the display mode changes.
            if (!TextUtils.isEmpty(edPassWord.getText()))
                edPassWord.setSelection(edPassWord.getText().length());
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets the shared NPConst flags before the reset page opens, so code reading NPConst
            // afterwards sees these values.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "mobile");
            if (!TextUtils.isEmpty(mMobileAccount)) {
                intent.putExtra("account", mMobileAccount);
            } else {
                // "-1" is passed when no account was given to this dialog.
                intent.putExtra("account", "-1");
            }
            // The area code sent comes from LoginInfo, not the code currently shown on screen.
            intent.putExtra("areaCode", LoginInfo.mAreaCode);
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "verify_login")) {
            onVerifyCodeClick();
        }
    }


    /**
     * Reveals the area code overlay and fills its list from ToolUtils.getAreaCodes. Each call
     * builds a new adapter and click listener for the same ListView.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);


        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                // Entries are split on "+" and the second piece becomes the code, so "Name+852"
                // shows "852". An entry with no "+" closes the overlay but leaves the code
                // unchanged.
                String result = arrAreas[position];
                if (!ToolUtils.isEmtpty(result)) {
                    String[] area = result.split("\\+");
                    if (area != null && area.length >= 2) {
                        tvAreaCode.setText(area[1]);
                    }
                }

            }
        });

    }

    /**
     * 验证码登录
     */
    public void onVerifyCodeClick() {
        // Opens NeLoginFragment through the activity's FragmentManager, using the Bundle flags
        // that fragment reads. This dialog is not dismissed here, so it stays open underneath.
        FragmentManager fm = getActivity().getFragmentManager();
        NeLoginFragment mLoginFragment;
        mLoginFragment = new NeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("islogin", false);
        bundle.putBoolean("isshow", true);
        bundle.putBoolean("issecond", true);
        bundle.putBoolean("noShowNumber", false);
        bundle.putBoolean("isShowPassword", false);
        mLoginFragment.setArguments(bundle);
        mLoginFragment.showAllowingStateLoss(fm, "NeLoginFragment");
    }
}
