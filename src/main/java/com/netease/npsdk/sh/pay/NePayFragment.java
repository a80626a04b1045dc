/*
 * Shows a payment dialog for one order, builds a selectable row for each entry in
 * LoginInfo.mListPayTypes, and starts the chosen channel when OK is pressed. onCreateView
 * registers a broadcast receiver, reads the "orderInfo" argument, starts the billing connection
 * and builds the views. A click on OK then routes mPayType either to doPay (through
 * NPPayInterface) or to GooglePay, whose outcome comes back as broadcasts. Results, cancels and
 * failures are forwarded to NPPayCenter's pay listener, and NPConst.IS_SHOW_FLOAT is set back to
 * true with the float view shown again on each exit path. The flags isOk, isGoogle and
 * isHaveWxCode are shared between the click handler, onResume and the receiver to decide when
 * loading stays visible and when a WeChat return counts as a cancel.
 */
package com.netease.npsdk.sh.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.GooglePay;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NePayFragment extends BaseFragment {
    /**
     * Same value as Context.RECEIVER_NOT_EXPORTED; it is passed on API 33 and above so the
     * receiver does not accept broadcasts from other apps.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    /**
     * Set in both onAttach overloads and used by doPay and the Google path instead of
     * getActivity(), so pay callbacks that arrive later still have an Activity to run on.
     */
    private Activity activity;
    private OrderInfo mOrderInfo;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvPayAmount;
    private TextView tvProductName;//道具名称
    private RelativeLayout rlPayLoading;
    private Button btnOk;
    private TextView tvCancle;
    private Drawable appIcon;
    private String appName;

    /**
     * Replaced by LoginInfo.mListPayTypes in initView; list index q is also the row tag and the
     * index into imRight.
     */
    private List<PayType> mList = new ArrayList<>();
    /**
     * Type code of the selected row, taken from PayType.getType(). It starts as the first row's
     * type and stays 0 if the list is empty.
     */
    private int mPayType;
    private LinearLayout llPayChannel;
    /**
     * One check-mark image per row; the click handler swaps the selected and unselected drawables
     * across the whole array.
     */
    private ImageView[] imRight;
    private boolean isAliPay = false;
    /**
     * Becomes true once OK is pressed, so onResume only treats a return from WeChat as a cancel
     * after a payment was really started.
     */
    private boolean isOk = false;
    /**
     * Set by the close_wx_pay broadcast so the next onResume skips reporting a WeChat cancel once;
     * onResume then clears it again.
     */
    private boolean isHaveWxCode = false;
    /**
     * True only while the Google channel is running, which keeps onResume from hiding the loading
     * view before a Google result broadcast arrives.
     */
    private boolean isGoogle = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Hides the float view while the dialog is up. Cancel, success, failure and onDestroy all
        // set this back to true.
        NPConst.IS_SHOW_FLOAT = false;
        getDialog().setCanceledOnTouchOutside(false);
        // Returns true for every key, so the dialog never handles keys itself; only back does
        // anything, reporting payFail(2, "pay canceled.") just like the cancel button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                LogHelper.log("+++++++++++++A");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogHelper.log("+++++++++++++B");
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    NPPayCenter.instance().getPayListener().payFail(2, "pay canceled.");
                    dismissAllowingStateLoss();

                }
                return true;
            }
        });

        // Three of the four actions end in IUtils.getMiddleAppid(), so only broadcasts addressed
        // to this app id are matched; onReceive compares against the same strings.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("WX_HOME");
        localIntentFilter.addAction("Google_" + IUtils.getMiddleAppid());
        localIntentFilter.addAction("close_wx_pay_" + IUtils.getMiddleAppid());
        localIntentFilter.addAction("Google_Fail" + IUtils.getMiddleAppid());
        // The three-argument registerReceiver with flags exists only on API 33 and above, so older
        // devices use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(this.broadcast, localIntentFilter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            getActivity().registerReceiver(this.broadcast, localIntentFilter);
        }

        // The fragment expects an "orderInfo" Serializable argument. mOrderInfo later receives the
        // chosen pay type and is handed to GooglePay.
        mOrderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        // Starts the billing connection early, if it is not already connected, so it can be ready
        // by the time the user picks the Google channel.
        checkGooglePayConnect();
        initView(view);
        return view;
    }


    private void checkGooglePayConnect() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().connectToBillingServer(false, null);
        }
    }

    /**
     * init view
     */
    private void initView(View view) {
        llPayChannel = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));

        rlPayLoading = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));

        tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));

        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

        //设置价格
        String payAmount = String.format(Locale.CHINA, "%.2f", NomOrderInfo.getTotalFee() / 100.0f);
        LogHelper.log("amount++++++++" + NomOrderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + NomOrderInfo.getOrderId());
        LogHelper.log("product_name+++str+++++" + NomOrderInfo.getProductName());
        tvPayAmount.setText(payAmount);

        //设置product_name
        String productName = NomOrderInfo.getProductName();
        tvProductName.setText(productName);

        TextView tvCurrencyPay = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_title"));
        // The title keeps its layout text unless a currency type is set.
        if (!TextUtils.isEmpty(NomOrderInfo.getCurrentcyType())) {
            tvCurrencyPay.setText(NomOrderInfo.getCurrentcyType());
        }
        // Fills appIcon and appName from the PackageManager; if the lookup throws, both stay null,
        // so the icon has no background and the name shows empty.
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);

        //动态渲染列表
        mList = LoginInfo.mListPayTypes;
        final int size = mList.size();
        int i = ((size - 1) / 2) + 1;

        LinearLayout.LayoutParams llp_rl;
        LinearLayout.LayoutParams llp_item;
        TextView tv_name;

        RelativeLayout.LayoutParams llp_left;
        LinearLayout ll_left;
        RelativeLayout.LayoutParams llp_im_right;
        ImageView im;

        imRight = new ImageView[size];
        // Each row is a RelativeLayout holding an icon and label on the left and a check image on
        // the right, added to llPayChannel with 14dp side margins and a 6dp top margin.
        for (int q = 0; q < size; q++) {
            final RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag stores the row index, which the click listener reads back to know which
            // check image to mark.
            rl.setTag(q);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            llp_rl = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2pixel(39f));
            llp_rl.setMargins(dip2pixel(14f), dip2pixel(6f), dip2pixel(14f), 0);

            tv_name = new TextView(getActivity());
            tv_name.setShadowLayer(2, 0, 2, Color.parseColor("#FFECECEC"));

            rl.addView(tv_name, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, llp_rl);

            ll_left = new LinearLayout(getActivity());
            llp_left = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dip2pixel(21f));

            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16f), 0, 0, 0);
            rl.addView(ll_left, llp_left);

            im = new ImageView(getActivity());

            llp_item = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_item);
            tv_name = new TextView(getActivity());
            llp_item = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15f));
            llp_item.setMargins(dip2pixel(10f), 0, 0, 0);

            ll_left.addView(tv_name, llp_item);

            imRight[q] = new ImageView(getActivity());
            llp_im_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first row starts selected, matching mPayType being set from the first entry
            // below.
            if (q == 0) {
                imRight[q].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[q].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }

            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5f), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);

            rl.addView(imRight[q], llp_im_right);

            final PayType payType = mList.get(q);
            if (q == 0) {
                mPayType = payType.getType();
            }
            // Sets the label and icon per type code. 1001 and 1002 reuse the Alipay and WeChat
            // labels with their own icons, and a code not listed here leaves the row's text and
            // icon blank.
            switch (payType.getType()) {

                case 2:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 15:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_mycard"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_mycard"));
                    break;
                case 12:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case 5:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 1002:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case 16:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_samsung"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_samsung"));
                    break;
                case 1001:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 14:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_gash"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_gash"));
                    break;
                case 1003:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
            }
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks only the tapped row as selected and stores its type, so the OK button
                    // always uses the last row tapped.
                    int index = (int) rl.getTag();
                    for (int i = 0; i < size; i++) {
                        if (i == index) {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));

                        } else {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));

                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }

    }

    /**
     * Shows the loading view and hides the OK button and channel list; dissPayLoading below
     * reverses all three.
     */
    private void showPayLoading() {
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }

    private void dissPayLoading() {
        LogHelper.log("+++++++++dissPayLoading++++");
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    /**
     * Both overloads store the Activity; newer platforms call the Context version and older ones
     * the Activity version.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dismisses the dialog, shows loading and disables OK, then starts payment with the given
     * channel code; the listener forwards the outcome to NPPayCenter's pay listener.
     */
    private void doPay(int payInt) {
        dismissAllowingStateLoss();
        showPayLoading();
        btnOk.setEnabled(false);
        NPPayInterface.instance().pay(activity, payInt, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = true;
                // The float view is shown on the UI thread because paySuccess may be called from
                // another thread; the success is forwarded whether or not the activity is set.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(activity);
                        }
                    });
                } else {
                    Log.d("nusdk", "activity is null" + getActivity());
                }
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                NPPayCenter.instance().getPayListener().paySuccess(orderId);
            }

            @Override
            public void payFail(int errorCode, String errorMsg) {
                // Re-enables OK and restores the channel list before the failure is passed on.
                btnOk.setEnabled(true);
                dissPayLoading();
                NPConst.IS_SHOW_FLOAT = false;
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + errorMsg);
                final int code = errorCode;
                final String errmsg = errorMsg;
                NPConst.IS_SHOW_FLOAT = true;
                if (activity != null) {
                    // When already on the main thread the float view, failure report and close()
                    // run at once; otherwise they are posted with runOnUiThread in the same order.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        NPSDKHelper.showFloatView(activity);
                        NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                        close();

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NPSDKHelper.showFloatView(activity);
                                NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                                close();
                            }
                        });

                    }


                } else {
                    // Without an Activity the float view cannot be shown, so only the failure is
                    // reported and the fragment closed.
                    Log.d("npsdk", "activity is null");
                    NPPayCenter.instance().getPayListener().payFail(code, errmsg);
                    close();
                }

            }
        });
    }

    @Override
    public void onNoDoubleClick(View view) {
        // Views are matched by resource ids looked up by name, the same ids that initView binds to
        // tvCancle and btnOk.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            NPPayCenter.instance().getPayListener().payFail(2, "pay canceled.");
            dismissAllowingStateLoss();

        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            LogHelper.log("paytype+++++++++" + mPayType);
            isOk = true;
            NPSDKHelper.hideFloatView(getActivity());
            // The chosen type is written into the order before any channel starts, so GooglePay
            // receives it with mOrderInfo.
            mOrderInfo.setPayType(mPayType);
            switch (mPayType) {
                case 2:
                    isAliPay = true;
                    isGoogle = false;
                    doPay(2);
                    break;
                // Google payment does not go through doPay. Loading stays visible, and the result
                // arrives through the "Google_" or "Google_Fail" broadcast handled in onReceive.
                case 12:
                    isAliPay = true;
                    isGoogle = true;
                    showPayLoading();
                    GooglePay googlePay = new GooglePay(activity, mOrderInfo);
                    // launchPay runs only when checkInventory returns false.
                    if (!googlePay.checkInventory()) {
                        googlePay.launchPay();

                    }
                    break;
                // doPay receives a channel code different from the list type: 2 stays 2, 5 becomes
                // 16, 15 becomes 2048, 16 becomes 1024 and 14 becomes 256.
                case 5:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(16);
                    break;
                case 15:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(2048);
                    break;
                case 16:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(1024);
                    break;
                case 14:
                    isAliPay = false;
                    isGoogle = false;
                    doPay(256);
                    break;
                // Any other mPayType, including 0 from an empty list and 1001, 1002 and 1003,
                // reports payFail(3, "pay type not supported.") and closes the dialog.
                default:
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    NPPayCenter.instance().getPayListener().payFail(3, "pay type not supported.");
                    dismissAllowingStateLoss();
                    break;
            }
        }

    }


    /**
     * Reads the host app's own icon and label to show in the header; a lookup error is only
     * printed.
     */
    private void getAppInfo() {
        try {
            String packageName = getActivity().getPackageName();
            if (packageName != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                appIcon = applicationInfo.loadIcon(packageManager);
                appName = applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        // Restores the float flag however the dialog ends, then unregisters the receiver that
        // onCreateView registered.
        NPConst.IS_SHOW_FLOAT = true;
        if (this.broadcast != null) {
            getActivity().unregisterReceiver(this.broadcast);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.log("onResume+++++++++++++Pay+++" + isGoogle);

        super.onResume();
        // Resuming outside the Google flow hides the loading view and shows the channel list
        // again.
        if (!isGoogle) {
            dissPayLoading();
        }

        // After OK on type 5 or 1002, returning to this screen without a close_wx_pay broadcast
        // first is reported as payFail(3, "wx cancle") and the dialog closes.
        if (!isHaveWxCode && (mPayType == 5 || mPayType == 1002) && isOk) {
            isHaveWxCode = true;
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            NPPayCenter.instance().getPayListener().payFail(3, "wx cancle");
            dismissAllowingStateLoss();
        }
        // Consumes the one-time flag, so a broadcast suppresses only the resume that follows it.
        if (isHaveWxCode) {
            isHaveWxCode = false;
        }

    }

    @Override
    public void onDestroyView() {
        // Resets the loading, OK and channel visibility before the view is torn down.
        dissPayLoading();
        super.onDestroyView();
    }

    /**
     * Receives the Google result, WeChat close and WX_HOME actions registered in onCreateView;
     * action names are compared without regard to case.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent intent) {
            String action = intent.getAction();
            LogHelper.log("Google_+++++++++" + action);
            // Google success is reported with the fixed text "Pay success" as its order id.
            if (action.equalsIgnoreCase("Google_" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                NPSDKHelper.showFloatView(getActivity());
                NPPayCenter.instance().getPayListener().paySuccess("Pay success");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("Google_Fail" + IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT = true;
                NPSDKHelper.showFloatView(getActivity());
                NPPayCenter.instance().getPayListener().payFail(3, "Google Fail");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("close_wx_pay_" + IUtils.getMiddleAppid())) {
                isHaveWxCode = true;
                dissPayLoading();
            } else if (action.equalsIgnoreCase("WX_HOME")) {
                dismissAllowingStateLoss();
            }
        }
    };
}
