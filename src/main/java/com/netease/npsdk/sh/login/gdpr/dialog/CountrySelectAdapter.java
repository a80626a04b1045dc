/*
 * Backs a ListView of countries for one continent, inflating the same row layout as the continent
 * adapter and showing each country's name. It keeps one current CountryBean, which callers set by
 * position. setList swaps in another continent's countries and refreshes the list. Lookup by code
 * matches each entry's letterTwo value.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class CountrySelectAdapter extends BaseAdapter {

    private List<CountryBean> list;
    private Context mContext;
    /**
     * Holds the bean, not its position. setList leaves it unchanged, so after a swap it can point
     * to a country that is no longer in the list until setCurrentItem is called.
     */
    CountryBean currentCountryBean;

    public CountrySelectAdapter(Context context, List<CountryBean> list) {
        this.list = list;
        this.mContext = context;
    }

    public void setList(List<CountryBean> list) {
        this.list = list;
        // Tells the ListView to redraw its rows from the new list.
        notifyDataSetChanged();
    }

    public CountryBean getItemData(int position) {
        return list.get(position);
    }

    public void setCurrentItem(int position) {
        currentCountryBean = list.get(position);
    }

    public CountryBean getCurrentItem() {
        return currentCountryBean;
    }

    /**
     * Returns the first index whose letterTwo equals the argument, or 0 when none does. The
     * argument must not be null.
     */
    public int getItemPositionFromNano(String letterTwo) {

        for (int i = 0; i < list.size(); i++) {
            if (letterTwo.equals(list.get(i).getLetterTwo())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows; getItem, getView and the lookup still assume a
        // non-null list.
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
        // The Holder is kept in the row's tag, so a recycled row skips findViewById.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater
                    .from(mContext)
                    .inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_region_select_list_item"), parent,
                            false);

            holder.tvName = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(mContext, "name"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CountryBean info = list.get(position);
        holder.tvName.setText(info.getName());
        return convertView;
    }

    class Holder {
        TextView tvName;
    }
}
