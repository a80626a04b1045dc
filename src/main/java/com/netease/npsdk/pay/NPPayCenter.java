/*
 * Serves as the singleton entry point for game purchases. pay copies the NPPayInfo into an
 * OrderInfo registered through NomOrderInfo, then picks a route from LoginInfo.mListPayTypes. If
 * type 2000 is present, it runs web pay through NPPayInterface with type 512; otherwise it fetches
 * pay info through PayInfoIml and shows NePayFragment. mPayListener is shared state that every
 * pay, rechargeCurrency and rechargeWallet call overwrites, and the callbacks read it when they
 * fire, so a later call redirects an earlier call's result.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

/**
 * sdk充值中心<br>
 * 游戏在初始化后，使用init方法初始化充值中心<br>
 * 需要游戏中支付时，调用pay进行支付即可<br>
 * 
 */
public class NPPayCenter implements PayManager {
	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	private static NPPayCenter instance;
	private NPPayListener mPayListener;
	private NPPayInfo mPayInfo;

	/**
	 * 默认构造函数
	 */
	private NPPayCenter() {

	}

	/**
	 * 获取充值中心单例
	 * 
	 * @return 充值中心单例
	 */
	public synchronized static NPPayCenter instance() {
		if (instance == null) {
			instance = new NPPayCenter();
		}
		return instance;
	}

	/**
	 * 初始化充值中心
	 * 
	 * @param context
	 */
	@Override
	public void init(Context context) {
		NPPayInterface.instance().init(context);
	}

	/**
	 * 充值中心提供充值方法给游戏开发者使用
	 * 
	 * @param activity
	 * @param payItem
	 *            商品及订单信息
	 * @param listener
	 *            充值结果监听
	 */
	@Override
	public void pay(final Activity activity, NPPayInfo payItem, NPPayListener listener) {
		// Stored before any async work because the web pay and pay info callbacks report through
		// this field rather than through the listener argument.
		mPayListener = listener;
		LogHelper.log("OrderInfo++++++++++++mProductId+++++++" + payItem.mProductId);
		final OrderInfo orderInfo = new OrderInfo();
		orderInfo.init(0, payItem.mProductId, payItem.productName, payItem.productPrice, payItem.orderid, payItem.callbackInfo, payItem.callbackURL,
				payItem.getCurrentcyType());
		orderInfo.setProductType(payItem.getProductType());
		orderInfo.setOldProductId(payItem.getOldProductId());
		NomOrderInfo.init(orderInfo);
		boolean isWebPay = false;
		// Assumes login has already filled this list; it is scanned until the first entry of type
		// 2000.
		List<PayType> payTypeList = LoginInfo.mListPayTypes;
		for (PayType payType : payTypeList) {
			// 2000: 网页支付
			if (payType.getType() == 2000) {
				isWebPay = true;
				break;
			}
		}
		if (isWebPay == true) {
			LogHelper.i("going to do webpay");
			// Web pay accepts only the USD currency type; any other currency gets a toast and
			// payFail code 3, and no request is sent.
			if (payItem.getCurrentcyType().equals("USD")) {
				// Cleared for the duration of web pay and set back to true in both callbacks
				// below.
				NPConst.IS_SHOW_FLOAT = false;
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NPUserCenter.instance().showFloatView(activity, 0);
						}
					});
				} else {
					Log.d("nusdk", "activity is null");
				}

				// 512 selects NPWebPay in NPPayInterface.pay, and the wrapping listener refreshes
				// the float view before forwarding the result to mPayListener.
				NPPayInterface.instance().pay(activity, 512, new NPPayListener() {

					@Override
					public void paySuccess(String orderid) {
						NPConst.IS_SHOW_FLOAT = true;
						if (activity != null) {

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									NPUserCenter.instance().showFloatView(activity, 0);
								}
							});
						} else {
							Log.d("nusdk", "activity is null");
						}
						LogHelper.i("web pay success.orderid = " + orderid);
						mPayListener.paySuccess(orderid);
					}

					@Override
					public void payFail(final int errorCode, final String erroMsg) {
						NPConst.IS_SHOW_FLOAT = true;
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									NPUserCenter.instance().showFloatView(activity, 0);
									// The failure is forwarded only from inside this UI thread
									// task, so with a null activity the game gets no payFail from
									// this path.
									mPayListener.payFail(errorCode, erroMsg);
								}
							});

						} else {
							Log.d("npsdk", "activity is null");
						}

						LogHelper.e("web pay fail, errorCode = " + errorCode + "erroMsg = " + erroMsg);
					}

				});
			} else {
				Toast.makeText(activity,
						ResourceUtils.getString(activity,"toastmsg_web_pay_currency_unsupported"),Toast.LENGTH_SHORT).show();
				listener.payFail(3, ResourceUtils.getString(activity, "toastmsg_web_pay_currency_unsupported"));
			}
		} else {
			// A result of 0 means the pay info loaded; any other result is passed on as payFail
			// code 4 with the returned message.
			PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
				@Override
				public void onCallBack(int result, String errorString) {
					if (result == 0) {
						NPSDKHelper.hideFloatView(activity);
						// The tag check stops a second NePayFragment from being added when pay
						// runs again while one is showing, and showAllowingStateLoss lets it show
						// even after state is saved.
						if (activity.getFragmentManager().findFragmentByTag("NePayFragment") == null) {
							NePayFragment payFragment = new NePayFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("orderInfo", orderInfo);
							payFragment.setArguments(bundle);
							payFragment.showAllowingStateLoss(activity.getFragmentManager(), "NePayFragment");
						}
					} else {
						mPayListener.payFail(4, errorString);
					}
				}
			});
		}
	}

	public NPPayListener getPayListener() {
		return mPayListener;
	}

	/**
	 * Only stores the value; pay itself never reads mPayInfo.
	 */
	public void setPayInfo(NPPayInfo payInfo) {
		mPayInfo = payInfo;
	}

	public NPPayInfo getPayInfo() {
		return mPayInfo;
	}

	public void setPayListener(NPPayListener listener) {
		mPayListener = listener;
	}

	public void checkGiftCode(final Activity activity, String giftCode, final NPInfoListener listener) {
		GiftInfoIml.instance().checkGiftCode(activity, giftCode, listener);
	}

	@Override
	public void rechargeCurrency(Activity activity, String orderid, NPPayListener listener) {
		mPayListener = listener;
		// Only a failed pay info request is reported here; on result 0 this method never calls the
		// listener.
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			@Override
			public void onCallBack(int result, String errorString) {
				if (result != 0) {
					mPayListener.payFail(4, errorString);
				}
			}
		});
	}

	@Override
	public void rechargeWallet(Activity activity, String orderid, NPPayListener listener) {
		// Follows the same flow as rechargeCurrency, and neither method uses orderid.
		mPayListener = listener;
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			@Override
			public void onCallBack(int result, String errorString) {
				if (result != 0) {
					mPayListener.payFail(4, errorString);
				}
			}
		});
	}
}
