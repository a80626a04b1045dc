/*
 * Shows a dialog for logging in with an email address and a password. onCreateView reads three
 * boolean arguments and inflates the layout, then hands off to initView, which sets up the text
 * watchers, the focus listeners and the row of other login types. While the user types an address,
 * the email watcher filters the domain entries from ToolUtils.getEmailCodes. showEmailDialog then
 * fills a suggestion list under the email field, and picking a row writes the full address back
 * into the field. Clicks go through onNoDoubleClick, which checks the input before passing the
 * credentials to WelsalixLoginUtils with login type 3, or which opens web pages and other login
 * fragments. The watcher, showEmailDialog and the list's click handler share the fields isClick
 * and arrAreasNew.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.SubLoginView;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseFragment for getDialog, close, dip2pixel and the onNoDoubleClick click dispatch.
 * Each clickable view registers this fragment as its click listener, so every tap goes to
 * onNoDoubleClick below.
 */
public class NeWelsalixLoginFragment extends BaseFragment {

    private ImageView imBack;
    private Button btnLogin;
    private EditText edPassWord, edEmail;
    private ListView mListView;
    private RelativeLayout rlPassWord, llEmail, rlEmail;
    private ImageView imClose;
    private ImageView imShowPass;
    private ImageView imClean;
    private ImageView imCleanPass;
    /**
     * Comes from the "isshow" argument; when true the back arrow is shown, otherwise the arrow
     * keeps its space but stays invisible.
     */
    private boolean isShow;
    private ImageView imLogo;
    private List<LoginType> mList = new ArrayList<>();
    /**
     * Counts taps on the show-password icon. Its parity decides whether the password is shown as
     * plain text (odd) or masked (even).
     */
    private int mIndex = 0;
    /**
     * Comes from the "issecond" argument; when true the row of other login types is hidden.
     */
    private boolean isSecond = false;
    private SubLoginView llLoginTypes;
    /**
     * arrAreas holds the domain entries that get appended after "@". arrAreasNew holds the full
     * addresses in the list currently shown, so the row click handler can look them up by
     * position.
     */
    private String[] arrAreas, arrAreasNew;
    private AreaCodeAdapter mAdapter;
    /**
     * When true, the email field is not prefilled from the last account.
     */
    private boolean noShowNumber;
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0L;
    /**
     * Set when a suggestion row is picked. The email watcher and showEmailDialog clear it again.
     */
    private boolean isClick = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_welsalix_login_fragment"), container);
        // Taps outside the dialog do not cancel it; closing goes through the close or back buttons
        // instead.
        getDialog().setCanceledOnTouchOutside(false);
        // Any touch on the dialog window collapses the suggestion list and brings back the login
        // button. Returning true consumes the touch.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                return true;
            }
        });
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        // getArguments must not be null here. Any of the three keys that is missing reads as
        // false.
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        LogHelper.log("isshow+++++++"+isShow);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_list"));
        rlEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_list_layout"));
        imClean = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "clean"));
        imClean.setOnClickListener(this);
        imCleanPass = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email"));
        rlPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "password"));
        llLoginTypes = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "login_types"));
        imShowPass = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "ed_pass_word"));
        edEmail = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "ed_email"));
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "close"));
        imClose.setOnClickListener(this);
        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "im_back"));
        imBack.setOnClickListener(this);
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }
        imLogo = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "im_logo"));
        // Values 1 to 6 each choose a logo drawable and show the logo, 7 hides it, and any other
        // value leaves the view as the layout defines it.
        switch ((int)LoginInfo.isWestern){
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        btnLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_login"));

        btnLogin.setOnClickListener(this);

        TextView tvForget = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "forget_pass"));
        tvForget.setOnClickListener(this);
        TextView tvRegister = view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_register"));
        tvRegister.setOnClickListener(this);
        // Sets the starting state; from here on both text watchers keep the button enabled only
        // while both fields have text.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(Boolean.FALSE);
        } else {
            btnLogin.setEnabled(Boolean.TRUE);
        }
        edEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // Strips spaces. setText runs this watcher again with the cleaned text, and the
                // rest of this call reads edEmail afresh, so it also sees the text without spaces.
                if (text.toString().contains(" ")) {
                    String result = text.toString()
                            .replace(" ", "");
                    edEmail.setText(result);
                    edEmail.setSelection(result.length());

                }
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                // The active background and the enabled state both need both fields to be
                // non-empty; clearing either field reverts both.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }

                String email = edEmail.getText().toString().trim();

                // Cleared on every edit, before the suggestion logic below decides whether the
                // list opens.
                isClick =false;

                if (!TextUtils.isEmpty(email)) {
                    // Once the text has an "@", the suggestions come only from the part typed
                    // after it.
                    if (email.contains("@")) {
                        int index = email.indexOf("@");

                        boolean isHave = false;


                        for (String content : arrAreas) {
                            if (email.substring(index).contains(content)) {
                                isHave =true;
                                break;
                            }
                        }

                        if (email.length() - 1 < index || isHave) {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                            return;
                        }

                        // suggest the mail domains that start with the text typed after "@"
                        String content = email.substring(index + 1);

                        int length = 0;

                        List<String> list = new ArrayList<String>();
                        // Keeps the entries that start with the text after "@". "bob@" gives an
                        // empty content, which every entry starts with, so all entries are
                        // offered. "bob@ex" keeps only the entries starting with "ex".
                        for (String area:arrAreas){
                            if (!area.startsWith(content)) {

                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            } else {
                                length += 1;

                                list.add(area);
                            }
                        }
                        // Copies the matches into an array sized to their count, which
                        // showEmailDialog takes as its rows.
                        String[] new_area = new String[length];

                        for (int i = 0; i < length; i++) {

                            new_area[i] = list
                                    .get(i);
                        }

                        LogHelper.log("++++++++"+isClick);
                        if (length > 0&&!isClick) {
                            showEmailDialog(new_area);
                        }else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no "@" typed yet, every entry is offered. For example, "bob"
                        // becomes "bob@" followed by each entry.
                        showEmailDialog(arrAreas);
                    }
                } else {
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Prefills the last account when the last login type was 3 and prefilling is allowed.
        // setText fires the email watcher, which may open the suggestion list, so the next lines
        // close it again.
        if (!noShowNumber && UserInfo.getLoginType() == 3) {
            if (!TextUtils.isEmpty(UserInfo.getAccount())) {
                edEmail.setText(UserInfo.getAccount());
                edEmail.requestFocus();
                edEmail.setSelection(UserInfo.getAccount().length());
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }
        }
        edPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // Strips spaces from the password the same way as the email watcher does, and
                // setText again runs this watcher with the cleaned text.
                if (text.toString().contains(" ")) {
                    String result = text.toString()
                            .replace(" ", "");
                    edPassWord.setText(result);
                    edPassWord.setSelection(result.length());

                }

                // The clear and show-password icons appear only while the password has text.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // On gaining focus, the email frame is highlighted, the password frame is reset and the
        // password icons are hidden. The clear icon follows whether the email field has text.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edEmail.getText())) {
                        edEmail.getPaint().setFakeBoldText(true);
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        edEmail.getPaint().setFakeBoldText(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // When email loses focus, the password field gets bold text and the
                    // highlighted frame.
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));
                }
            }
        });
        // Mirrors the email focus handling: the password frame is highlighted, the email frame is
        // reset and the email clear icon is hidden.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input_pre"));
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edPassWord.getText())) {
                        edPassWord.getPaint().setFakeBoldText(true);
                        imCleanPass.setVisibility(View.VISIBLE);
                        imShowPass.setVisibility(View.VISIBLE);
                    } else {
                        edPassWord.getPaint().setFakeBoldText(false);
                        imCleanPass.setVisibility(View.INVISIBLE);
                        imShowPass.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // When the password field loses focus, the email field's frame and text style
                    // go back to normal.
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_phone_number_input"));
                }
            }
        });
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        // The list is built before the listener is attached; each tapped entry goes to
        // processLoginTypeClick.
        llLoginTypes.initSubLoginList(getActivity());
        llLoginTypes.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
            @Override
            public void onLoginTypeClick(LoginType myLoginType) {
                processLoginTypeClick(myLoginType);
            }
        });
    }

    /**
     * Dispatches on the type code; unknown codes do nothing. Each new fragment is added by tag
     * with no container and stacks over this dialog, which stays open. commitAllowingStateLoss
     * lets the commit run even after the activity has saved its state, at the risk of the
     * transaction being lost on restore.
     */
    private void processLoginTypeClick(LoginType myLoginType) {
        switch (myLoginType.getType()) {
            case 7:// WeChat
                new WeiXinLogin().onLogin(getActivity());
                break;
            case 8:// Facebook
                onFacebookLogin();
                break;
            case 9:// Google
                onGoogleLogin();
                break;
            case 5://quickLogin
                onQuickLogin();
                break;
            case -1:// visitor
                // Sets the global flag before onQuickLogin runs so that the quick login path sees
                // it.
                NPConst.IS_CCF_VISITOR = true;
                onQuickLogin();
                break;
            case 3:// email
                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                Bundle bundle = new Bundle();
                // Opens the email login fragment with oType 1, and with prefilling turned off
                // through noShowNumber.
                bundle.putInt("oType",1);
                bundle.putBoolean("noShowNumber",true);
                emailLoginFragment.setArguments(bundle);
                FragmentTransaction transaction_email = getActivity().getFragmentManager()
                        .beginTransaction();
                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                transaction_email.commitAllowingStateLoss();
                break;
            case 1:// Welsalix
                NeLoginFragment mLoginFragment = new NeLoginFragment();
                Bundle bundle_welsalix = new Bundle();
                // Opens another login fragment as a second level: back arrow shown, login type row
                // hidden, and no prefill.
                bundle_welsalix.putBoolean("islogin",false);
                bundle_welsalix.putBoolean("isshow",true);
                bundle_welsalix.putBoolean("issecond",true);
                bundle_welsalix.putBoolean("noShowNumber",true);
                mLoginFragment.setArguments(bundle_welsalix);
                FragmentTransaction welsalix = getActivity().getFragmentManager()
                        .beginTransaction();
                welsalix.add(mLoginFragment, "NeLoginFragment");
                welsalix.commitAllowingStateLoss();
                break;
            case 0:// more
                MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                FragmentTransaction transaction = getActivity().getFragmentManager()
                        .beginTransaction();
                Bundle bundle1 = new Bundle();
                // Opens the more-logins fragment with type 3.
                bundle1.putInt("type",3);
                moreLoginFragment.setArguments(bundle1);
                transaction.add(moreLoginFragment, "MoreLoginFragment");
                transaction.commitAllowingStateLoss();


                break;
            default:
        }
    }


    @Override
    public void onNoDoubleClick(View v) {
        // Each branch compares the view id with a resource id that is looked up by name at
        // runtime.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(),
                "show_password")) {
            // For example, the first tap makes mIndex 1, which is odd, so the password shows as
            // plain text. The second tap makes it 2, which is even, so it is masked again.
            mIndex += 1;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }

            // Changing the transformation method moves the caret, so it is put back at the end of
            // the password.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The login listener hears that the UI closed only when the login flag is false;
            // close() runs in both cases.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            String email = edEmail.getText().toString();
            String pwd = edPassWord.getText().toString();
            // Checks in order: empty email, empty password, then email format. Each failure shows
            // a toast and returns before any login call.
            if (ToolUtils.isEmtpty(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
                return;
            } else if (ToolUtils.isEmtpty(pwd)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!ToolUtils.isEmail(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses login type 3, the same code that the prefill check in initView compares
            // against.
            WelsalixLoginUtils.getInstance().onLogin(getActivity(),email,pwd,3);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets the global flags before the reset-password web page opens; the result comes
            // back with request code 0.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            intent.putExtra("account","-1");
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            // Sets the flags and opens the register page with bind 0, also using request code 0.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            intent.putExtra("bind",0);
            startActivityForResult(intent, 0);

        }else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")){
            // Dismisses only this dialog, without notifying the login listener as close does.
            dismissAllowingStateLoss();
        }else if (ResourceUtils.getResourceId(getActivity(), "clean") == id){
            // setText("") also runs the email watcher, which disables the login button and
            // collapses the suggestion list.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }
        else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id){
            // Clearing the password runs its watcher too, which disables the login button and
            // hides both password icons.
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Opens the suggestion list under the email field. Each row joins the text typed before "@"
     * with one of the given entries.
     */
    private void showEmailDialog(final String[] areas) {

        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);

        String result = edEmail.getText().toString();
        // A local array that hides the field of the same name; the field's domain entries stay
        // unchanged.
        String[] arrAreas = new String[areas.length];
        for (int i = 0, length = arrAreas.length; i < length; i++) {
            if (!result.contains("@")) {
                arrAreas[i] = edEmail.getText().toString() + "@" + areas[i];
            } else {
                arrAreas[i] = edEmail.getText().toString().split("@", -1)[0] + "@"
                        + areas[i];
            }
            LogHelper.log("content++++++++" + edEmail.getText().toString());
            LogHelper.log("areas++++++++" + arrAreas[i]);
        }
        isClick=false;

        // Keeps the rows that are shown, so a click on position n maps back to the same address.
        arrAreasNew=arrAreas;
        mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(mAdapter);
        // at most 5 suggestion rows are shown
        RelativeLayout.LayoutParams rl_list = new RelativeLayout.LayoutParams(dip2pixel(220),
                ((arrAreasNew.length >= 5) ? 5 : arrAreasNew.length) * dip2pixel(33));
        rl_list.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_list.setMargins(0, dip2pixel(2), 0,
                dip2pixel(2));

        mListView.setLayoutParams(rl_list);
        // The container is 240dp wide and the list 220dp wide. Both are min(count, 5) times 33dp
        // tall, so 3 rows give 99dp and 8 rows are capped at 165dp.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dip2pixel(240),
                ((arrAreasNew.length < 5) ? arrAreasNew.length : 5) * dip2pixel(33));
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the list directly under the email input frame.
        rl.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        rl.setMargins(0, dip2pixel(2), 0,
                dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(rl);
        // A new item listener replaces the old one on every call.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks that a suggestion was picked, then closes the list and shows the login
                // button.
                isClick=true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                // setText fires the email watcher; its domain check finds the picked entry and
                // keeps the list closed. Focus and caret then return to the end of the address.
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                edEmail.setSelection(arrAreasNew[position].length());
            }

        });
    }
}
