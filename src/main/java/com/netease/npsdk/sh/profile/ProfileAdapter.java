/*
 * Turns a list of integer codes into profile menu buttons, each with a label and a start-side
 * icon. Views are reused through a Holder stored in the view tag. Clicking a button reports its
 * code, not its row index, to the registered ItemClickListener.
 */
package com.netease.npsdk.sh.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Codes 1 to 6 each map to one menu entry. Any other value leaves a recycled view showing
     * whatever text and icon it had before.
     */
    private List<Integer> mList;

    public ProfileAdapter(Activity context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for an item.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final int type;
        // Inflates the button layout only for new views and caches its TextView in the tag, so
        // recycled views skip the findViewById lookup.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                    "ne_sh_profile_button"), parent, false);
            holder.button = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "btn_gdpr"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Captured in a final local so the click listener below reports the code of this bind.
        type = mList.get(position);
        if (type == 1) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_account_mannger"));
            // The icon goes on the start side: left in left-to-right layouts and right in
            // right-to-left ones.
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_icon_settings"), 0, 0, 0);
        } else if (type == 2) {
            holder.button.setText(ResourceUtils.getString(mContext, "user_profile_bind_account"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_change_user_icon_bd"), 0, 0, 0);
        } else if (type == 3) {
            // This label is fixed text rather than a localized string resource.
            holder.button.setText("GDPR");
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_icon_safe_lock"), 0, 0, 0);
        } else if (type == 4) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_privacy_policy"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_icon_privacy_policy"), 0, 0, 0);
        } else if (type == 5) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_user_agreement"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_icon_user_agreement"), 0, 0, 0);
        } else if (type == 6) {
            holder.button.setText(ResourceUtils.getString(mContext, "ne_sh_mileage_exchange"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,
                    "ne_sh_icon_mileage_exchange"), 0, 0, 0);
        }

        // A new listener is set on every bind, replacing the one a recycled view carried from its
        // previous row.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the code, e.g. 2 for the bind-account row, whatever row index that
                    // entry occupies.
                    itemClickListener.onItemClick(type);
                }
            }
        });

        return convertView;
    }

    static class Holder {
        TextView button;
    }

    /**
     * Stays null until setItemClickListener is called; until then clicks are ignored.
     */
    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Package-private, so only classes in this package can implement it. Its parameter receives
     * the menu code, not a row position.
     */
    interface ItemClickListener {
        void onItemClick(int position);
    }
}
