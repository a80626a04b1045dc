/*
 * Acts as a single entry point that sets up the manager center and the pay and user centers, then
 * forwards login, account, payment, lifecycle and user-center calls to the NPUserCenter and
 * NPPayCenter singletons. A lock-guarded status moves from uncreated to created in init and to
 * destroyed in onDestroy, and waitForCreate blocks callers until init has run. Payment first
 * checks login. When the real-name flag is 2 and the user is not verified, pay stores the order
 * and opens a real-name web page, and a broadcast receiver replays the stored order when a "Pay"
 * action arrives. init must be called with an Activity before the other calls.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.base.ManagerCenter;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.http.TLSSocketFactory;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

public class NPSdkImpl {
	private ManagerCenter managerCenter;
	
	/**
	 * Values for mStatus: 0 before init, 1 after init, 2 after onDestroy.
	 */
	public static final int STATUS_UNCREATED = 0;
	public static final int STATUS_CREATED = 1;
	public static final int STATUS_DESTROYED = 2;
	private static NPSdkImpl instance;
	/**
	 * True only while mBroadcastReceiver is registered by pay, so onDestroy unregisters it at most
	 * once per registration.
	 */
	private boolean isInit = false;
	private NPSdkImpl() {
		managerCenter = new ManagerCenter();
	}

	/**
	 * Lazily creates the one shared instance on first use.
	 */
	public static NPSdkImpl instance() {
		if (instance == null) {
			instance = new NPSdkImpl();
		}
		return instance;
	}

	public ManagerCenter getManagerCenter() {
		// Before init this only logs; the center built in the constructor is still returned.
		if (mStatus == STATUS_UNCREATED) {
			LogHelper.e("Can not find Manager Center before create!");
		}

		return managerCenter;
	}
	
	public BaseManager getManager(int id) {
		if (mStatus == STATUS_UNCREATED) {
			LogHelper.e("Can not find Manager before create!");
		}

		// The id is looked up in the manager center even before init, after the same warning as
		// getManagerCenter.
		return managerCenter.getComponent(id);
	}

	private final Lock mStatusLock = new ReentrantLock();
	private final Condition mStatusCreatedCondition = mStatusLock
			.newCondition();
	/**
	 * Volatile so the fast check in waitForCreate can read it without taking the lock.
	 */
	private volatile int mStatus = STATUS_UNCREATED;

	/**
	 * Writes the status under the lock so it cannot slip between a waiter's check and its await;
	 * only the created state wakes waiters.
	 */
	private void setState(int state) {
		mStatusLock.lock();
		try {
			mStatus = state;
			if (mStatus == STATUS_CREATED) {
				// Wake up anyone awaiting on Create
				mStatusCreatedCondition.signalAll();
			}
		} finally {
			mStatusLock.unlock();
		}
	}

	public void waitForCreate() {
		if (mStatus == STATUS_CREATED) {
			return;
		}

		mStatusLock.lock();
		try {
			// Rechecks in a loop because await can return without a signal.
			while (mStatus != STATUS_CREATED) {
				mStatusCreatedCondition.await();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			mStatusLock.unlock();
		}

	}
	
	static {
		// Runs when the class is first loaded; if the native library cannot be loaded, the class
		// fails to initialize.
		System.loadLibrary("NPSdk");
	}
	
	public void queryProducts(String[] productsId, NPProductsListener resultCallback) {
		// Sends the same request to every non-null pay manager through the named "queryProducts"
		// invocation.
		for (BaseManager payManager : getManagerCenter().getPayManagers()) {
			if (payManager != null) {
				payManager.invoke("queryProducts", productsId, resultCallback);
			}
		}
	}
	
	public void init(Context context) {
		// Below API 21 a TLSSocketFactory is installed as the process-wide default for
		// HttpsURLConnection; a failure is only logged and init continues.
		if (Build.VERSION.SDK_INT < 21) {
			try {
				HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		// The context is cast to Activity, so any other Context throws here. The status becomes
		// created only after the managers exist, so waiters wake to a usable center.
		managerCenter.onCreate((Activity)context);
		setState(STATUS_CREATED);
		NPConst.init();
		NPPayCenter.instance().init(context);
		NPUserCenter.instance().init(context);
		NPUserCenter.instance().initGooglePlay(null);
	}
	
	public void login(Activity context, NPLoginMode mode, NPLoginListener listener) {
		NPUserCenter.instance().login(context, mode, listener);
	}
	
	public void bindAccount(Activity context, NPBindAccountListener listener) {
		NPUserCenter.instance().bindAccount(context, listener);
	}
	
	public void setBindStatusListener(NPBindStatusListener listener) {
		NPUserCenter.instance().setBindStatusListener(listener);
	}
	
	public boolean isLogin() {
		return NPUserCenter.instance().isLogined();
	}
	
	public void logout(Activity context) {
		NPUserCenter.instance().logout(context);
	}
	
	public void switchAccount(Activity context) {
		NPUserCenter.instance().switchAccount(context);
	}
	
	public boolean canPurchase() {
		// Reads the static LoginInfo.canPay flag without any login check.
		return LoginInfo.canPay;
	}
	/**
	 * Registered only by pay's verification branch; on a "Pay" broadcast it repeats the payment
	 * with the info and listener that pay stored in NPPayCenter.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // Any action other than "Pay" is ignored.
            switch (action){
	            case "Pay":
	            	NPPayCenter.instance().pay((Activity)context, NPPayCenter.instance().getPayInfo(), NPPayCenter.instance().getPayListener());
	            	break;
            }
  
        }  
    }; 
	public void pay(Activity context, NPPayInfo payInfo, NPPayListener listener) {
		if (NPUserCenter.instance().isLogined()) {
			// Only a flag of 2 can require verification; any other value goes straight to payment.
			if (LoginInfo.isRealNameAuth == 2) {
				// Stored before branching so the receiver can replay this order after
				// verification.
				NPPayCenter.instance().setPayListener(listener);			
				NPPayCenter.instance().setPayInfo(payInfo);
				LogHelper.log("getVerified+++++++++++"+UserInfo.getVerified());
				if (UserInfo.getVerified() == 1) {
					NPPayCenter.instance().pay(context, payInfo, listener);
				} else {
					// Records the registration so onDestroy knows to unregister.
					isInit = true;
					IntentFilter intentFilter= new IntentFilter();
		      		intentFilter.addAction("Pay");    		
		      		context.registerReceiver(mBroadcastReceiver, intentFilter); 
		      		Intent intent = new Intent(context, NeWebViewActivity.class);
	        		//个人中心
					NPConst.IS_USER_CENTER = false;
					//邮箱登录
					NPConst.IS_EMAIL_LOGIN = false;
	        		// Both NPConst flags are cleared before the real-name page is opened with
	        		// request code 0.
	        		intent.putExtra("url", NPConst.REAL_NAME_URL);
	        		context.startActivityForResult(intent, 0);
				}
			} else {
				NPPayCenter.instance().pay(context, payInfo, listener);
			}
		} else {
			// Not logged in: no payment starts, only a toast from the "toastmsg_user_notlogin"
			// string resource.
			Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
		}
	}
	
	public void rechargeCurrency(Activity context, String order_id, NPPayListener listener) {
		if (NPUserCenter.instance().isLogined()) {
			// Forwarded only after the same login check as pay, with no real-name step.
			NPPayCenter.instance().rechargeCurrency(context, order_id, listener);
		} else {
			Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
		}
	}
	
	public void rechargeWallet(Activity context, String order_id, NPPayListener listener) {
		if (NPUserCenter.instance().isLogined()) {
			NPPayCenter.instance().rechargeWallet(context, order_id, listener);
		} else {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
		}
	}
	
	public void showFloatView(Activity context) {
		NPUserCenter.instance().showFloatView(context, 0);
	}
	
	public void hideFloatView(Activity context) {
		NPUserCenter.instance().hideFloatView(context);
	}
	
	public void exit(Activity context) {
		NPUserCenter.instance().exit(context);
	}
	
	public void onPause(Activity context) {
		NPUserCenter.instance().onPause(context);
	}
	
	public void onResume(Activity context) {
		NPUserCenter.instance().onResume(context);
	}
	
	public void onStart(Activity context) {
		NPUserCenter.instance().onStart(context);
	}
	
	public void onStop(Activity context) {
		NPUserCenter.instance().onStop(context);
	}
	
	public void onDestroy(Activity context) {
		// Skips unregistering when pay never registered the receiver.
		if (isInit) {
			isInit = false;
			context.unregisterReceiver(mBroadcastReceiver);  
		}
		// After this, waitForCreate blocks again until init runs.
		setState(STATUS_DESTROYED);
		managerCenter.onDestroy();
		NPUserCenter.instance().onDestroy(context);
	}
	
	public void realNameRegister(Activity context, String name, String mobileNum, String IDNum, NPRealNameRegListener listener) {
		NPUserCenter.instance().realNameRegister(context, name, mobileNum, IDNum, listener);
	}
	
	public void antiAddictionQuery(Activity context, NPInfoListener listener) {
		NPUserCenter.instance().antiAddictionQuery(context, listener);
	}
	
	public void submitRoleInfo(Activity context, NPRoleInfo roleInfo, NPSubmitRoleListener listener) {
		NPUserCenter.instance().submitRoleInfo(context, roleInfo, listener);
	}
	
	public void checkGiftCode(Activity context, String code, NPInfoListener listener) {
		// A gift code is checked only for a logged-in user.
		if (NPUserCenter.instance().isLogined()) {
			NPPayCenter.instance().checkGiftCode(context, code, listener);
		} else {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
		}
	}
	
	public void enterUserCenter(Activity context) {
		NPUserCenter.instance().enterUserPlatform(context);
	}
	
	public void showUserCenter(Activity context) {
		NPUserCenter.instance().showUserCenter(context);
	}
	
	public boolean hasCustomLoginToken(Activity context) {
		return NPUserCenter.instance().hasCustomLoginToken(context);
	}
	
	public void saveCustomLoginInfo(String info, NPLoginListener listener) {
		NPUserCenter.instance().saveCustomLoginInfo(info, listener);
	}
}
