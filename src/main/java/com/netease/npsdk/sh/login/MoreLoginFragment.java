/*
 * Dialog listing extra login methods as a grid with two buttons per row. onCreateView reads a type
 * number and the showAllSubLogin flag from its arguments. initView then copies part of the shared
 * LoginInfo.mListLoginTypes into mList, skipping a number of leading entries that depends on those
 * two values. It builds every row and button in code, with an icon and label chosen by the login
 * type number. Button taps start the matching login flow behind a 500 ms tap timer, while the
 * close and back icons go through onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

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
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginFragment extends BaseFragment {
	private ImageView imBack;
	private ImageView imClose;
	private LinearLayout llMoreLoginTypes;
	/**
	 * Read from the "type" argument; together with showAllSubLogin it decides how many leading
	 * login types are skipped.
	 */
	private int mType;
	private final int MIN_CLICK_DELAY_TIME = 500;
	/**
	 * Time of the last tap on any grid button, in ms since the epoch. It starts at 0, so the first
	 * tap always passes.
	 */
	private long lastClickTime = 0;
	/**
	 * Starts empty, so if no case below replaces it, the grid gets no buttons.
	 */
	private List<LoginType> mList = new ArrayList<LoginType>();
	private boolean showAllSubLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"),
				container);
		getDialog().setCanceledOnTouchOutside(false);
		mType = getArguments().getInt("type");
		showAllSubLogin = getArguments().getBoolean("showAllSubLogin",false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
		imBack.setOnClickListener(this);
		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);
		llMoreLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
		llMoreLoginTypes.setGravity(Gravity.CENTER);
		List<LoginType> list = LoginInfo.mListLoginTypes;
		// With showAllSubLogin, type 1 skips 1 leading entry, type 2 skips 2, and any other type
		// copies the whole list. Otherwise the skips are 4, 5 and 3. A list exactly as long as the
		// skip gives an empty subList, e.g. size 2 with type 2 yields no buttons.
		if (showAllSubLogin) {
			switch (mType) {
				// Although it is listed first, default still only matches values other than 1 and
				// 2. Only the default branches check list for null.
				default:
					if (list != null && list.size() > 0) {
						// Copies the elements, so later changes to LoginInfo.mListLoginTypes do
						// not alter this grid.
						mList = new ArrayList<LoginType>(list);
					}
					break;
				case 1:
					if (list.size() >= 1) {
						mList = new ArrayList<LoginType>(list.subList(1, list.size()));
					}
					break;
				case 2:
					if (list.size() >= 2) {
						mList = new ArrayList<LoginType>(list.subList(2, list.size()));
					}
					break;
			}
		}else {
			switch (mType) {
				default:
					if (list != null && list.size() > 3) {
						mList = new ArrayList<LoginType>(list.subList(3, list.size()));
					}
					break;
				case 1:
					if (list.size() >= 4) {
						mList = new ArrayList<>(list.subList(4, list.size()));
					}
					break;
				case 2:
					if (list.size() >= 5) {
						mList = new ArrayList<>(list.subList(5, list.size()));
					}
					break;
			}
		}


		final int size = mList.size();
		LogHelper.log("size++1+++" + list.size());
		LogHelper.log("size+++++" + size);

		// Rows = (size - 1) / 2 + 1 with integer division. Size 5 gives 3 rows of 2, 2 and 1
		// buttons; size 4 gives 2 rows of 2. With size 0, -1 / 2 truncates to 0, so one row with
		// no buttons is still added.
		for (int i = 0; i < (size - 1) / 2 + 1; i++) {
			int length;
			// Every row but the last holds 2 buttons; the last row takes what remains, size - i *
			// 2.
			if (i < (size - 1) / 2) {
				length = 2;
			} else {
				length = (size - i * 2);
			}
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only rows after the first get a 5dp top margin, so there is no gap above the grid.
			if (i > 0) {
				llp.setMargins(0, dip2pixel(5.0f), 0, 0);
			}
			llMoreLoginTypes.addView(ll, llp);

			for (int j = 0; j < length; j++) {
				// index runs row by row from 0 to size - 1, e.g. row 1, column 1 is index 3.
				final int index = i * 2 + j;
				final LoginType type = mList.get(index);
				LinearLayout ll_content = new LinearLayout(getActivity());
				ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_option"));
				ll_content.setGravity(Gravity.CENTER_VERTICAL);
				ll_content.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(
						dip2pixel(119.0f), dip2pixel(34.0f));
				ImageView im = new ImageView(getActivity());
				ll_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps count only when more than 500 ms after the previous tap on any
						// button in this grid.
						long currentTime = System.currentTimeMillis();
						if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
							// Types with no case here (0, 2, 4, 6) still get a button, but tapping
							// it does nothing.
							switch (type.getType()) {

								case -1://快速游戏
									// -1 and 5 both call onQuickLogin, but -1 first sets the
									// global IS_CCF_VISITOR flag. Nothing in this file clears that
									// flag again.
									NPConst.IS_CCF_VISITOR = true;
									onQuickLogin();
									break;
								case 1: //账号登陆
									// Opens the account login dialog as a separate fragment on the
									// activity's fragment manager. This dialog is not dismissed,
									// so it stays open.
									NeLoginFragment mLoginFragment = new NeLoginFragment();
									Bundle bundle_welsalix = new Bundle();
									bundle_welsalix.putBoolean("islogin", false);
									bundle_welsalix.putBoolean("isshow", true);
									bundle_welsalix.putBoolean("issecond", true);
									bundle_welsalix.putBoolean("noShowNumber", true);
									mLoginFragment.setArguments(bundle_welsalix);
									FragmentTransaction welsalix = getActivity().getFragmentManager()
											.beginTransaction();
									welsalix.add(mLoginFragment, "NeLoginFragment");
									welsalix.commitAllowingStateLoss();
									break;
								case 3: //邮箱登陆
									NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("oType", 1);
									bundle.putBoolean("noShowNumber", true);
									emailLoginFragment.setArguments(bundle);
									FragmentTransaction transaction = getActivity().getFragmentManager()
											.beginTransaction();
									transaction.add(emailLoginFragment, "NeEmailLoginFragment");
									transaction.commitAllowingStateLoss();
									break;
								case 5://快速登录
									onQuickLogin();
									break;
								case 8: // facebook登陆
									onFacebookLogin();
									break;
								case 9: // google登陆
									onGoogleLogin();
									break;
								case 7: //微信登陆
									new WeiXinLogin().onLogin(getActivity());
									break;
							}
						}
						// This runs even when the tap was ignored. A burst of taps each less than
						// 500 ms apart therefore triggers only the first one.
						lastClickTime = currentTime;

					}
				});
				LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpim.setMargins(dip2pixel(12), 0, 0, 0);
				if (j > 0) {
					// The second button in a row gets a 10dp left gap; the first sits flush.
					llp_content.setMargins(dip2pixel(10.0f), 0, 0, 0);
				}
				ll_content.addView(im, llpim);
				TextView tv = new TextView(getActivity());
				tv.setPadding(0, 0, 0, 0);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.getPaint().setFakeBoldText(true);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12.0f));
				tv.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				llp_tv.setMargins(dip2pixel(10.0f), 0, 0, 0);
				ll_content.addView(tv, llp_tv);
				ll.addView(ll_content, llp_content);

				// Picks icon and label by type number. 3 and 4 share the email label, 5 and -1
				// share the quick-login look, and an unknown number leaves a blank button.
				switch (type.getType()) {

					case 0:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
						tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
						break;
					case 1:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
						break;
					case 2:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
						break;
					case 3:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
						break;
					case 4:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
						break;
					case 5:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
						break;
					case 6:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
						break;
					case 7:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
						break;
					case 8:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
						break;

					case 9:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
						break;
					case -1:
						im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
						tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
						break;
				}
			}
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		int i = v.getId();
		if (ResourceUtils.getResourceId(getActivity(), "close") == i) {
			// If IUtils.getLoginFlag reports no completed login, the registered login listener is
			// told the login UI closed before close() runs. The back icon only dismisses this
			// dialog.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener npLoginListener = NPUserCenter.instance()
						.getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		}else if (ResourceUtils.getResourceId(getActivity(), "im_back") == i){
			dismissAllowingStateLoss();
		}

	}

}
