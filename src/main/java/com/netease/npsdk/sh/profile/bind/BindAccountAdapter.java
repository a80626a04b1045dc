/*
 * Lists the account types that can be bound for NeBindAccountActivity. Each row shows an icon and
 * a label chosen by its type, then either the bound account text or an "unbound" label with an
 * arrow. Tapping an unbound row calls back into the activity: types 7, 8 and 9 go to
 * jumpThirdParty, and every other type goes to jumpBindWelsalixAccount. Bound rows have no click
 * listener. updateStatus and setList change the data and then call notifyDataSetChanged so the
 * rows redraw.
 */
package com.netease.npsdk.sh.profile.bind;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BindAccountAdapter extends BaseAdapter {

    /**
     * Holds the four child views of one row. They are looked up once per inflated row and stored
     * as that row's tag.
     */
    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        TextView bind;
    }

    /**
     * The activity is used in two ways: as the Context for inflating views and reading resources,
     * and as the target of the row click callbacks.
     */
    private NeBindAccountActivity mContext;
    private List<BindAccountBean> mList;

    public BindAccountAdapter(NeBindAccountActivity context, List<BindAccountBean> list) {
        this.mContext = context;
        // A null list is replaced with an empty one here. setList, by contrast, stores its
        // argument unchanged.
        this.mList = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_bind_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text"));
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            holder.bind = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "bind"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The bean's type and status are cast to int before being handed to bindView's switch and
        // status test.
        BindAccountBean bean = mList.get(position);
        bindView((int) bean.getType(), (int) bean.getStatus(), bean.getAccount(), holder.item, holder.text, holder.icon, holder.bind);

        return convertView;
    }

    /**
     * Changes only the first bean whose type matches, redraws once, and then stops. If no type
     * matches, nothing changes and there is no redraw. For example, updateStatus(3, 1) marks the
     * type 3 row as bound, so it then shows its account and no longer responds to taps.
     */
    public void updateStatus(int type, int status) {
        for (BindAccountBean bean : mList) {
            if (bean.getType() == type) {
                bean.setStatus(status);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setList(List<BindAccountBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Every call sets the icon, the label, the status text and the listener, because the row view
     * may be a recycled one. A type outside the five cases skips the switch and leaves the icon
     * and label as the view last had them.
     */
    private void bindView(final int type, int status, String account, View item, TextView tv, ImageView im, TextView bind) {
        // type: 1 手机, 3 邮箱, 7 微信, 8 Facebook, 9 Google
        switch (type) {
            case 1:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                tv.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_phone"));
                break;
            case 3:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                tv.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_email"));
                break;
            case 8:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_facebook"));
                break;
            case 9:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                tv.setText(ResourceUtils.getString(mContext, "ne_sh_login_type_google"));
                break;
            case 7:
                im.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
                tv.setText(ResourceUtils.getString(mContext, "ne_sh_bind_type_wx"));
                break;
        }

        // status 1: 已绑定
        if (status == 1) {
            // TextUtils.isEmpty is true for both null and "", so a missing account shows as blank
            // text.
            bind.setText(TextUtils.isEmpty(account) ? "" : account);
            // Clearing all four drawables removes the arrow that a recycled unbound row may still
            // carry.
            bind.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            bind.setText(ResourceUtils.getString(mContext, "ne_sh_bind_state_unbind"));
            // The arrow is placed in the end slot, which is relative: it appears on the right in
            // left-to-right layouts and on the left in right-to-left ones.
            bind.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceUtils.getDrawableId(mContext, "ne_sh_btn_sdk_user_next_page"), 0);
        }

        // Setting a null listener on bound rows also removes any listener left on a recycled view.
        // The listener captures the final parameter type, so the tap is routed by the type the row
        // had when it was bound.
        item.setOnClickListener(status == 1 ? null : new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A tap on a type 8 row calls jumpThirdParty(8). Types 1 and 3 fall through to
                // jumpBindWelsalixAccount.
                if (type == 8 || type == 9 || type == 7){
                    mContext.jumpThirdParty(type);
                } else {
                    mContext.jumpBindWelsalixAccount(type);
                }
            }
        });
    }
}
