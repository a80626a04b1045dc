/*
 * Builds a dialog that lists login methods as a grid of buttons, two per row, and starts the
 * matching login flow when one is tapped. initView copies the shared LoginInfo.mListLoginTypes
 * into mList. It may then append one extra type chosen from LoginInfo.mType, skipping it if that
 * type is already listed. It then builds one horizontal row per pair inside the "more_types"
 * container. All buttons share lastClickTime, so a tap within 500 ms of the previous tap on any
 * button is ignored. The close button is handled in onNoDoubleClick, which tells the login
 * listener the UI closed when IUtils.getLoginFlag() is false, then closes.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLoginFragment extends BaseFragment {

    private ImageView imBack;
    private ImageView imClose;

    private LinearLayout llMoreLoginTypes;
    /**
     * Minimum gap in milliseconds between two handled taps. It applies across all login buttons,
     * because they share the single lastClickTime field.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the most recent tap on any login button. It is written on every tap, including ones
     * the delay check ignores.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"ne_sh_silent_login_fragment"),container);
        // Touching outside the dialog does not dismiss it, so the user leaves through the close
        // button, which also reports the close to the login listener.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    /**
     * Working list of types to render. It stays empty when the shared list is null or empty, and
     * may then hold only the extra type added from LoginInfo.mType.
     */
    private List<LoginType> mList = new ArrayList<>();

    private void initView(View view){
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        imClose.setOnClickListener(this);

        llMoreLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);
        /**获取登录方式列表**/
        List<LoginType> wholeLoginLista = LoginInfo.mListLoginTypes;
        // The list is copied so that appending the extra type below does not change the shared
        // LoginInfo.mListLoginTypes.
        if(wholeLoginLista != null && wholeLoginLista.size() > 0){
            mList = new ArrayList<>(wholeLoginLista);
        }
        // mType 0 adds a type 1 entry and mType 3 adds a type 3 entry. Any other value adds
        // nothing.
        LoginType loginType = null;
        if(LoginInfo.mType == 0){
            loginType = new LoginType();
            loginType.setType(1);
        }else if(LoginInfo.mType == 3){
            loginType = new LoginType();
            loginType.setType(3);
        }
        if(loginType != null) {//检查重复类型,有则不添加
            boolean flag = false;
            for(LoginType item:mList){
                if(item.getType() == loginType.getType()){
                    flag = true;
                    break;
                }
            }
            // The extra type is appended at the end, so it fills the last cell of the grid.
            if(!flag){
                mList.add(loginType);
            }
        }

        // The loop makes (size - 1) / 2 + 1 rows, and every row but the last holds two buttons.
        // For size 5: 4 / 2 + 1 = 3 rows, holding 2, 2 and 5 - 4 = 1. For size 4: 2 rows of 2 and
        // 4 - 2 = 2. For size 0, Java's truncating division gives 0 + 1 = 1 row with 0 buttons, so
        // an empty row is still added.
        int size = mList.size();
        //一行两个登录方式
        for (int i = 0; i < (size - 1) / 2 + 1; i++) {
            //最后一行显示1个,或者2个
            int nums = i < (size - 1) / 2 ? 2 : size - i * 2;
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a 5 dp top margin, which spaces rows without padding
            // the top of the grid.
            if(i > 0){
                llp.setMargins(0,dip2pixel(5),0,0);
            }
            llMoreLoginTypes.addView(ll,llp);
            for(int j = 0;j<nums;j++){
                // Row i holds list items 2i and 2i + 1, so index walks mList in order.
                int index = i*2 + j;
                final LoginType type = mList.get(index);
                LinearLayout ll_content = new LinearLayout(getActivity());
                ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_more_login_option"));
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
                ll_content.setOrientation(LinearLayout.HORIZONTAL);
                // Every button has a fixed size of 119 by 34 dp, whatever its label length.
                LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(dip2pixel(119),dip2pixel(34));
                ImageView im = new ImageView(getActivity());
                // The listener captures the final type of this cell, so each button dispatches on
                // its own login type.
                ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long currentTime = System.currentTimeMillis();
                        // Taps less than 500 ms after the previous one skip the switch entirely.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

                        // Only types 1, 7, 9, 8, 3, 5 and -1 start a flow. Types such as 2, 4, 0
                        // and 6 still get a labelled button, but tapping it does nothing.
                        switch (type.getType()) {
                            case 1:
                                // Opens the phone login fragment with flags marking it as a second
                                // visit with the number hidden. It is added by tag with no
                                // container view.
                                NeLoginFragment mLoginFragment = new NeLoginFragment();
                                Bundle bundle_welsalix = new Bundle();
                                bundle_welsalix.putBoolean("islogin", false);
                                bundle_welsalix.putBoolean("isshow", true);
                                bundle_welsalix.putBoolean("issecond", true);//标识Login页面是第二次
                                bundle_welsalix.putBoolean("noShowNumber", true);
                                mLoginFragment.setArguments(bundle_welsalix);
                                FragmentTransaction ft_welsalix = getActivity().getFragmentManager()
                                        .beginTransaction();
                                ft_welsalix.add(mLoginFragment, "NeLoginFragment");
                                // commitAllowingStateLoss lets the transaction go through even
                                // after the activity has saved its state, where commit would
                                // throw.
                                ft_welsalix.commitAllowingStateLoss();
                                break;
                            case 7:
                                //微信
                                WeiXinLogin weiXinLogin = new WeiXinLogin();
                                weiXinLogin.onLogin(getActivity());
                                break;
                            case 9:
                                onGoogleLogin();
                                //谷歌
                                break;
                            case 8:
                                onFacebookLogin();
                                //facebook
                                break;
                            // Opens the email login fragment with oType 1 and the number hidden,
                            // committed the same way as the phone login.
                            case 3:
                                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("oType",1);
                                bundle.putBoolean("noShowNumber", true);
                                emailLoginFragment.setArguments(bundle);
                                FragmentTransaction ft = getActivity().getFragmentManager()
                                        .beginTransaction();
                                ft.add(emailLoginFragment, "NeEmailLoginFragment");
                                ft.commitAllowingStateLoss();
                                break;
                            case 5:
                                onQuickLogin();
                                break;
                            // The global visitor flag is set before the quick login starts, so
                            // that flow sees it. Case 5 runs the same quick login but leaves the
                            // flag as it was.
                            case -1://游客登录
                                NPConst.IS_CCF_VISITOR = true;
                                onQuickLogin();
                                break;
                            default:
                                break;
                        }
                        }
                        // This runs on every tap, ignored or not, so tapping repeatedly faster
                        // than 500 ms keeps every later tap ignored.
                        lastClickTime = currentTime;
                    }
                });
                LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The icon sits 12 dp in from the button's left edge.
                llpim.setMargins(dip2pixel(12),0,0,0);
                if(j > 0){
                    // Only the second button in a row gets a 10 dp left margin, which makes the
                    // gap between the pair.
                    llp_content.setMargins(dip2pixel(10),0,0,0);
                }
                ll_content.addView(im,llpim);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0,0,0,0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // The 12 sp size is converted to pixels first, which is why the pixel unit is
                // passed here.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                llp_tv.setMargins(dip2pixel(10),0,0,0);
                ll_content.addView(tv,llp_tv);
                // The finished button is added to the current row with its fixed size and margin.
                ll.addView(ll_content,llp_content);

                // The icon and label are set after the views are attached and depend only on the
                // type. A type not listed here leaves a button with no icon and no text.
                switch (type.getType()) {
                    case 1:
                        //手机
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_phone"));
                        break;
                    case 2:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_phone_pass"));
                        break;
                    case 7:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_wx"));
                        break;
                    case 9:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_google"));
                        break;
                    case 8:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_facebook"));
                        break;
                    case 3:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_email"));
                        break;
                    case 5:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_quick"));
                        break;
                    case 4:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_email"));
                        break;
                    case 0:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(),"more_login_type"));
                        break;
                    // The visitor type -1 reuses the quick login icon and label, so it looks the
                    // same as type 5.
                    case -1://游客登陆
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_quick"));
                        break;
                    case 6://vainglory
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_vg"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles the close button registered in initView. Any other view id passes through with no
     * effect.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if(ResourceUtils.getResourceId(getActivity(),"close") == id){//点击关闭按钮
            // The listener's loginUiClose is called only when the login flag is false. The
            // fragment is closed in either case.
            if(!IUtils.getLoginFlag()){
                NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
                loginListener.loginUiClose();
            }
            close();
        }
    }
}
