/*
 * Builds and shows a bottom popup panel of platform icons over an Activity, and starts a share to
 * the platform whose icon is tapped. showShareView creates the popup, dims the window, copies the
 * platform names and calls initView. initView lays the icons out in rows of at most five and binds
 * each icon to its platform. The fields carry state from one call to the next: each call first
 * dismisses the previous popup. isClick records whether an icon was tapped, so the dismiss
 * listener reports onFinish only when the panel closes without a choice.
 */
package com.welsalix.tool.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.utils.ToolUtils;

import java.util.List;

public class SharePopUpWindow {
    /**
     * The largest number of icons in one row; initView uses it both to count rows and to map a row
     * and column back to an index in mShareTypes.
     */
    private final int MAX_NUM=5;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private ShareContent mEntry;
    private String[] mShareTypes;
    /**
     * Set when an icon is tapped; the dismiss listener reads it to skip onFinish. A close by the
     * close button, an outside touch or back therefore reports onFinish.
     */
    private boolean isClick=false;
    /**
     * show the share panel with one icon for each platform name
     * @param shareNum the platform names, e.g. "weibo", "wechat", "qq", "line"
     * @param entry the content to share
     */
    public  void showShareView(List<String> shareNum, ShareContent entry,Context context)
    {
        // The context is cast to Activity here and in setBackgroundAlpha, so it has to be an
        // Activity.
        this.mContext=context;
        this.mEntry=entry;
        // A fresh content view is inflated on every call, so icons from an earlier call are not
        // carried over.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.share_windows_view, null);
        Log.d(SharePopUpWindow.class.getSimpleName(),"check  the popupwindow first");
        // Closes any popup still showing from an earlier call. Its dismiss listener runs now,
        // before isClick is reset, so it still sees whether that earlier panel had an icon tapped.
        dissMissView();
        isClick=false;
        // The popup has a fixed size of 344 by 160 dp, converted to pixels for this screen.
        mPopupWindow = new PopupWindow(mContentView, ToolUtils.dip2pixel(mContext,344), ToolUtils.dip2pixel(mContext,160));
        mPopupWindow.setFocusable(true);
        // A background drawable is set together with outside touch so that tapping outside the
        // panel closes it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        //设置触摸点击事件
        mPopupWindow.setTouchable(true);
        //设置动画显示效果
        mPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        Log.d(SharePopUpWindow.class.getSimpleName(),"show popup window");
        ((Activity)mContext).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if(mPopupWindow!=null){
                  Log.d(SharePopUpWindow.class.getSimpleName(),"show popup window");
                  mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
                }

            }
        });
        // Dims the whole Activity window to half opacity while the panel is up; the dismiss
        // listener restores it to 1.
        setBackgroundAlpha(context,0.5f);//设置屏幕透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 点击屏幕和按back键的时候窗口消失
            @Override
            public void onDismiss() {
                // onFinish is reported only when a listener is registered and no icon was tapped;
                // the alpha reset below runs on every dismissal.
                if(NeshShareTool.getInstance(mContext).getShareListener()!=null) {
                    if(!isClick)
                        NeshShareTool.getInstance(mContext).getShareListener().onFinish();
                }
                setBackgroundAlpha(context,1f);
            }
        });
        // Copies the names into an array in list order, which becomes the left-to-right,
        // top-to-bottom order of the icons.
        mShareTypes=new String[shareNum.size()];
        for (int i=0;i<shareNum.size();i++){
            mShareTypes[i]=shareNum.get(i);
        }
        initView(mContentView);
    }

    /**
     * Adds one horizontal row per five names to the share_content layout and one 44 dp icon per
     * name. Each icon gets a click listener that starts the share and closes the panel.
     */
    private void initView(View contentView) {
        ImageView close= (ImageView) contentView.findViewById(R.id.close_windows);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
        //the content view for the share
        LinearLayout shareContent= (LinearLayout) contentView.findViewById(R.id.share_content);
        shareContent.setGravity(Gravity.CENTER);
        //how many line for the layout
        int shareNum=mShareTypes.length;
        // The row count is the ceiling of shareNum over MAX_NUM: 7 names give (7-1)/5+1 = 2 rows
        // and 5 names give 1. 0 names give (-1)/5+1 = 1, because integer division rounds toward
        // zero, so one empty row is still added.
        int lineNum=(shareNum-1)/MAX_NUM+1;
        Log.e("sys", "+++++++" + lineNum);
        //add the linelayout into the parent
        for(int i=0;i<lineNum;i++)
        {
            LinearLayout lineLayout=new LinearLayout(mContext);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            shareContent.addView(lineLayout,params);
            //the last of several lines is aligned to the start, the others are centered
            if(i>=lineNum-1&&lineNum!=1)
            {
                lineLayout.setGravity(Gravity.START);
                // The 11 dp top margin separates the last row from the full rows above it; a
                // single row gets no margin.
                params.setMargins(0, ToolUtils.dip2pixel(mContext,11),0,0);
            }
            else
            {
                lineLayout.setGravity(Gravity.CENTER);
                params.setMargins(0,0,0,0);
            }
            //add the imageview for the sharetype
            int lineShareNum=MAX_NUM;
            // Only the last row can be short. With 7 names, row 1 holds (7-5)%5 = 2 icons. With 10
            // names, row 1 gives (10-5)%5 = 0, which is raised back to 5. With no names the count
            // stays 0, so the single row is left empty.
            if(i>=lineNum-1)
            {
                lineShareNum=(shareNum-i*MAX_NUM)%MAX_NUM;
                if(lineShareNum==0&&shareNum>0){
                    lineShareNum=MAX_NUM;
                }
            }
            //add the image view into the linelayout
            Log.e("sys", "++++++++" + lineShareNum);
            for(int j=0;j<lineShareNum;j++)
            {
                ImageView imageView=new ImageView(mContext);
                LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(ToolUtils.dip2pixel(mContext,44),ToolUtils.dip2pixel(mContext,44));
                imageView.setPadding(0, 0, 0, 0);
                // A 19 dp gap follows each icon except the last in its row, so the row's width
                // ends at its last icon.
                if(j<lineShareNum-1){
                  imageParams.setMargins(0, 0, ToolUtils.dip2pixel(mContext, 19), 0);
                }
                lineLayout.addView(imageView,imageParams);
                // Row and column map back to the list position; for example, row 1, column 2 gives
                // 1*5+2 = index 7.
                int currentPos = i*MAX_NUM+j;
                Log.e("sys", "index+++++++" + currentPos);
                // Names are matched without regard to case, and the lowered name is captured for
                // the click listener. A name that matches no case gets no icon image. Tapping it
                // only sets isClick and closes the panel, with no share call.
                final String shareTypes=mShareTypes[currentPos].toLowerCase();
                switch (shareTypes){
                    case "messager":
                        imageView.setBackgroundResource(R.drawable.icon_messagers);
                        break;
                    case "line":
                        imageView.setBackgroundResource(R.drawable.icon_line);
                        break;
                    case "qq":
                        imageView.setBackgroundResource(R.drawable.icon_qq);
                        break;
                    case "qqzone":
                        imageView.setBackgroundResource(R.drawable.icon_qqzone);
                        break;
                    case "weibo":
                        imageView.setBackgroundResource(R.drawable.icon_weibo);
                        break;
                    case "wechat":
                        imageView.setBackgroundResource(R.drawable.icon_wechat);
                        break;
                    case "timeline":
                        imageView.setBackgroundResource(R.drawable.icon_friend);
                        break;
                    case "facebook":
                        imageView.setBackgroundResource(R.drawable.icon_facebook);
                        break;
                    case "twitter":
                        imageView.setBackgroundResource(R.drawable.icon_twitter);
                        break;

                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isClick is set before dismissal so that the dismiss listener triggered
                        // by dissMissView skips onFinish for a tapped icon.
                        isClick=true;
                        switch (shareTypes){
                            case "weibo":
                                // Each case passes the same content, its ShareType and the tool's
                                // current listener, and differs only in the PlatformType.
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_WEIBO, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "line":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_LINE, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "qq":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(), PlatformType.PLATFORM_TYPE_QQ, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "qqzone":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_QQZONE, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "wechat":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(), PlatformType.PLATFORM_TYPE_WECHAT, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "timeline":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_TIMELINE, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "facebook":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_FACEBOOK, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "messager":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_MESSAGER, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                            case "twitter":
                                NeshShareTool.getInstance(mContext).shareToPlatform(mEntry, mEntry.getShareType(),PlatformType.PLATFORM_TYPE_TWITTER, NeshShareTool.getInstance(mContext).getShareListener());
                                break;
                        }
                        // Closing after the share call also restores the window alpha through the
                        // dismiss listener.
                        dissMissView();
                    }
                });
                Log.d(SharePopUpWindow.class.getSimpleName(),"inner loop");
            }
            Log.d(SharePopUpWindow.class.getSimpleName(),"outer loop");
        }
    }

    /**
     * 设置屏幕的背景透明度
     */
    public void setBackgroundAlpha(Context context, float bgAlpha) {
        // Applies the alpha to the whole Activity window: 0.5 dims it while the panel is up and 1
        // restores it. The attributes are set back on the window so the change takes effect.
        Activity acitivity = ((Activity) context);
        WindowManager.LayoutParams lp = acitivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        acitivity.getWindow().setAttributes(lp);
    }
    /**
     * Dismisses and clears the popup only while it is showing. A popup already closed by touch or
     * back keeps its reference until the next showShareView replaces it.
     */
    public void dissMissView(){
        if (mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow=null;
        }
    }
}
