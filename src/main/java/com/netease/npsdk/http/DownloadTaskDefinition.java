/*
 * Describes one download: the URL, the destination file or stream, the status listener, the
 * Handler that runs listener callbacks, and a parameter map keyed by the PARAM_* constants. The
 * constructors resolve the handler argument: Object.class leaves handler null, null becomes the
 * main Handler from IUtils, and any other object is kept as given. Some constructors also store
 * the app id under "APPID". clone builds a fresh definition with its own map, so later parameter
 * changes on either copy do not affect the other.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskDefinition {
	
	/**
	 * Keys for the parameters map; use these constants rather than literal strings.
	 */
	final public static String PARAM_HTTP_METHOD = IUtils.bytesToString(new byte[]{'@', 1});
	final public static String PARAM_DATA = IUtils.bytesToString(new byte[]{'@', 2});
	final public static String PARAM_RETRY = IUtils.bytesToString(new byte[]{'@', 3});
	final public static String PARAM_RETRY_DELAY = IUtils.bytesToString(new byte[]{'@', 4});
	final public static String PARAM_RESUME = IUtils.bytesToString(new byte[]{'@', 5});
	final public static String PARAM_INCOMPLETE_DATA_SUFFIX = IUtils.bytesToString(new byte[]{'@', 6});
	final public static String PARAM_RESUME_INFO_SUFFIX = IUtils.bytesToString(new byte[]{'@', 7});
	final public static String PARAM_DATA_TIMEOUT = IUtils.bytesToString(new byte[]{'@', 8});
	final public static String PARAM_CONNECT_TIMEOUT = IUtils.bytesToString(new byte[]{'@', 9});
	final public static String PARAM_REDIRECT_LIMIT = IUtils.bytesToString(new byte[]{'@', 10});
	final public static String PARAM_HANDLE_REDIRECT = IUtils.bytesToString(new byte[]{'@', 11});
	final public static String PARAM_DECOMPRESS = IUtils.bytesToString(new byte[]{'@', 12});
	final public static String PARAM_CLOSE_STREAM = IUtils.bytesToString(new byte[]{'@', 13});
	
	/// URL
	public String url;
	/// 保存的目标文件或Stream
	public Object destObject;
	/// 报告给用户的消息
	public IDownloadTaskStatusListener listener;
	
	/**
	 * 指定Handler
	 * 
	 * <p>任务在下载期间以及开始和结束时可以把事件通过listener告之用户。任务的代码运行在哪个线程都是极有可能的，
	 * 使用listener时应注意界面是否需要操作。
	 * 
	 * <p>通过Handler可以将listener代码切换线程执行。执行的Handler由以下规则决定：
	 * 
	 * <li>为null时，由系统自动选择，会在主线程。
	 * <li>否则一定要是合法的Handler对象。
	 */
	public Object handler;
	
	/**
	 * 设置下载任务的静态参数。
	 * 创建下载任务时设置，不可在运行中的任务修改。请参考DownloadTaskDefinition.PARAM_*常量的说明使用
	 */
	public Map<String, Object> parameters;

	/**
	 * 创建下载任务的定义
	 */
	public DownloadTaskDefinition(){
		// Only the map is created; url, destObject, listener and handler stay null until set, as
		// clone does.
		parameters = new HashMap<String, Object>();
	}	

	/**
	 * 创建下载任务的定义
	 * 
	 * @param url 要下载的URL
	 * @param dest 要保存的目标文件或Stream对象
	 * @param l 通知创建者当状态变化时的接口对象
	 * @param targetHandler 回调listener的目标Handler,
	 *        <code>null</code>为主线程，
	 *        <code>Object.class</code>为任意线程(由系统决定)，
	 *        其它为指定的有效Handler。
	 */
	public DownloadTaskDefinition(String url, Object dest, IDownloadTaskStatusListener l, Object targetHandler){
		parameters = new HashMap<String, Object>();
		
		this.url = url;
		this.destObject = dest;
		this.listener = l;
		// Compared by identity, so only the Object.class instance itself selects this case. The
		// null it stores makes DownloadTaskStatusListenerInvoker call the listener directly on the
		// reporting thread.
		final Object ANY_HANDLER = Object.class;
		if (targetHandler == ANY_HANDLER) {
			this.handler = null;
		} else {
			// Example: passing null stores IUtils.getMainHandler(), so callbacks are posted to the
			// main thread; passing a Handler h stores h.
			this.handler = (targetHandler == null) ? IUtils.getMainHandler() : targetHandler;
		}
		// Added after construction, so "APPID" is always present for definitions built through
		// this constructor.
		parameters.put("APPID", IUtils.getAppId());
		LogHelper.log("DownloadTaskDefinition : #url="+url+" #APPID="+IUtils.getAppId());
	}	

	/**
	 * 创建下载任务的定义
	 * 
	 * @param url 要下载的URL
	 * @param dest 要保存的目标文件或Stream对象
	 * @param params 参数设置
	 * @param l 通知创建者当状态变化时的接口对象
	 * @param targetHandler 回调listener的目标Handler,
	 *        <code>null</code>为主线程，
	 *        <code>Object.class</code>为任意线程(由系统决定)，
	 *        其它为指定的有效Handler。
	 */
	public DownloadTaskDefinition(String url, Object dest, Map<String, Object> params, IDownloadTaskStatusListener l, Object targetHandler){
		parameters = new HashMap<String, Object>();
		
		this.url = url;
		this.destObject = dest;
		// A null params map is allowed and leaves only what later calls add.
		if (params != null) {
			parameters.putAll(params);
		}
		this.listener = l;
		
		final Object ANY_HANDLER = Object.class;
		// Same handler resolution as the four-argument constructor, but this overload does not put
		// "APPID" into the map.
		if (targetHandler == ANY_HANDLER) {
			this.handler = null;
		} else {
			this.handler = (targetHandler == null) ? IUtils.getMainHandler() : targetHandler;
		}
	}	
	
	@Override
	public DownloadTaskDefinition clone(){
		DownloadTaskDefinition td = new DownloadTaskDefinition();

		td.url = this.url;
		td.destObject = this.destObject;
		// Entries are copied into the new map, but the value objects are shared between the two
		// definitions.
		td.parameters.putAll(this.parameters);		
		td.handler = this.handler;
		td.listener = this.listener;

		return td;
	}
	
	/**
	 * 创建下载任务的定义
	 * 
	 * @param url 要下载的URL
	 * @param dest 要保存的目标文件或Stream对象
	 * @param l 通知创建者当状态变化时的接口对象
	 */
	public DownloadTaskDefinition(String url, Object dest, IDownloadTaskStatusListener l){
		this(url, dest, l, null);
	}

	/**
	 * 创建下载任务的定义
	 * 
	 * @param url 要下载的URL
	 * @param dest 要保存的目标文件或Stream对象
	 * @param params 参数设置
	 * @param l 通知创建者当状态变化时的接口对象
	 */
	public DownloadTaskDefinition(String url, Object dest, Map<String, Object> params, IDownloadTaskStatusListener l){
		this(url, dest, params, l, null);
		// Added after the caller's params are copied, so an "APPID" entry in params is replaced by
		// IUtils.getAppId().
		parameters.put("APPID", IUtils.getAppId());
	}
	
	public <T> void setParameter(String key, T value){
		// An existing value under the same key is replaced.
		parameters.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String key){
		// The cast is unchecked; if T does not match the stored type, the ClassCastException
		// appears where the caller uses the result.
		return (T)parameters.get(key);
	}

	/**
	 * 获取参数值
	 * @param key
	 * @param defValue 未找到返回的默认值，而非null
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String key, T defValue){
		// A missing key and a key stored with null both give defValue. Example: after
		// setParameter(k, null), getParameter(k, 3) returns 3.
		T v = (T)parameters.get(key);
		if (v == null) {
			return defValue;
		}
		return v;
	}
}
