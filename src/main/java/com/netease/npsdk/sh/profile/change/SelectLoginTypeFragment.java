/*
 * Lists the login methods a user can switch to in a grid and acts on the one tapped. onCreateView
 * sets two columns in landscape and one otherwise. initAccountList copies the shared login-type
 * list, may append one extra type, and hands the result to SelectLoginTypeAdapter, whose rows call
 * doLogin. doLogin either asks the host activity to push a login page or starts a login flow
 * directly.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLoginTypeFragment extends PageFragment {

	private GridView mListView;
	private SelectLoginTypeAdapter mAdapter;
	private TextView mOtherLogin;

	private NeChangeAccountActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be NeChangeAccountActivity. Both onAttach overloads set
		// the field because which one runs depends on the platform version.
		this.activity = (NeChangeAccountActivity) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (NeChangeAccountActivity) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so doLogin works only while the fragment is attached.
		activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_select_login_type_fragment"), null);
		mListView = (GridView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "listview"));
		mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initAccountList();
		return view;
	}

	private void initAccountList() {
		List<LoginType> loginTypes = new ArrayList<>();
		// Types are copied into a new list so that appending below leaves the static LoginInfo
		// list untouched.
		if (LoginInfo.mListLoginTypes != null) {
			for (LoginType type : LoginInfo.mListLoginTypes) {
				loginTypes.add(type);
			}
		}
		LoginType addLoginType = null;
		// Example: mType 0 appends code 1 and mType 3 appends code 3; any other mType appends
		// nothing. The loop below skips the append if that code is already listed.
		if (LoginInfo.mType == 0) {
			addLoginType = new LoginType();
			addLoginType.setType(1);
		} else if (LoginInfo.mType == 3) {
			addLoginType = new LoginType();
			addLoginType.setType(3);
		}
		if (addLoginType != null) {
			boolean isRepeatType = false;
			for (LoginType loginType : loginTypes) {
				if (loginType.getType() == addLoginType.getType()) {
					isRepeatType = true;
					break;
				}
			}
			if (!isRepeatType) {
				loginTypes.add(addLoginType);
			}
		}

		mAdapter = new SelectLoginTypeAdapter(getActivity(), this, loginTypes);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Codes with no case here, such as 0, -1, 2, 4 and 6, do nothing when tapped. Passing null
	 * opens the page with no preset account.
	 */
	void doLogin(int type) {
		switch (type) {
			case 1:
				activity.startToPhoneLoginPage(null);
				break;
			case 3:
				activity.startToEmailLoginPage(null);
				break;
			case 5:
				onQuickLogin();
				break;
			case 8:
				onFacebookLogin();
				break;
			case 7:
				WeiXinLogin weiXinLogin = new WeiXinLogin();
				weiXinLogin.onLogin(getActivity(), "welsalix_sdk_change_account");
				break;
			case 9:
				onGoogleLogin();
				break;
		}
	}

}
