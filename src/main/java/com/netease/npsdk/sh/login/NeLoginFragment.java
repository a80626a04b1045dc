/*
 * Shows the phone-number login screen as a dialog and routes the user to the other login methods.
 * onCreateView reads the argument flags, and initView uses them to decide which controls appear,
 * which logo is shown and which number and area code are filled in. Clicks on views registered
 * with setOnClickListener(this) arrive in the onNoDoubleClick override. For the next button, that
 * handler asks VerifyCodeProtocol for a code and then opens VerifyCodeFragment. The typed number
 * lives in mMoblieNumber and the area code in tvAreaCode's text; both are read again when a click
 * is handled.
 */
package com.netease.npsdk.sh.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

public class NeLoginFragment extends BaseFragment {

    private RelativeLayout llAreaCode;
    private RelativeLayout llShowAreaCode;
    private EditText edMobileNumber;
    private Button btnNext;//next step
    private LinearLayout llPhoneNumberInput;
    private TextView tvAreaCode;
    /**
     * Holds the number as it will be sent: the bare digits for area code 86, or "code-number" (for
     * example "852-91234567") for any other code.
     */
    private String mMoblieNumber;
    private String mCode;
    private ImageView imClean;
    private View view;
    private ListView mListView;
    private ImageView imClose;
    private ImageView imLogo;
    private LinearLayout llPhoneNumber;
    /**
     * Neither this value nor lastClickTime is read anywhere in this class.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;//fast click time
    private long lastClickTime = 0;
    /**
     * Read from the "islogin" argument; when true the next button is hidden, so this screen cannot
     * request a code.
     */
    private boolean isLogined = false;
    private boolean isShowPassword;
    /**
     * Read from the "isshow" argument; controls whether the back arrow is visible.
     */
    private boolean isShowBack = false;
    private SubLoginView llLoginTypes;
    /**
     * Read from the "issecond" argument; when true the alternative login list is not set up, and
     * llLoginTypes stays null.
     */
    private boolean isSecond = false;
    /**
     * Read from the "noShowNumber" argument; when true the saved account is not filled into the
     * number field.
     */
    private boolean noShowNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is found by resource name through ResourceUtils rather than through R
        // constants, and every view lookup below works the same way.
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        //handle clicking area outside the listview to close the listview
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the window's decor view closes the area code list, and
                // returning true consumes the event.
                llShowAreaCode.setVisibility(View.GONE);
                return true;
            }
        });
        // getArguments() must be non-null, because every caller has to supply a Bundle. A missing
        // boolean key reads as false, except isShowPassword, which defaults to true.
        isLogined = getArguments().getBoolean("islogin");
        isShowBack = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        isShowPassword = getArguments().getBoolean("isShowPassword", true);
        noShowNumber = getArguments().getBoolean("noShowNumber");
        initView(view);
        return view;

    }

    private void initView(View view) {
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        LogHelper.log("code++++"+ LoginInfo.isWestern);
        // LoginInfo.isWestern is cast to int to pick one of several logo drawables. Value 7 hides
        // the logo, and any value outside 1 to 7 leaves it as the layout defines it.
        switch ((int) LoginInfo.isWestern){
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
        }

        if (isShowBack) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }

        imBack.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removing spaces calls setText, which runs this listener again with the cleaned
                // text. For example, "138 0000" becomes "1380000" with the cursor at the end, and
                // the rest of this outer call still runs afterwards.
                if (s.toString().contains(" ")) {
                    String result = s.toString().replace(" ", "");
                    edMobileNumber.setText(result);
                    edMobileNumber.setSelection(result.length());
                }

                // Switches the input frame, text colour, boldness, next button background and
                // clear icon between a filled style and an empty style.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    //add the bold font to character
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_next_step"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    //remove the bold font from character
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_next_step_default"));
                    imClean.setVisibility(View.INVISIBLE);
                }
                //check if the phone number is empty
                if (TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //For login types 1 and 2 with a saved account, show its phone number and area code as default
        if (!noShowNumber && (UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 2) &&
                !TextUtils.isEmpty(UserInfo.getAccount())) {
            // A saved account is split on "-". "852-91234567" gives code "852" and number
            // "91234567", while "13800000000" has no dash, so the code falls back to "86". Only
            // the first two dash-separated parts are used.
            String account = UserInfo.getAccount();
            if (account.contains("-")) {
                mCode = account.split("-")[0];
                mMoblieNumber = account.split("-")[1];
            } else {
                mCode = "86";
                mMoblieNumber = account;
            }
            edMobileNumber.setText(mMoblieNumber);
            tvAreaCode.setText(mCode);
            edMobileNumber.requestFocus();
            // Puts the cursor after the filled-in number.
            edMobileNumber.setSelection(mMoblieNumber.length());
        } else if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
            tvAreaCode.setText(LoginInfo.mAreaCode);
        } else {
            tvAreaCode.setText("886");
        }
        if (isLogined) {
            btnNext.setVisibility(View.INVISIBLE);
        }

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));
        View passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password_login"));
        // A nested instance opened from the login type list passes issecond=true, so it does not
        // build its own list.
        if(!isSecond){
            initSubLoginList();
        }
        if (isShowPassword) {
            passwordLogin.setVisibility(View.VISIBLE);
            passwordLogin.setOnClickListener(this);
        } else {
            passwordLogin.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * initiate the list of other login forms
     */
    private void initSubLoginList(){
        // Looks up the SubLoginView in the layout and fills it for this activity. Each type the
        // user taps is passed to processLoginTypeClick.
        llLoginTypes = (SubLoginView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        llLoginTypes.initSubLoginList(getActivity());

        llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType type) {
                processLoginTypeClick(type);
            }

        });


    }

    /**
     * handle a click on one of the other login forms
     *
     * @param type - login options
     */
    private void processLoginTypeClick(LoginType type) {
        // Switches on the numeric type id and uses only the ids handled here; any other id does
        // nothing.
        switch (type.getType()) {
            case -1://quick login as visitor
                // Only this branch sets the visitor flag before quick login. Case 5 calls the same
                // method without setting it.
                NPConst.IS_CCF_VISITOR = true;
                onQuickLogin();
                break;
            case 3://email
                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("oType", 1);
                // To inform this login not to show phone number field
                bundle.putBoolean("noShowNumber", true);
                emailLoginFragment.setArguments(bundle);
                FragmentTransaction transaction_email = getActivity().getFragmentManager().beginTransaction();
                // Each of these transactions adds the new fragment by tag with no container and
                // commits with state loss allowed, so it can still run after the activity has
                // saved its state.
                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                transaction_email.commitAllowingStateLoss();
                break;
            case 0://more, shows the full list
                MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                Bundle bundle_type = new Bundle();
                bundle_type.putInt("type", 3);
                moreLoginFragment.setArguments(bundle_type);
                transaction.add(moreLoginFragment, "MoreLoginFragment");
                transaction.commitAllowingStateLoss();
                break;
            case 5://quick login
                onQuickLogin();
                break;
            case 7://wechat
                new WeiXinLogin().onLogin(getActivity());
                break;
            case 1://welsalix
                // Opens another instance of this same fragment. It shows the back arrow (isshow),
                // skips the login type list (issecond), leaves the saved number out (noShowNumber)
                // and keeps the next button visible (islogin=false).
                NeLoginFragment mLoginFragment = new NeLoginFragment();
                Bundle bundle_welsalix = new Bundle();
                bundle_welsalix.putBoolean("islogin", false);
                bundle_welsalix.putBoolean("isshow", true);
                bundle_welsalix.putBoolean("issecond", true);
                bundle_welsalix.putBoolean("noShowNumber", true);
                mLoginFragment.setArguments(bundle_welsalix);
                FragmentTransaction welsalix = getActivity().getFragmentManager().beginTransaction();
                welsalix.add(mLoginFragment, "NeLoginFragment");
                welsalix.commitAllowingStateLoss();
                break;

            case 9://google
                onGoogleLogin();
                break;
            case 8://facebook
                onFacebookLogin();
                break;
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        final int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "netease_email_login")) {
            NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("oType", 1);
            emailLoginFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            transaction.add(emailLoginFragment, "NeEmailLoginFragment");
            transaction.commitAllowingStateLoss();

        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The close button tells the login listener that the UI was closed only while
            // IUtils.getLoginFlag() is false, and then closes the dialog.
            if (!IUtils.getLoginFlag()){
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "quick_login") == id) {
            onQuickLogin();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {//next button
            // After trim() the text is never null, so only the empty check matters. An empty
            // number does nothing at all.
            String inputNumber = edMobileNumber.getText().toString().trim();
            mMoblieNumber = inputNumber;
            if (inputNumber != null && !inputNumber.equals("")) {
                final String areaCode = tvAreaCode.getText().toString();
                // Only area code 86 checks length: exactly 11 digits are required, otherwise a
                // "wrong number" toast is shown and no request is sent.
                if (areaCode.equals("86")) {
                    if (mMoblieNumber.length() == 11) {
                        VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
                            @Override
                            public void onCallBack(int code, String info) {
                                // Code 0 shows a "code sent" toast and opens VerifyCodeFragment
                                // with type 1. Code 21 shows nothing, and any other code shows
                                // info as a toast. mMoblieNumber is read when the callback runs,
                                // not when the request is made.
                                if (code == 0) {
                                    Integer.valueOf(info);
                                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                                    VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, false);
                                    verifyCodeFragment.showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");

                                } else if (code == 21) {
                                } else {
                                    ToastUtils.showToast(getActivity(), info);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong") , Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // For any other area code, the number is sent as "code-number" with no length
                    // check, and VerifyCodeFragment then receives the prefixed number as well as
                    // the separate area code.
                    mMoblieNumber = areaCode + "-" + mMoblieNumber;
                    VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber,  new NPInfoListener() {
                        @Override
                        public void onCallBack(int code, String info) {
                            if (code == 0) {
                                Integer.valueOf(info);
                                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
                                VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, false);
                                verifyCodeFragment.showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");

                            } else if (code == 21) {
                            } else {
                                ToastUtils.showToast(getActivity(), info);
                            }
                        }
                    });
                }
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {//back
            // The back arrow only dismisses this dialog and does not report anything to the login
            // listener.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) { //select area code
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {//clean
            // Setting empty text also triggers the TextWatcher, which resets the styling and
            // disables the next button.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
            FragmentManager fm = getActivity().getFragmentManager();
            // Builds the same number format that the next button sends: "" when the field is
            // empty, the bare digits for 86, and "code-number" for any other code.
            mMoblieNumber = edMobileNumber.getText().toString().trim();
            if (TextUtils.isEmpty(mMoblieNumber)) {
                mMoblieNumber = "";
            } else {
                String areaCode = tvAreaCode.getText().toString();
                if (!areaCode.equals("86")) {
                    mMoblieNumber = areaCode + "-" + mMoblieNumber;
                }
            }
            NePhonePassWordFragment.newInstance(false, mMoblieNumber, false)
                    .showAllowingStateLoss(fm, "NePhoneLoginFragment");
        }

    }

    @Override
    public void onDetach() {
        // After detaching, the private mChildFragmentManager field of android.app.Fragment is set
        // to null through reflection. If that field does not exist the failure is only logged,
        // while an access failure is rethrown unchecked.
        super.onDetach();
        try {
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * show area zone list
     */
    private void showAreaCodeDialog() {
        // Shows the list container first; the list's adapter and click listener are replaced on
        // every call.
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        // Reads arrAreas[0], so getAreaCodes must return at least one entry, or this line throws.
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (!ToolUtils.isEmtpty(result)) {
                    // Each entry is split on a literal "+" and the second piece becomes the code,
                    // so an entry like "X +852" gives "852". An entry without "+" leaves the
                    // current code unchanged, but the list still closes.
                    String[] area = result.split("\\+");
                    if (area != null) {
                        if(area.length >= 2){
                            tvAreaCode.setText(area[1]);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.log("onConfigurationChanged++++++++++++++++++");
    }
}
