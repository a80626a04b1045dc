/*
 * Shows a set of avatar image URLs in an adapter view and marks one of them as chosen. Each row's
 * image is loaded into a circular image view through the shared ImageLoader, using the options
 * built in the constructor. The chosen row gets a visible mark view and a 2 dp green border, and
 * every other row is drawn without them. The choice is stored only in mCurrentPostion and changes
 * only through selectItem, which asks the adapter view to redraw. Each inflated row keeps its
 * child views in a Holder stored as the view's tag, so they are looked up once and reused when the
 * row is recycled.
 */
package com.netease.npsdk.sh.profile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    /**
     * The value -1 matches no row position, so at first every row takes the unselected branch in
     * getView.
     */
    private int mCurrentPostion = -1;

    public DisplayImageOptions mOptions;

    public NeSelectUserIconAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        // One default avatar drawable covers three cases: while the image loads, when loading
        // fails, and when the URL is empty. Images are cached in memory and on disk, and are
        // decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(context, "ne_sh_avatar_default"))
                .build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter view never calls getView for that list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position itself, so it tracks position and not the URL at that
        // position.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflating the row and looking up its child views happens only when there is no recycled
        // view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_select_user_icon_item"), parent, false);
            holder = new Holder();
            holder.imIcon = (NeCircleImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon"));
            holder.imSelect = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon_select"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0) {
            LogHelper.log("url++++1+++" + mList.get(position));
            ImageLoader.getInstance().displayImage(mList.get(position), holder.imIcon, mOptions);
            //初始化下，因为view是复用的
            if (mCurrentPostion == position) {
                holder.imSelect.setVisibility(View.VISIBLE);
                holder.imIcon.setBorderWidth(ToolUtils.dip2pixel(mContext, 2.0F));
                holder.imIcon.setBorderOverlay(true);
                holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
            } else {
                holder.imIcon.setBorderColor(0);
                holder.imSelect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 刷新UI，选中某个Item
     *
     * @param position 选择的位置
     */
    public void selectItem(int position) {
        // Calling notifyDataSetChanged makes visible rows run getView again, which moves the
        // highlight. For example, after selectItem(2) follows selectItem(0), row 0 loses its
        // border and row 2 gains it. Passing -1 clears the highlight from every row.
        this.mCurrentPostion = position;
        this.notifyDataSetChanged();
    }

    /**
     * View的复用
     */
    class Holder {
        private NeCircleImageView imIcon;
        private ImageView imSelect;
    }

}
