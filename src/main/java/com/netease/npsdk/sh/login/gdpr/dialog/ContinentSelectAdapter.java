/*
 * Backs a ListView of continents, inflating one reusable row per entry and showing its name.
 * Alongside the list it keeps one current ContinentBean, which callers set by position and read
 * back. It can also find the index of an entry by its nano code.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.login.gdpr.ContinentBean;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class ContinentSelectAdapter extends BaseAdapter {

    private List<ContinentBean> list;
    private Context mContext;
    /**
     * Holds the bean itself, not its position, and stays null until setCurrentItem is first
     * called.
     */
    ContinentBean currentContinentBean;

    public ContinentSelectAdapter(Context context, List<ContinentBean> arrays) {
        list = arrays;
        mContext = context;
    }

    public void setCurrentItem(int position) {
        currentContinentBean = list.get(position);
    }

    /**
     * Returns the first index whose nano equals the argument, or 0 when none does, so an unknown
     * code selects the first continent. The argument must not be null.
     */
    public int getItemPositionFromNano(String nano) {

        for (int i = 0; i < list.size(); i++) {
            if (nano.equals(list.get(i).getNano())) {
                return i;
            }
        }
        return 0;
    }

    public ContinentBean getCurrentItem(){
        return currentContinentBean;
    }

    public ContinentBean getItemData(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows; getItem and getView still assume a non-null
        // list.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Rows are recycled: a new row stores its Holder as the view tag, and a reused row gets
        // the Holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater
                    .from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_region_select_list_item"), parent,
                            false);

            holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "name"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ContinentBean info = list.get(position);
        holder.tvName.setText(info.getName());
        return convertView;
    }

    class Holder {
        TextView tvName;
    }
}
