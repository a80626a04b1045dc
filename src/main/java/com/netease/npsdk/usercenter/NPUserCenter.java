/*
 * Serves as the SDK's account entry point, a single process-wide object that init must prepare
 * before anything else. init stores the context, reloads saved accounts into accountList, loads
 * the login configuration and binds the floating-view service once that configuration succeeds.
 * login checks the init flag, registers a receiver for account-change broadcasts once, stores the
 * caller's listener and then chooses a silent or an active flow. Each flow picks an auto-login
 * dialog or fragment, or a first-login, select or second-login fragment, from the saved token, the
 * account list and the static LoginInfo settings. logout, switchAccount, role submission,
 * real-name registration and anti-addiction queries start their work by constructing a protocol
 * object, while the lifecycle hooks show or hide the float view and release the receiver and
 * service binding. The stored context is cast to Activity by both login flows and by the billing
 * helpers, so those paths need init to have received an Activity.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.silent.AutoLoginTokenFragment;
import com.netease.npsdk.sh.login.silent.FirstLoginFragment;
import com.netease.npsdk.sh.login.silent.SelectLoginFragment;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.WelsalixResult;
import com.netease.npsdk.usercenter.chunk.HasWelsalixAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.RealNameRegProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.protocol.SwitchAccountProtocol;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号系统的功能实现，对外提供调用的接口方法是NPUserCenter对象，
 * 通过该对象来实现登陆、提交角色上报、切换账号、注销登陆、实名注册等等功能
 */
public class NPUserCenter implements UserManager {

    /**
     * init clears this list before AccountUtil.loadHistoryAccount runs; both login flows read its
     * size to choose between a first-time login screen (empty) and the returning-user path
     * (non-empty).
     */
    public LinkedList<User> accountList = new LinkedList<User>();
    
    /**
     * Static, so hideAutoLogin can reach it without the instance; activeLoginStyle assigns it and
     * hideAutoLogin clears it after dismissing.
     */
    private static AutoLoginDialog autoLoginDig = null;

    /**
     * Stays null until login or saveCustomLoginInfo assigns it; the broadcast receiver and the
     * private login() reach it through getLoginListener.
     */
    private NPLoginListener yjLoginListener;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected, so every use checks it for
     * null first.
     */
    private FloatViewService mFloatViewService;
    
    /**
     * True while broadcastReceiver is registered; login registers only when it is false, and
     * logout, switchAccount and onDestroy unregister only when it is true, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean brTag = false;

    /**
     * Holds the result of bindService in init; onDestroy unbinds only when it is true and then
     * resets it.
     */
    private boolean isConnected = false;

    /**
     * Action names carry the middle app id as a suffix and are compared without regard to case,
     * e.g. with app id 1234 the action is "ChangeUser_1234". ResetPwd is in the filter but matches
     * no branch here, so it has no effect.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("ChangeUser_"+ IUtils.getMiddleAppid())) {
                Toast.makeText(mApplictionContext, ResourceUtils.getString(mApplictionContext, "toastmsg_login_out"), Toast.LENGTH_SHORT).show();
                // Code 90881 with the switch-account message is the same report the private
                // login() sends for BindAccount.
                NPUserCenter.instance().getLoginListener().logoutSuccess(90881, WelsalixResult.SWITCH_ACCOUNT_MSG);
            } else if (action.equalsIgnoreCase("BindAccount_"+ IUtils.getMiddleAppid())){
                login();
            }
        }
    };
    
    public NPLoginListener getLoginListener(){
        return yjLoginListener;
    }
    
    private final static class InstanceHolder {
        // 这里使用volatile关键字更稳妥，避免无序化指令可能导致的指针指向问题
        public static volatile NPUserCenter instance = null;

        static {
            // 只执行一次，静态构造函数在多线程下也是安全的
            instance = new NPUserCenter();
        }
    }

    /**
     * Private so the holder's static initializer creates the only instance.
     */
    private NPUserCenter() {
    }
    
    public static NPUserCenter instance() {
        //首次调用时加载InstanceHolder并创建NPUserCenter对象
        return InstanceHolder.instance;
    }
    
    /**
     * Reads the context stored by init, so it depends on init having run.
     */
    public boolean isLandScreen() {
    	return ToolUtils.isLandScreen(mApplictionContext);
    }
    
    @Override
    public void init(final Context context) {
    	// instance() and this are the same object, because the private constructor is only called
    	// by the holder.
    	NPUserCenter userCenter = NPUserCenter.instance();
        userCenter.mApplictionContext = context;
        //添加账户列表在内存中保存
        LogHelper.log("Check before load #size:" + userCenter.accountList.size());
        // Cleared first so a repeated init starts from an empty list before the saved history is
        // loaded.
        userCenter.accountList.clear();
        AccountUtil.loadHistoryAccount(context);
        for(int i = 0; i < userCenter.accountList.size(); i++) {
        	LogHelper.log("Check after load #account:" + userCenter.accountList.get(i).getAccount());
        }
        // The float view service is bound only on success; onInitFail does nothing, so after a
        // failure mFloatViewService stays null and showFloatView shows nothing.
        LoginInfo.initLoginConfig(context, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
                //初始化成功之后绑定悬浮窗服务
                try {
                    Intent intent = new Intent(context, FloatViewService.class);
                    // A thrown exception is swallowed and leaves isConnected false, which keeps
                    // onDestroy from calling unbindService.
                    isConnected = context.bindService(intent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onInitFail(String msg) {
            }
        });
        DeviceInfo.init(context);
        IUtils.init(context);
        // The init flag is set at the end regardless of which config callback runs; login refuses
        // to start while it is false.
        IUtils.setInitFlag(true);
    }
    
    @Override
    public void login(Activity activity, NPLoginMode loginMode, NPLoginListener loginListener) {
    	
    	LogHelper.log("Login: brTag = " + brTag);
        if (!IUtils.getInitFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_init_fail"), Toast.LENGTH_LONG).show();
            return;
        }

        // Registration happens on the application context stored by init, once per registered
        // period; logout, switchAccount and onDestroy reset brTag so the next login registers
        // again.
        if (!brTag) {
        	long appid = IUtils.getMiddleAppid();
        	LogHelper.log("getMiddleAppid:" + appid);
            IntentFilter filter = new IntentFilter();
            filter.addAction("ChangeUser_"+ IUtils.getMiddleAppid());
            filter.addAction("ResetPwd_"+ IUtils.getMiddleAppid());
            filter.addAction("BindAccount_"+ IUtils.getMiddleAppid());
            // From Android 13 the call passes RECEIVER_NOT_EXPORTED so other apps cannot deliver
            // these actions; older versions use the two-argument form, which has no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mApplictionContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplictionContext.registerReceiver(broadcastReceiver, filter);
            }
            brTag = true;
        }

        // Stored before the flow branches so the fragments and dialogs they open can report
        // through getLoginListener.
        yjLoginListener = loginListener;
        //保存登录之前的context
        WelsalixLoginUtils.getInstance().setCurrentContext(activity);

         //静默登录情况下会执行
        if (LoginInfo.isSilentLogin()) {
            silentLoginStyle(activity, loginMode);
        } else {//普通默认登陆方式go this way
            activeLoginStyle(activity, loginMode);
        }
    }

    /*
        静默登录
     */
    private void silentLoginStyle(Activity activity, NPLoginMode loginMode) {
        //silent_ui
        FragmentManager fm = ((Activity) mApplictionContext).getFragmentManager();
        // The fragment manager above comes from the init context, not from the activity argument;
        // a saved login flag with a non-empty token counts as a live session and goes straight to
        // token auto-login.
        boolean lastLogined = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);

        // A null token and an empty token are both treated as no session.
        if (lastLogined && token != null && !token.equals("")) {

            UserInfo.loadLastLoginInfo(activity);
            AutoLoginTokenFragment fragment = new AutoLoginTokenFragment();
            fragment.showAllowingStateLoss(fm, AutoLoginTokenFragment.class.getSimpleName());
        } else {

            // A custom-mode login without a live session fails at once with
            // "CustomerLoginTokenInvalid" and shows no UI.
            if(NPLoginMode.CUSTOM_LOGIN == loginMode){
                yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                return;
            }

            // With no saved accounts, type 9 wins over type 5, and the select fragment is the
            // fallback. Example: if mListLoginTypes holds types 5 and 9, the first loop finds 9,
            // shows FirstLoginFragment.newInstance(9) and returns before type 5 is checked.
            if (NPUserCenter.instance().accountList.size() == 0) {

                boolean isSnsLogin = false;
                for (LoginType type : LoginInfo.mListLoginTypes) {
                    if (type.getType() == 9) {
                        isSnsLogin = true;
                        break;
                    }
                }
                if (isSnsLogin) {
                    FirstLoginFragment fragment = FirstLoginFragment
                            .newInstance(9);
                    fragment.showAllowingStateLoss(fm,
                            FirstLoginFragment.class.getSimpleName());
                    return;
                }

                boolean isThirdLogin = false;
                for (LoginType type : LoginInfo.mListLoginTypes) {
                    if (type.getType() == 5) {
                        isThirdLogin = true;
                        break;
                    }
                }

                if (isThirdLogin) {
                    FirstLoginFragment fragment = FirstLoginFragment
                            .newInstance(5);
                    fragment.showAllowingStateLoss(fm,
                            FirstLoginFragment.class.getSimpleName());
                    return;
                }
                SelectLoginFragment fragment = new SelectLoginFragment();
                fragment.showAllowingStateLoss(fm,
                        SelectLoginFragment.class.getSimpleName());
            } else {
                // Saved accounts but no live token still lead to the auto-login fragment, after
                // the last login info is loaded into UserInfo.
                UserInfo.loadLastLoginInfo(activity);
                AutoLoginTokenFragment fragment = new AutoLoginTokenFragment();
                fragment.showAllowingStateLoss(fm,
                        AutoLoginTokenFragment.class.getSimpleName());
            }
        }
    }

    /**
     * 默认登录方式
     * @param activity
     */
    private void activeLoginStyle(Activity activity, NPLoginMode loginMode) {
        //welsalix_ui
        boolean lastLogined = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);

        Activity welsalixActivity = (Activity) mApplictionContext;

        FragmentManager fm = welsalixActivity.getFragmentManager();
        // One transaction is opened up front; only the no-session, empty-list branch commits it,
        // and the other branches leave it unused.
        FragmentTransaction welsalixTransaction = fm.beginTransaction();
        // Session branch: UserInfo is filled from the saved values before the auto-login dialog
        // appears, so the dialog and later calls read the restored account.
        if (lastLogined && token != null && !token.equals("")) {
            //该分支是登录态
            UserInfo.setLoginType(AccountUtil.getLoginType(activity));
            // The saved uid must be decimal digits; Long.parseLong throws NumberFormatException
            // otherwise.
            UserInfo.setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
            UserInfo.setUserName(AccountUtil.getAccount(activity));
            UserInfo.setSessionId(AccountUtil.getLoginToken(activity));
            UserInfo.setAccount(AccountUtil.getAccount(activity));

            // When the activity is finishing no dialog is shown and autoLoginDig keeps its earlier
            // value.
            if(!activity.isFinishing()){
                autoLoginDig = new AutoLoginDialog(activity);
                autoLoginDig.show();
            }



        } else {
            //上次未登录或登录态过期，则跳转到不同的登录Fragment

            if(NPLoginMode.CUSTOM_LOGIN == loginMode){
                //自定义登录，若无用户登录态，直接回调错误码
                yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                return;
            }

            // LoginInfo.mType picks the first-login screen; values other than 0 to 3 match no
            // case, so nothing is added or committed.
            if (NPUserCenter.instance().accountList.size() == 0) {

                //如果用户列表空，按登录配置类型显示对应的登录Fragment
                switch (LoginInfo.mType) {
                    // Type 0 adds NeLoginFragment with islogin, isshow and issecond false and
                    // noShowNumber true.
                    case 0:
                        NeLoginFragment mNeLoginFragment = new NeLoginFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("islogin", false);
                        bundle.putBoolean("isshow", false);
                        bundle.putBoolean("issecond", false);
                        bundle.putBoolean("noShowNumber", true);
                        mNeLoginFragment.setArguments(bundle);

                        welsalixTransaction.add(mNeLoginFragment, "NeLoginFragment");
                        welsalixTransaction.commitAllowingStateLoss();
                        break;
                    case 1:
                        NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                        Bundle bundle_thrid = new Bundle();
                        bundle_thrid.putBoolean("isshow", false);
                        bundle_thrid.putBoolean("issecond", false);
                        mNeThridLoginFragment.setArguments(bundle_thrid);
                        // Cases 1 and 2 add the same fragment with the same arguments, under the
                        // tag "NeWelsalixLoginFragment".
                        welsalixTransaction.add(mNeThridLoginFragment, "NeWelsalixLoginFragment");
                        welsalixTransaction.commitAllowingStateLoss();
                        break;
                    case 2:
                        NeThridLoginFragment mThridLoginFragment = new NeThridLoginFragment();
                        Bundle bundle_se = new Bundle();
                        bundle_se.putBoolean("isshow", false);
                        bundle_se.putBoolean("issecond", false);
                        mThridLoginFragment.setArguments(bundle_se);
                        welsalixTransaction.add(mThridLoginFragment, "NeWelsalixLoginFragment");
                        welsalixTransaction.commitAllowingStateLoss();
                        break;
                    // Type 3 uses the same flags as type 0 except that islogin is not set.
                    case 3:
                        NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                        Bundle bundle_welsalix = new Bundle();
                        bundle_welsalix.putBoolean("isshow", false);
                        bundle_welsalix.putBoolean("issecond", false);
                        bundle_welsalix.putBoolean("noShowNumber", true);

                        mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                        welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                        welsalixTransaction.commitAllowingStateLoss();
                        break;

                }

            } else {
                //如果用户列表非空
                Activity launchFragmentActivity = (Activity) mApplictionContext;

                // Returning users get SecondLoginFragment through a new transaction on the same
                // init context.
                SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                FragmentTransaction transaction = launchFragmentActivity.getFragmentManager().beginTransaction();
                transaction.add(secondLoginFragment, "SecondLoginFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 隐藏自动登录对话框
     */
    public static void hideAutoLogin() {
        // Only a dialog that is showing is dismissed and released; one that is not showing stays
        // referenced.
        if(autoLoginDig != null && autoLoginDig.isShowing()){
            autoLoginDig.dismiss();
            autoLoginDig = null;
        }
    }
    
    /**
     * Set by init and cast to Activity in both login flows, initGooglePlay and queryInventory, so
     * those calls need an Activity here.
     */
    private Context mApplictionContext;

    /**
     * Package-private and only stored and returned in this class.
     */
    NPBindStatusListener bindStatusListener;
    
    public void setBindStatusListener(NPBindStatusListener listener){
    	bindStatusListener = listener;
    }
    
    public NPBindStatusListener getBindStatusListener() {
    	return bindStatusListener;
    }
    
    /**
     * Held from bindAccount until invokeBindListener reports once and clears it.
     */
    private NPBindAccountListener bindAccountListener;
    
    @Override
    public void bindAccount(final Activity activity, NPBindAccountListener listener){
    	
    	bindAccountListener = listener;
    	// This early failure calls the listener directly rather than through invokeBindListener,
    	// so bindAccountListener keeps the reference.
    	if (!NPConst.INIT_SUCCESS || !IUtils.getLoginFlag()) {
    		listener.onFailure("bind_failure");
    		return;
    	}
    	
    	// Only login types 5, 7, 8 and 9 go on to the server check; every other type fails with
    	// "bind_failure".
    	if (UserInfo.getLoginType() == 5 || UserInfo.getLoginType() == 7 || UserInfo.getLoginType() == 8
        		|| UserInfo.getLoginType() == 9) {
    		boolean hasWelsalixLoginType = false;
    		// Config types 0 and 3 qualify directly; otherwise the enabled list must contain type
    		// 1 or 3. Example: mType 1 with list types {5, 3} sets the flag on the second entry.
    		if (LoginInfo.mType == 0) {
				hasWelsalixLoginType = true;
			} else if(LoginInfo.mType == 3) {
				hasWelsalixLoginType = true;
			} else {
				for (LoginType loginType:LoginInfo.mListLoginTypes) {
					if (loginType.getType() == 1 || loginType.getType() == 3) {
						hasWelsalixLoginType = true;
					}
				}
			}
    		if (hasWelsalixLoginType) {
    			HasWelsalixAccountReqChunk reqChunk = new HasWelsalixAccountReqChunk(
                        UserInfo.getSessionId());
                ComReq comReq = new ComReq();
                comReq.request(mApplictionContext,
                        1, false, reqChunk,
                        NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ,
                        NPSdkProtocol.HAS_WELSALIX_ACCOUNT_RESP,
                        new IHttpListener() {
                            @Override
                            public void response(boolean result,
                                                 IPR reader, String notes) {
                            	
                            	LogHelper.log("result++++++++"+ result);
                                // The reader is consumed in order: a U8 result code, then a string
                                // prefixed by its ULEB128 length, then a U16 link flag that is
                                // read only when the code is 0.
                                if (result) {
                                    // 数据请求成功
                                	int result_code = reader.readU8();
                                	String msg = reader.readUTF8AsStringWithULEB128Length();
                                	LogHelper.log("result++++++++"+ result + " Msg++++++++" + msg);
                                    if (result_code == 0) {
                                    	
                                        // 0 opens the bind screen; any other value reports
                                        // "has_bind".
                                        int hasWelsalix = reader.readU16();
                                        //0代表没关联，其他代表已关联
                                        if (hasWelsalix == 0) {
                                        	jumpBindAccount(activity, 0);
                                        } else {
                                        	invokeBindListener(false, "has_bind");
                                        }
                                    } else {
                                    	invokeBindListener(false, "bind_failure");
                                    }
                                }
                                // Checked apart from result, so a "networkerror" note reports
                                // failure; a false result with any other note makes no listener
                                // call.
                                if (notes != null && notes.equals("networkerror")) {
                                	// 网络错误
                                	invokeBindListener(false, "bind_failure");
                                }
                            }
                        });
    		} else {
    			invokeBindListener(false, "bind_failure");
    		}
        } else {
        	invokeBindListener(false, "bind_failure");
        }
    }
    
    /**
     * Each report clears the listener, so a second call does nothing until bindAccount sets a new
     * one.
     */
    public void invokeBindListener(boolean isSuccess, String msg) {
    	if (bindAccountListener != null) {
    		if (isSuccess) {
    			bindAccountListener.onSuccess(msg);
    			bindAccountListener = null;
    		} else {
    			bindAccountListener.onFailure(msg);
    			bindAccountListener = null;
    		}
    	}
    }
    
    private void jumpBindAccount(Activity activity, int isChangeBind){
        // Started from the activity passed to bindAccount, with hasBindCallback set to true.
        Intent intent = new Intent(activity, NeBindAccountActivity.class);
        intent.putExtra("hasBindCallback", true);
        activity.startActivity(intent);
    }

    @Override
    public void logout(Activity activity) {

        // Without a logged-in flag the user gets a toast and neither the protocol nor the receiver
        // is touched.
        if(!IUtils.getLoginFlag()){
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }

        @SuppressWarnings("unused")
		LogoutProtocol logoutProtocol = new LogoutProtocol(activity, null);

        // Unregistering here and resetting brTag means the next login registers the receiver
        // again.
        if(brTag){
            brTag = false;
            if(broadcastReceiver != null){
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }
    
    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo roleinfo, NPSubmitRoleListener roleListener) {
    	// No login check is made here; the request starts when the protocol object is constructed.
    	@SuppressWarnings("unused")
		SummitRoleInfoProtocol srip = new SummitRoleInfoProtocol(activity, roleinfo, roleListener);
    }

    @Override
    public void realNameRegister(Activity activity, String name, String mobileNum, String IDNum, NPRealNameRegListener realnameListner) {
    	if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }

        // A verified value of 1 only shows a toast; any other value starts the registration
        // protocol.
        if (UserInfo.getVerified() == 1) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_have_realname"), Toast.LENGTH_SHORT).show();
        } else {
            @SuppressWarnings("unused")
			RealNameRegProtocol rnrp = new RealNameRegProtocol(activity, name, mobileNum, IDNum, realnameListner);
        }
    }
    
    @Override
    public void antiAddictionQuery(Activity activity, NPInfoListener infoListener) {
    	@SuppressWarnings("unused")
		AntiAddictionQuery aaq = new AntiAddictionQuery(activity, infoListener);
    }
    
    @Override
    public void showFloatView(Activity activity, int floatViewPosition) {
    	
    	if (activity == null) {
			return;
		}
		// checkPermission runs first on every call; once NPConst.IS_PERMISSION is true, a later
		// false result still passes this test.
		if (checkPermission(activity) || NPConst.IS_PERMISSION) {
			// Showing also needs float config 0 and the global show flag, plus a bound service.
			if (LoginInfo.mFloatView == 0 && NPConst.IS_SHOW_FLOAT) {
				// Caches a granted result in NPConst.IS_PERMISSION so later calls pass even when
				// the overlay check says no.
				if (!NPConst.IS_PERMISSION) {
					NPConst.IS_PERMISSION = checkPermission(activity);
				}
				if (mFloatViewService != null) {
					mFloatViewService.showFloat();
				}
			}

		}
    }

    /**
     * Keeps the service object from the binder so showFloatView and hideFloatView can call it
     * directly.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mFloatViewService = null;
        }
    };
    
    @Override
    public void hideFloatView(Activity activity) {
		// Hides only when the float view is enabled in config (0) and the service is bound.
		if (mFloatViewService != null && LoginInfo.mFloatView == 0) {
			mFloatViewService.hideFloat();
		}
	}
    
    /**
     * canDrawOverlays is static, so the class passed as the invoke target is ignored. Below
     * Android 6.0 there is no runtime overlay check and the method returns true.
     */
    public boolean checkPermission(Activity activity) {        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ClassLoader classLoader = activity.getClassLoader();
            Class cls;
            Object result = null;
			try {
				cls = classLoader.loadClass("android.provider.Settings");
				Method declaredMethod = cls.getDeclaredMethod(
	                    "canDrawOverlays", Context.class);
				result = declaredMethod.invoke(cls, activity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
            return (Boolean) result;
        } else {
            return true;
        }


    }
    
	@Override
	public void onPause(Activity activity) {
		hideFloatView(activity);
	}
	
	/**
	 * Hides the float first while the service reference is still valid, clears the login flag,
	 * then releases the binding and the receiver.
	 */
	@Override
	public void onDestroy(Activity activity) {
		hideFloatView(activity);
		IUtils.setLoginFlag(false);
		if (LoginInfo.mFloatView == 0 && isConnected) {
			activity.unbindService(mServiceConnection);
			isConnected = false;
		}
		
		if(brTag){
	        brTag = false;
	        if(broadcastReceiver != null){
	            mApplictionContext.unregisterReceiver(broadcastReceiver);
	        }
	    }
	}
	
	@Override
	public void onResume(Activity activity) {
		
		// isFloatOpen always returns false, so every resume of a logged-in session calls
		// showFloatView.
		if (isLogined()) {
			if (!NPUserCenter.instance().isFloatOpen()) {
				showFloatView(activity, 0);
			}
		}
	}
	
	@Override
	public void onStart(Activity activity) {
        // Only logged-in sessions query purchases, through the billing singleton.
        if (isLogined()) {
            MyBillingImpl.getInstance().queryPurchases();
        }
	}
	
	@Override
	public void onStop(Activity activity) {
    }

    @Override
    public void enterUserPlatform(Activity activity) {
        
    }

    @Override
    public void exit(Activity activity) {
        
    }
    
    @Override
    public boolean isLogined() {
    	// Reads the shared login flag, which onDestroy clears and a failed custom login also
    	// clears.
    	return IUtils.getLoginFlag();
    }
    
    @Override
    public void extendFunction(Activity activity, Map<String, String> extension) {
        
    }
    

    @Override
    public void switchAccount(Activity activity){
        // Same guard as logout: without a login only a toast is shown.
        if(!IUtils.getLoginFlag()){
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        @SuppressWarnings("unused")
		SwitchAccountProtocol sap = new SwitchAccountProtocol(activity, null);

        // As in logout, the receiver is released so the next login registers it again.
        if(brTag){
            brTag = false;
            if(broadcastReceiver != null){
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (isLogined()) {
            Intent intent = new Intent(activity, NeProfileActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set;
            // Android requires it for a non-Activity context.
            activity.getApplicationContext().startActivity(intent);
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean isFloatOpen() {
		return false;
    }

    private void login() {
        // Called by the receiver for BindAccount: reports logoutSuccess with code 90881 and then
        // sends the FinishProfile broadcast.
        instance().getLoginListener().logoutSuccess(90881, WelsalixResult.SWITCH_ACCOUNT_MSG);
        Intent intent_close = new Intent();
        intent_close.setAction("FinishProfile");
        mApplictionContext.sendBroadcast(intent_close);
    }

    @Override
    public boolean hasCustomLoginToken(Activity activity) {
        // 登录类型-2表示自定义登录
        boolean isCusLogin = AccountUtil.getLoginType(activity) == -2;
        // All three must hold. Example: type -2 and a saved flag but an empty token gives false.
        boolean lastLogined = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        return isCusLogin && lastLogined && token != null && !token.equals("");
    }

    @Override
    public void saveCustomLoginInfo(String paramString, NPLoginListener loginListener) {
        boolean isSuccess = true;
        // Stored first so the parse-failure path below can report through it.
        yjLoginListener = loginListener;
        try {
            // Only this constructor can throw JSONException here; the opt* getters return defaults
            // instead, "" for strings and 0 for numbers, so {"userId":42} gives userId 42 and an
            // empty session id.
            JSONObject resultObj = new JSONObject(paramString);
            try {
                UserInfo.setCountry(resultObj.optString("country"));
                UserInfo.setMaskAccount(resultObj.optString("maskAccount"));
            } catch (Exception e) {
            }
            UserInfo.setHasPswd(resultObj.optInt("hasPswd"));
            UserInfo.setVerified(resultObj.optInt("realAuth"));
            UserInfo.setTicket("");
            UserInfo.setAvatarUrl(resultObj.optString("avatarUrl"));
            UserInfo.setUserTag(resultObj.optString("userTag"));
            UserInfo.setUserName(resultObj.optString("nickName"));
            UserInfo.setSessionId(resultObj.optString("sessionId"));
            UserInfo.setExpireAt(resultObj.optLong("expireAt"));
            UserInfo.setUserId(resultObj.optLong("userId"));
            UserInfo.setAccount(resultObj.optString("account"));
            UserInfo.setAdult(resultObj.optInt("isAdult"));
            //初始化无要比较的版本号，设为0
            UserInfo.setAgreementVersion(0L);
            UserInfo.setPrivacyVersion(0L);
            UserInfo.setChildrenVersion(0L);

            // -2 marks a custom login, the same value hasCustomLoginToken checks for.
            UserInfo.setLoginType(-2);

        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;

            // On a parse error the code clears the login flag, records the account with false and
            // then reports loginFail; the success handler is skipped.
            IUtils.setLoginFlag(false);
            AccountUtil.recordAccount(mApplictionContext, false);

            yjLoginListener.loginFail("Json parsing error");
        }

        // The success handler runs only when the JSON parsed, after every UserInfo field has been
        // set.
        if (isSuccess) WelsalixLoginUtils.getInstance().onCustomLoginSuccess(mApplictionContext);

    }

    /**
     * A null callback is allowed. When billing is already connected the callback gets OK at once;
     * otherwise it gets the setup response code, and a later disconnect is ignored.
     */
    public void initGooglePlay(MyBillingImpl.initResponseListener callback){
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            // The init context is cast to Activity for billing setup.
            MyBillingImpl.getInstance().initialize((Activity)mApplictionContext, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (callback != null) {
                        callback.onResp(billingResult.getResponseCode());
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            if (callback != null) {
                callback.onResp(BillingClient.BillingResponseCode.OK);
            }
        }
    }

    /**
     * Purchases are queried only when billing is connected or its setup returns OK and a user is
     * logged in; any other setup result does nothing.
     */
    public void queryInventory() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().initialize((Activity)mApplictionContext, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (isLogined()) {
                            MyBillingImpl.getInstance().queryPurchases();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            if (isLogined()) {
                MyBillingImpl.getInstance().queryPurchases();
            }
        }
    }
	
}
