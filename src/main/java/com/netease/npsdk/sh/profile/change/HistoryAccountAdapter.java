/*
 * Backs a list or grid of saved accounts, one row per User, each showing an icon and a display
 * string chosen from the user's type code. getView picks the text (raw account, masked account or
 * user name) and bindView picks the icon from the same type code. Tapping a row hands the User to
 * the owning HistoryAccountFragment through doLogin. Tapping the row's delete view opens a
 * DeleteAccountFragment, and the User leaves the list only when that dialog confirms. The list is
 * the caller's instance, so removals change it in place.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.login.DeleteAccountFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because its FragmentManager is needed to
     * show the delete dialog.
     */
    private Activity mContext;
    private HistoryAccountFragment mFragment;
    /**
     * May be null; getCount then returns 0, so no rows are requested and getView never reads it.
     */
    private List<User> mList;

    public HistoryAccountAdapter(Activity activity, HistoryAccountFragment fragment, List<User> list) {
        this.mContext = activity;
        this.mFragment = fragment;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return (mList != null ? mList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mList != null ? mList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a removal.
        return (mList != null ? position : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Only a fresh row is inflated and searched for its child views; a recycled row reuses the
        // Holder stored in its tag.
        if (convertView == null) {

            holder = new Holder();

            // attachToRoot is false because the list attaches the row itself while parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_account_item"), parent, false);
            holder.item = convertView.findViewById(ResourceUtils.getResourceId(mContext, "item"));
            holder.text = ((TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "text")));
            holder.icon = ((ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon")));
            holder.delete = (convertView.findViewById(ResourceUtils.getResourceId(mContext, "delete")));
            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();

        }

        final User user = mList.get(position);

        String account = "";

        // Types 1, 2 and 3 prefer the masked account and fall back to the raw account when it is
        // empty; types 6 to 9 show the user name; 5 and any other type show the raw account.
        switch (user.getType()) {
            case 5:
                account = user.getAccount();
                break;
            case 1:
            case 2:
            case 3:
                account = TextUtils.isEmpty(user.getMaskAccount()) ? user.getAccount() : user.getMaskAccount();
                break;
            case 8:
                account = user.getUserName();
                break;
            case 7:
                account = user.getUserName();
                break;
            case 6:
                account = user.getUserName();
                break;
            case 9:
                account = user.getUserName();
                break;
            default:
                account = user.getAccount();
                break;
        }

        // A type with no case in bindView, such as 10, sets neither the icon nor the text.
        bindView(user.getType(), account, holder.text, holder.icon);

        // Listeners are set on every bind, not only on inflate, so a recycled row acts on the user
        // now shown in it.
        holder.delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                DeleteAccountFragment deleteAccountDialogFragment = new DeleteAccountFragment();
                Bundle bundle = new Bundle();
                // The whole User goes to the dialog under the key "index".
                bundle.putSerializable("index", user);
                deleteAccountDialogFragment.setArguments(bundle);
                deleteAccountDialogFragment.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
                    @Override
                    public void onConfirm() {
                        // Removal is by object, not position, so it still hits this user if rows
                        // moved while the dialog was open.
                        mList.remove(user);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                deleteAccountDialogFragment.showAllowingStateLoss(mContext.getFragmentManager(), "DeleteAccountFragment");

            }
        });

        // Taps go to the fragment, which starts the auto-login request for this user.
        holder.item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.doLogin(user);
            }
        });

        return convertView;

    }


    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    static class Holder {
        View item;
        TextView text;
        ImageView icon;
        View delete;
    }


    /**
     * Types -1 and 5 share the quick icon and 1 and 2 share the password icon; types 0 and 4 have
     * icons here but take the default account text in getView.
     */
    private void bindView(int loginType, String account, TextView text, ImageView icon) {

        switch (loginType) {
            case 0:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_more"));
                text.setText(account);
                break;

            case 1:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                text.setText(account);
                break;

            case 2:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_password"));
                text.setText(account);
                break;

            case -1:
            case 5:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_quick"));
                text.setText(account);
                break;

            case 3:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_email"));
                text.setText(account);
                break;

            case 4:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_ne_email"));
                text.setText(account);
                break;

            case 8:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_facebook"));
                text.setText(account);
                break;

            case 9:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_google"));
                text.setText(account);
                break;

            case 7:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_login_wechat"));
                text.setText(account);
                break;

            case 6:

                icon.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_sdk_logon_vainglory"));
                text.setText(account);
                break;


            default:
                break;
        }
    }
}
