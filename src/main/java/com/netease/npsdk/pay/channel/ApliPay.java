/*
 * Runs an Alipay payment in three steps: the installed Alipay SDK version is sent to the server,
 * the server answers with a signed order string, and that order is handed to the SDK's PayTask on
 * a worker thread. The SDK is reached only through reflection, so the app runs without it; in that
 * case the version sent is empty and the payment reports failure. Every outcome goes through
 * sendMsg to mHandler, which turns it into at most one paySuccess or payFail call on the listener
 * saved by the latest pay call.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付实现
 */
public class ApliPay {
	
	/**
	 * Shared by every caller, so a second pay call before the first finishes replaces payListener
	 * and both results reach the newer listener.
	 */
	private static ApliPay instance;
	
	public static synchronized ApliPay instance() {
		if(instance == null) {
			instance = new ApliPay();
		}
		
		return instance;
	}
	
	private NPPayListener payListener;
	
	
	/**
	 * Blocks until the SDK returns, which is why pay calls it from its own thread. Returns null
	 * whenever a step fails, including a missing SDK class (caught as Throwable) or the older SDK
	 * path with no sign.
	 */
	private Object invokeAlipay(Context context, String orderInfo, String sign) {
		
		Object result = null;
		try {
			Class<?> alipay = Class.forName("com.alipay.sdk.app.PayTask");
			try {
				Object obj = null;
				try {
					// The Activity constructor is tried first with the given Context; if that
					// throws, for example because the Context is not an Activity, the no-argument
					// constructor is used.
					Constructor<?> constructor = alipay.getConstructor(Activity.class);
					obj = constructor.newInstance(context);
				}catch(Exception e) {
					obj = alipay.newInstance();
				}
				if(obj != null) {
					Method getversion = alipay.getDeclaredMethod("getVersion");
					getversion.setAccessible(true);
					String strVersion = (String) getversion.invoke(obj);
					Log.d("Alipay Version ==========", strVersion);
					// Dots are stripped and the rest is read as one integer, e.g. "15.5.3" becomes
					// 1553 and takes payV2 while "15.2.0" becomes 1520 and takes the older pay
					// call. A version that is not all digits after stripping throws and is caught
					// below, giving null.
					int version = Integer.valueOf(strVersion.replace(".", ""));
					if (version >= 1553) {
						Method pay = alipay.getDeclaredMethod("payV2", String.class, boolean.class);
						pay.setAccessible(true);
						// The server's orderInfo is passed unchanged and the sign is not used on
						// this path.
						result = pay.invoke(obj, orderInfo, true);
					} else {
						Method pay = alipay.getDeclaredMethod("pay", String.class);
						pay.setAccessible(true);
						// Without a sign the older call is never made, result stays null and pay
						// reports the order request as failed.
						if(null != sign && !sign.isEmpty()) {
							try {
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Example: sign "a+b" is encoded as "a%2Bb" and appended as
							// &sign="a%2Bb"&sign_type="RSA".
							orderInfo = orderInfo + "&" + "sign=" + "\"" + sign  +"\"" + "&sign_type=" + "\"RSA\"";
							
							result = pay.invoke(obj, orderInfo);
						} 
					}
					
				}
			}catch(Exception e) {
				LogHelper.log("alipay result ex:" + e.toString());
				
			}
		}catch(Throwable t) {
			LogHelper.log("alipay result Throwable:" + t.toString());
		}
		
		return result;
		
	}
	
	//支付宝支付
	public void pay(final Context context, final NPPayListener listener) {
		
		// Saved before the request so the handler, which runs later, knows whom to tell.
		payListener = listener;

		// An empty string is sent when the SDK class cannot be loaded.
		String version = getAlipayVersion(context);
		IPW writer = new IPW();
		writer.writeUTF8WithULEB128Length(version);
		
		ComReq cq = new ComReq();

		cq.request(context, 7,false, writer,
				NPSdkProtocol.APLIPAY_GET_ORDERID_REQ,
				NPSdkProtocol.APLIPAY_GET_ORDERID_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR reader,String notes) {
						if (result) {
							// The reply is read in order: U8 status, then on 0 the order string
							// and the sign; reading them out of order would swap the two.
							int status = reader.readU8();
							if (status == 0) {
								
								final String orderInfo = reader.readUTF8AsStringWithULEB128Length();
								final String sign = reader.readUTF8AsStringWithULEB128Length();
								
								// Only the order string is checked here; an empty sign is dealt
								// with inside invokeAlipay.
								if(null == orderInfo || orderInfo.length() == 0) {
									
									LogHelper.log("aplipay: sign == null");
									
									sendMsg(0, "获取签名失败");
									
									return;
								}
								
								// The SDK call blocks, so it runs on a new thread and its result
								// returns to mHandler through sendMsg.
								Thread payThread = new Thread(new Runnable(){
									
									private Object resultInfo;
									
									@Override
									public void run() {
										 resultInfo = invokeAlipay(context, orderInfo, sign);
			                                if(null == resultInfo) {
			                                	sendMsg(0, "支付宝订单请求失败");
			                                } else {
			                                	sendMsg(1, resultInfo);
			                            }	
									} 
								});
								
								payThread.start();
								
							} else {
								sendMsg(0, "支付宝订单请求失败");
							}
						} else {
							sendMsg(0, notes);
						}
					}
				});
	}
	
	/**
	 * Builds a PayTask the same way invokeAlipay does, only to read getVersion; returns "" if the
	 * class is absent or any step throws.
	 */
	private String getAlipayVersion(Context context) {

		String strVersion = "";
		try {
			Class<?> alipay = Class.forName("com.alipay.sdk.app.PayTask");
			Object obj = null;
			try {
				Constructor<?> constructor = alipay
						.getConstructor(Activity.class);
				obj = constructor.newInstance(context);
			} catch (Exception e) {
				obj = alipay.newInstance();
			}
			if (obj != null) {
				Method getversion = alipay.getDeclaredMethod("getVersion");
				getversion.setAccessible(true);
				strVersion = (String) getversion.invoke(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable t) {
			t.printStackTrace();
		}

		return strVersion;

	}
	
	/**
	 * Created together with the singleton, so it delivers on the looper of the thread that first
	 * called instance(), and listener calls run there rather than on the pay thread. what 1
	 * carries the SDK result and what 0 a failure text.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				
				String resultStatus = "";
				String result = "";
				String memo = "";
				

				// The older pay call's result is parsed as key={value} parts joined by ';', such
				// as resultStatus={9000};memo={text}.
				if (msg.obj instanceof String) {

					String rawResult = (String) msg.obj;

					// An empty string returns here without telling the listener.
					if ( TextUtils.isEmpty(rawResult) )
                    {
                        return;
                    }

                    String[] resultParams = rawResult.split(";");
                    for (String resultParam : resultParams) {
                        if (resultParam.startsWith("resultStatus")) {
                            resultStatus = gatValue(resultParam, "resultStatus");
                        }
                        if (resultParam.startsWith("result")) {
                            result = gatValue(resultParam, "result");
                        }
                        if (resultParam.startsWith("memo")) {
                            memo = gatValue(resultParam, "memo");
                        }
                    }

				} else if (msg.obj instanceof Map) {
					
					@SuppressWarnings("unchecked")
					Map<String, String> rawResult = (Map<String, String>) msg.obj;

					for (String key : rawResult.keySet()) {
						if (TextUtils.equals(key, "resultStatus")) {
							resultStatus = rawResult.get(key);
						} else if (TextUtils.equals(key, "result")) {
							result = rawResult.get(key);
						} else if (TextUtils.equals(key, "memo")) {
							memo = rawResult.get(key);
						}
					}
				}

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (payListener != null) {
						// Only memo is passed on; the parsed result value never reaches the
						// listener.
						payListener.paySuccess(memo);
					}
				} else {
					if (payListener != null) {
						// Any other resultStatus, or none at all, is reported as payFail with code
						// 3.
						payListener.payFail(3,
								memo);
					}
				}
			} else if(msg.what == 0) {
				if(payListener != null) {
					// Every what 0 message sent by this class carries a String.
					payListener.payFail(3, (String) msg.obj);
				}
			}

		};
	};

	/**
	 * Returns the text between key={ and the last }, e.g. ("memo={done}", "memo") gives "done".
	 */
	private String gatValue(String content, String rawKey){
        String key = rawKey + "={";
        return content.substring(content.indexOf(key) + key.length(), content.lastIndexOf("}"));
    }

    /**
     * Routes listener calls off the worker thread through mHandler; resultStatus becomes msg.what,
     * 1 for an SDK result and 0 for a failure text.
     */
    private void sendMsg(int resultStatus, final Object obj){
        android.os.Message msg = new android.os.Message();
        msg.what = resultStatus;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

}
