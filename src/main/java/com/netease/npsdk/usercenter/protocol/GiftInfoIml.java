/*
 * Wraps five gift-pack requests to the server, each reporting back through
 * NPInfoListener.onCallBack with 0 on success. Every method writes its request body with IPW and
 * sends it through ComReq. In the response callback it reads a result byte and a message from IPR
 * before any payload. A non-zero result or a failed call ends in code 10 when notes is
 * "networkerror"; otherwise it ends in a per-request error code with the server message or a
 * default. The three list requests decode a counted run of records into a JSON array string on a
 * new thread, and the shared instance keeps no state between calls.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfoIml {

	/**
	 * Created lazily in the synchronized instance(), so concurrent first calls still get a single
	 * object.
	 */
	private static GiftInfoIml instance;

	public static synchronized GiftInfoIml instance() {
		if (instance == null) {
			instance = new GiftInfoIml();
		}
		return instance;
	}

	/**
	 * The listener gets 0 with a JSON array string, or with an empty string when the count is 0.
	 * It gets 7 on a non-network failure and 10 on a network failure.
	 */
	public void getGiftInfo(Activity activity,final NPInfoListener infoListener) {
		IPW w = new IPW();
		w.writeUTF8WithULEB128Length("");
		ComReq comReq = new ComReq();
		comReq.request(activity, 2, false, w,
				NPSdkProtocol.GET_GIFT_INFO_REQ,
				NPSdkProtocol.GET_GIFT_INFO_RESP, new IHttpListener() {

					@Override
					public void response(boolean result,final IPR r,
							String notes) {
						LogHelper.log("getGiftInfo #result=" + result
								+ " #notes=" + notes);
						String errorMsg = "获取礼包信息失败";
						// errorMsg keeps its default only when the call itself failed; once the
						// reply is read it holds the server text, even if that text is empty.
						if (result) {
							int resultcode = r.readU8();
							errorMsg = r.readUTF8AsStringWithULEB128Length();
							if (resultcode == 0) {
								final long total = r.readU64();
								LogHelper.log("getGiftInfo response: #resultcode="+resultcode+" #total="+total);
								// An empty list is reported as an empty string, not "[]", and no
								// thread is started.
								if (total == 0) {
									infoListener.onCallBack(0, "");
									return;
								}
								// Parsing moves off the callback thread, so for a non-empty list
								// onCallBack arrives on this new thread. The reader r is carried
								// into the thread and goes on reading from where the count ended.
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONArray recordArray = new JSONArray();
										// Each record's fields are read in a fixed wire order;
										// with total 2, the loop reads isget through code twice
										// and yields a two-element array.
										for (int i = 0; i < total; i++) {
											try {
												JSONObject recordInfo = new JSONObject();
												recordInfo.put("isget",r.readU8());
												recordInfo.put("giftid", r.readU32());
												recordInfo.put("gameid", r.readU32());
												recordInfo.put("giftname", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("content", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("icon", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("total", r.readU32());
												recordInfo.put("remain", r.readU32());
												recordInfo.put("starttime", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("endtime", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("code", r.readUTF8AsStringWithULEB128Length());
												
												recordArray.put(recordInfo);
												LogHelper.log("getGiftInfo response: #recordInfo="+ recordInfo.toString());
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										infoListener.onCallBack(0, recordArray.toString());
									}
								}).start();
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							infoListener.onCallBack(10,
									"连接失败，请检查你的网络设置");
						} else {
							infoListener.onCallBack(7,
									errorMsg);
						}
					}
				});
	}

	/**
	 * Sends one gift id; on success the returned code string goes to the listener with 0, and
	 * failures report 9 or 10.
	 */
	public void updateGiftState(Activity activity,long giftid, final NPInfoListener infoListener) {
		IPW w = new IPW();
		// The id is cast to int and written as a 32-bit field, so only its low 32 bits are sent.
		w.writeU32((int) giftid);
		ComReq comReq = new ComReq();
		comReq.request(activity, 2, false, w,
				NPSdkProtocol.UPDATE_GIFT_STATE_REQ,
				NPSdkProtocol.UPDATE_GIFT_STATE_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR r,
							String notes) {
						LogHelper.log("updateGiftState #result=" + result
								+ " #notes=" + notes);
						String errorMsg = "更新礼包领取状态失败";
						if (result) {
							int state = r.readU8();
							errorMsg = r.readUTF8AsStringWithULEB128Length();
							// The code is read before state is checked, which keeps the reader in
							// step with the reply layout; it is passed on only when state is 0.
							String code = r.readUTF8AsStringWithULEB128Length();
							LogHelper.log("updateGiftState #state="+state+" #msg="+errorMsg);
							if (state == 0) {
								infoListener.onCallBack(0,code);
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							infoListener.onCallBack(10,
									"连接失败，请检查你的网络设置");
						} else {
							infoListener.onCallBack(9,
									errorMsg);
						}
					}
				});
	}
	
	/**
	 * Sends the code as given; on success the listener gets 0 with the server message, otherwise 8
	 * or 10.
	 */
	public void checkGiftCode(Activity activity,String code,final NPInfoListener infoListener) {
		IPW w = new IPW();
		w.writeUTF8WithULEB128Length(code); 
		ComReq comReq = new ComReq();
		comReq.request(activity, 2, false, w,
				NPSdkProtocol.CHECK_GIFT_CODE_REQ,
				NPSdkProtocol.CHECK_GIFT_CODE_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR r,
							String notes) {
						LogHelper.log("checkGiftCode #result=" + result
								+ " #notes=" + notes);
						String errorMsg = "checkGiftCode fail";
						if (result) {
							int state = r.readU8();
							errorMsg = r.readUTF8AsStringWithULEB128Length();
							LogHelper.log("checkGiftCode #state="+state+" #msg="+errorMsg);
							if (state == 0) {
								// On success the message string itself is the payload, since this
								// reply has no separate data field.
								infoListener.onCallBack(0,errorMsg);
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							infoListener.onCallBack(10,
									"连接失败，请检查你的网络设置");
						} else {
							infoListener.onCallBack(8,
									errorMsg);
						}
					}
				});
	}
	
	/**
	 * 查询所有的礼包信息
	 * @param ctx
	 * @param infoListener
	 */
	public void getAllGiftInfo(Context ctx, final NPInfoListener infoListener) {
		// Same flow as getGiftInfo, but each record has no isget or code field and adds gamename;
		// failures report 7 or 10.
		IPW w = new IPW();
		w.writeUTF8WithULEB128Length("");
		ComReq comReq = new ComReq();
		comReq.request(ctx, 1, false, w,
				NPSdkProtocol.GET_ALL_GIFT_INFO_REQ,
				NPSdkProtocol.GET_ALL_GIFT_INFO_RESP, new IHttpListener() {

					@Override
					public void response(boolean result,final IPR r,
							String notes) {
						LogHelper.log("getAllGiftInfo #result=" + result
								+ " #notes=" + notes);
						String errorMsg = "获取礼包信息失败";
						if (result) {
							int resultcode = r.readU8();
							errorMsg = r.readUTF8AsStringWithULEB128Length();
							if (resultcode == 0) {
								final long total = r.readU64();
								LogHelper.log("getAllGiftInfo response: #resultcode="+resultcode+" #total="+total);
								if (total == 0) {
									infoListener.onCallBack(0, "");
									return;
								}
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONArray recordArray = new JSONArray();
										for (int i = 0; i < total; i++) {
											try {
												JSONObject recordInfo = new JSONObject();
												recordInfo.put("giftid", r.readU32());
												recordInfo.put("gameid", r.readU32());
												recordInfo.put("giftname", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("content", r.readUTF8AsStringWithULEB128Length());
												// The icon text is URL-decoded as UTF-8, so a value
												// such as a%2Fb.png becomes a/b.png; getGiftInfo
												// passes icons on as received.
												recordInfo.put("icon", java.net.URLDecoder.decode(r.readUTF8AsStringWithULEB128Length(), "utf-8"));
												recordInfo.put("total", r.readU32());
												recordInfo.put("remain", r.readU32());
												recordInfo.put("starttime", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("endtime", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("gamename", r.readUTF8AsStringWithULEB128Length());
												
												recordArray.put(recordInfo);
												LogHelper.log("getAllGiftInfo response: #recordInfo="+ recordInfo.toString());
											} catch (JSONException e) {
												e.printStackTrace();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}
										infoListener.onCallBack(0, recordArray.toString());
									}
								}).start();
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							infoListener.onCallBack(10,
									"连接失败，请检查你的网络设置");
						} else {
							infoListener.onCallBack(7,
									errorMsg);
						}
					}
				});
	}
	
	/**
	 * 查询用户的礼包信息
	 * @param ctx
	 * @param infoListener
	 */
	public void getMyGiftInfo(Context ctx, final NPInfoListener infoListener) {
		// Uses the same record layout as getAllGiftInfo plus a code field; failures report 7 or
		// 10.
		IPW w = new IPW();
		w.writeUTF8WithULEB128Length("");
		ComReq comReq = new ComReq();
		comReq.request(ctx, 2, false, w,
				NPSdkProtocol.GET_MY_GIFT_INFO_REQ,
				NPSdkProtocol.GET_MY_GIFT_INFO_RESP, new IHttpListener() {

					@Override
					public void response(boolean result,final IPR r,
							String notes) {
						LogHelper.log("getMyGiftInfo #result=" + result
								+ " #notes=" + notes);
						String errorMsg = "获取礼包信息失败";
						if (result) {
							int resultcode = r.readU8();
							errorMsg = r.readUTF8AsStringWithULEB128Length();
							if (resultcode == 0) {
								final long total = r.readU64();
								LogHelper.log("getMyGiftInfo response: #resultcode="+resultcode+" #total="+total);
								if (total == 0) {
									infoListener.onCallBack(0, "");
									return;
								}
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONArray recordArray = new JSONArray();
										for (int i = 0; i < total; i++) {
											try {
												JSONObject recordInfo = new JSONObject();
												recordInfo.put("giftid", r.readU32());
												recordInfo.put("gameid", r.readU32());
												recordInfo.put("giftname", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("content", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("icon", java.net.URLDecoder.decode(r.readUTF8AsStringWithULEB128Length(), "utf-8"));
												recordInfo.put("total", r.readU32());
												recordInfo.put("remain", r.readU32());
												recordInfo.put("starttime", r.readUTF8AsStringWithULEB128Length());
												recordInfo.put("endtime", r.readUTF8AsStringWithULEB128Length());
												
												// code sits between endtime and gamename in this
												// reply; reading it at any other point would shift
												// every later field.
												recordInfo.put("code", r.readUTF8AsStringWithULEB128Length());
												
												recordInfo.put("gamename", r.readUTF8AsStringWithULEB128Length());
												
												recordArray.put(recordInfo);
												LogHelper.log("getMyGiftInfo response: #recordInfo="+ recordInfo.toString());
											} catch (JSONException e) {
												e.printStackTrace();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}
										infoListener.onCallBack(0, recordArray.toString());
									}
								}).start();
								return;
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							infoListener.onCallBack(10,
									"连接失败，请检查你的网络设置");
						} else {
							infoListener.onCallBack(7,
									errorMsg);
						}
					}
				});
	}
}
