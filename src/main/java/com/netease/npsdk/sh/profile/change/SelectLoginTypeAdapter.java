/*
 * Supplies a GridView with one row per LoginType. getView inflates or recycles a row, hides its
 * delete control, shows its arrow, and routes a tap back to SelectLoginTypeFragment.doLogin with
 * the row's type code. bindView maps that same code to an icon and a label. The list passed in is
 * kept by reference, not copied.
 */
package com.netease.npsdk.sh.profile.change;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class SelectLoginTypeAdapter extends BaseAdapter {

	private List<LoginType> mList;
	private Context mContext;
	private SelectLoginTypeFragment fragment;

	public SelectLoginTypeAdapter(Context context, SelectLoginTypeFragment fragment, List<LoginType> list) {
		mContext = context;
		this.fragment = fragment;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list makes the adapter empty, so getItem and getView are never asked for rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable if the list changes.
		return mList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its child views are looked up once, then kept in a Holder in
		// the tag. A recycled row reads them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			// Passing the parent with false gives the row its layout params without attaching it;
			// the GridView attaches it.
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_account_item"), parent, false);
			holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
			holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
			holder.delete = convertView.findViewById(ResourceUtils.getResourceId(mContext, "delete"));
			holder.arrow = convertView.findViewById(ResourceUtils.getResourceId(mContext, "arrow"));

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// These are set on every bind because a recycled row keeps whatever visibility it had
		// before.
		holder.delete.setVisibility(View.GONE);
		holder.arrow.setVisibility(View.VISIBLE);
		// Final, so the listener captures this row's type. A new listener is set on each bind, so
		// a recycled row never fires the type of its earlier position.
		final LoginType loginType = mList.get(position);

		holder.item.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				fragment.doLogin(loginType.getType());
			}
		});
		bindView(loginType.getType(), holder.text, holder.icon);
		return convertView;
	}

	/**
	 * Example: code 7 gets the wechat icon and label. Codes -1 and 5 share the quick icon and
	 * label, 3 and 4 share the email label with different icons, and 1 and 2 share the password
	 * icon. A code with no case leaves the icon and text as they were.
	 */
	private void bindView(int type, TextView tv, ImageView im) {
		switch (type) {
			case 0:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_more"));
				tv.setText(ResourceUtils.getString(mContext, "more_login_type"));
				break;
			case -1:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
				break;
			case 1:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_phone"));
				break;
			case 2:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_phone_pass"));
				break;
			case 3:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_email"));
				break;
			case 4:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_email"));
				break;
			case 5:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_quick"));
				break;
			case 6:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_logon_vainglory"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_vg"));
				break;
			case 7:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_wx"));
				break;
			case 8:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_facebook"));
				break;
			case 9:
				im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
				tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_google"));
				break;
		}
	}

	/**
	 * Holds the looked-up child views of one row so rebinding skips findViewById.
	 */
	static class Holder {
		ImageView icon;
		TextView text;
		View item;
		View delete;
		View arrow;
	}

}
