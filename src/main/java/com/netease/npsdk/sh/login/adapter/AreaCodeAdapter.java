/*
 * Feeds a list view from a string array whose entries are either "name+number" or a bare name.
 * getView inflates the row layout by resource name only when no recycled view is given. It caches
 * the two text views in a Holder tag, then splits the entry to fill them.
 */
package com.netease.npsdk.sh.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class AreaCodeAdapter extends BaseAdapter {

	private String[] sArea;
	private Context mContext;

	public AreaCodeAdapter(Context context, String[] area) {
		sArea = area;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null array and an empty array both give a count of 0.
		return sArea != null && sArea.length > 0 ? sArea.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return sArea[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_area_code_list_item"), parent, false);
			holder.tvName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_name"));
			holder.tvNumber = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "area_code_number"));
			// The tag keeps the Holder, so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String s = sArea[position];

		if (!ToolUtils.isEmtpty(s)) {
			// The plus is escaped because split takes a regex. Example: "Japan+81" sets name
			// "Japan" and number "+ 81". "Japan+" splits to one element, so neither view is
			// written.
			if (s.contains("+")) {
				String[] nameNum = s.split("\\+");
				if (nameNum.length >= 2) {
					holder.tvName.setText(nameNum[0]);
					holder.tvNumber.setText("+ " + nameNum[1]);
				}
			} else {
				holder.tvName.setText(s);
			}
		}
		return convertView;
	}

	class Holder {
		TextView tvName, tvNumber;
	}

}
