/*
 * Builds a login dialog with a logo picked from LoginInfo.isWestern, a SubLoginView of login
 * types, and one or two full-width buttons for the first entries of LoginInfo.mListLoginTypes. The
 * caller must supply an arguments Bundle whose "isshow" and "issecond" flags decide whether the
 * back arrow and the SubLoginView are visible. Taps in the SubLoginView go to
 * processLoginTypeClick, which either opens another login fragment or starts a Google, Facebook,
 * WeiXinLogin or quick login. The generated buttons handle only types 9, 8 and 7 themselves, and
 * close and back taps arrive through onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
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
import com.netease.npsdk.sh.customview.SubLoginView;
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

public class NeThridLoginFragment extends BaseFragment {

	private ImageView   imBack;
	private ImageView   imLogo;
	private ImageView   imClose;
	private SubLoginView llLoginTypes;
	private LinearLayout   llLoginTypesThrid;
	private boolean     isShow;
	private List<LoginType> mList        = new ArrayList<LoginType>();
	/**
	 * Types that get a generated button; it stays empty unless LoginInfo.mType is 1 or 2 and the
	 * shared list is long enough.
	 */
	private List<LoginType> mListContent = new ArrayList<LoginType>();
	private boolean isSecond             = false;
	/**
	 * Smallest gap in milliseconds between two handled taps on the generated buttons;
	 * lastClickTime2 holds the time of the previous tap, handled or not.
	 */
	private final int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime  = 0L;
	private long lastClickTime2 = 0L;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(
				getActivity(), "ne_sh_third_login_fragment"), container);
		// 点击空白无法关闭弹窗
		getDialog().setCanceledOnTouchOutside(false);
		// Missing keys read as false, but getArguments() itself is dereferenced, so the fragment
		// must always be given an arguments Bundle.
		isShow = getArguments().getBoolean("isshow");
		isSecond = getArguments().getBoolean("issecond");
		initView(rootView);
		return rootView;
	}

	private void initView(final View view) {

		imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "im_back"));
		imBack.setOnClickListener(this);
		if (isShow) {
			imBack.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the arrow keeps its space in the header.
			imBack.setVisibility(View.INVISIBLE);
		}

		// logo
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "im_logo"));
		LogHelper.log("code++++" + LoginInfo.isWestern);
		// isWestern is cast to int; values 1 to 6 pick a logo, 7 hides it, and any other value
		// leaves the logo as the layout defines it.
		switch ((int) LoginInfo.isWestern) {
			case 1:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo_l"));
				break;
			case 2:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo"));
				break;
			case 3:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
				break;
			case 4:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
				break;
			case 5:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
				break;
			case 6:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
				break;
			case 7:
				imLogo.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}

		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "close"));
		imClose.setOnClickListener(this);

		llLoginTypes = (SubLoginView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "login_types"));

		if (isSecond) {
			// Hidden but still taking space, so the generated buttons below stay in the same
			// place.
			llLoginTypes.setVisibility(View.INVISIBLE);
		} else {
			llLoginTypes.setVisibility(View.VISIBLE);
		}

		List<LoginType> list = LoginInfo.mListLoginTypes;

		llLoginTypes.initSubLoginList(getActivity());
		// Clicks from the SubLoginView share one dispatch path with processLoginTypeClick.
		llLoginTypes
				.setLoginTypeClickListener(new SubLoginView.LoginTypeClickListener() {
					@Override
					public void onLoginTypeClick(LoginType type) {
						processLoginTypeClick(type);
					}
				});

		llLoginTypesThrid = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "login_types_third"));

		// 按类型显示前一个或前两个第三方登录
		switch (LoginInfo.mType) {
			case 1:
				if (list.size() >= 1) {
					mListContent = new ArrayList<LoginType>(list.subList(0, 1));
				}

				break;

			case 2:
				if (list.size() >= 2) {
					mListContent = new ArrayList<LoginType>(list.subList(0, 2));
				}

				break;

			default:
				break;
		}

		for (int i = 0; i < mListContent.size(); i++) {
			final LoginType loginType = mListContent.get(i);

			// Each button is a horizontal row 34dp high with 5dp above and below, an icon sized to
			// its drawable and a 12sp bold label 4dp to its right.
			final LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(34.0F));
			llp.setMargins(0, dip2pixel(5.0F), 0, dip2pixel(5.0F));
			llLoginTypesThrid.addView(ll, llp);
			ll.setGravity(Gravity.CENTER);

			ImageView im = new ImageView(getActivity());
			LinearLayout.LayoutParams llp_im   = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(im, llp_im);

			final TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			tv.getPaint().setFakeBoldText(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					sp2pixel(12.0F));

			LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			llp_tv.setMargins(dip2pixel(4.0F), 0, 0, 0);
			ll.addView(tv, llp_tv);

			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long currenTime = System.currentTimeMillis();
					// Example: taps at 1000 ms and 1300 ms differ by 300, so the second is
					// ignored; a tap at 1900 ms differs by 600 from the last tap and is handled.
					if (currenTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
						switch (loginType.getType()) {
							case 9:
								onGoogleLogin();
								break;

							case 8:
								onFacebookLogin();
								break;

							case 7:
								new WeiXinLogin().onLogin(getActivity());
								break;

							default:
								break;
						}
					}
					// Updated even for ignored taps, so a run of taps each closer than 500 ms is
					// ignored after the first.
					lastClickTime2 = currenTime;
				}
			});

			// The same type codes as in the click handler choose the label, icon and row
			// background.
			switch (loginType.getType()) {
				case 9:
					tv.setText(ResourceUtils.getString(
							getActivity(), "ne_sh_login_type_google"));
					// Only the Google button replaces the white text with a gray color state list.
					ColorStateList color = getActivity().getResources().getColorStateList(ResourceUtils.getColorId(getActivity(), "ne_sh_text_gray"));
					tv.setTextColor(color);
					im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_selector_icon_google"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_google_login"));
					break;

				case 8:
					tv.setText(ResourceUtils.getString(
							getActivity(), "ne_sh_login_type_facebook"));
					im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_facebook"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_facebook_login"));
					break;

				case 7:
					tv.setText(ResourceUtils.getString(
							getActivity(), "ne_sh_login_type_wx"));
					im.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_social_wechat"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_wx_login"));
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Maps a type code to an action: 0, 1 and 3 open other login fragments, 5 and -1 start a quick
	 * login, and 9, 8 and 7 start the same flows as the generated buttons. Unknown codes do
	 * nothing.
	 */
	private void processLoginTypeClick(LoginType type) {
		switch (type.getType()) {
			case 0:
				MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
				FragmentTransaction transaction = getActivity()
						.getFragmentManager().beginTransaction();
				Bundle bundle_type = new Bundle();
				// Passes the current LoginInfo.mType on, so MoreLoginFragment works in the same
				// mode as this dialog.
				bundle_type.putInt("type", LoginInfo.mType);
				moreLoginFragment.setArguments(bundle_type);
				// Added by tag only, with no container view; commitAllowingStateLoss still commits
				// after the activity has saved its state, but the change is lost if the activity
				// is later restored.
				transaction.add(moreLoginFragment, "MoreLoginFragment");
				transaction.commitAllowingStateLoss();

				break;

			case 3:
				NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
				Bundle bundle = new Bundle();
				// oType 1 and noShowNumber true are the settings the email fragment is opened with
				// from here.
				bundle.putInt("oType", 1);
				bundle.putBoolean("noShowNumber", true);
				emailLoginFragment.setArguments(bundle);
				FragmentTransaction transaction_email = getActivity()
						.getFragmentManager().beginTransaction();
				transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
				transaction_email.commitAllowingStateLoss();

				break;

			case 5:
				onQuickLogin();
				break;

			case 1:
				NeLoginFragment mLoginFragment = new NeLoginFragment();
				Bundle bundle_welsalix = new Bundle();
				bundle_welsalix.putBoolean("islogin", false);
				bundle_welsalix.putBoolean("isshow", true);
				// Uses the same "isshow" and "issecond" keys this fragment reads, both set to
				// true.
				bundle_welsalix.putBoolean("issecond", true);
				bundle_welsalix.putBoolean("noShowNumber", true);
				mLoginFragment.setArguments(bundle_welsalix);
				FragmentTransaction welsalix = getActivity()
						.getFragmentManager().beginTransaction();
				welsalix.add(mLoginFragment, "NeLoginFragment");
				welsalix.commitAllowingStateLoss();
				break;

			case -1:
				// Set before onQuickLogin runs, so the global flag is already true during that
				// call.
				NPConst.IS_CCF_VISITOR = true;
				onQuickLogin();
				break;
			case 9:
				onGoogleLogin();
				break;

			case 8:
				onFacebookLogin();
				break;

			case 7:
				new WeiXinLogin().onLogin(getActivity());
				break;

			default:
				break;
		}
	}

	@Override
	public void onNoDoubleClick(View view) {

		int id = view.getId();
		// 关闭
		if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// The login listener hears loginUiClose only when no login has happened yet; close()
			// runs either way.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener npLoginListener = NPUserCenter.instance()
						.getLoginListener();
				npLoginListener.loginUiClose();
			}

			close();
		} else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
			// Back dismisses only this dialog and leaves any dialog beneath it in place.
			dismissAllowingStateLoss();
		}

	}

}
