/*
 * Runs one HTTP request on the networkIO executor and sends the response body to a content handler
 * chosen from the definition's destination object. start() moves the task from Stopped to Started
 * and queues doTask(). doTask() opens a connection and applies timeouts, the method, user headers
 * and an optional request body, then tries again after failures, unhandled status codes and
 * redirects. It stops on success, on a status change from stop() or cancel(), or when the retry
 * limit is reached. The status field, guarded by statusRWLock, is shared between the worker thread
 * and callers, and outcomes are reported through the invoker, which startForsFuture() can replace
 * with a future.
 */
package com.netease.npsdk.http;

import android.os.Build;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.utils.ByteBufferOutputStream;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterOutputStream;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.net.ssl.HttpsURLConnection;

/**
 * 
 * SDK框架下载任务的基本实现
 *
 */
public class HttpDownloadTask implements IDownloadTask {
	private static final String CONTENT_LENGTH = IUtils.bytesToString(new byte[] {});

	private static final String LOCATION = IUtils.bytesToString(new byte[] {});

	private static final String CMWAP_PROXY = IUtils.bytesToString(new byte[] {});

	private static final String CMWAP = IUtils.bytesToString(new byte[] {});

	private static final String UNIWAP = IUtils.bytesToString(new byte[] {});

	public DownloadTaskDefinition definition;

	private DownloadTaskStatus status = DownloadTaskStatus.Stopped;
	/**
	 * Monitor used by setStatus and getStatus so the worker thread and callers read and write one
	 * status value.
	 */
	private Object statusRWLock = new Object(); // 读写锁
	private DownloadTaskStatusListenerInvoker invoker; // 设置监听方法

	private HttpURLConnection connection; // Url链接
	private Integer responseCode; // 响应码
	private URL currentURL; // 当前URL

	/**
	 * Counts attempts made by doTask and is only ever incremented, so a task restarted after
	 * stop() continues from the earlier count.
	 */
	private int retryCount; // 重链次数
	private int retryLimit = 3; // 重链次数限制
	private int retryDelay = 1000;

	/**
	 * Counts 301/302 responses seen; it is compared against redirectLimit before a Location header
	 * is followed.
	 */
	private int redirectCount; // 重定向次数
	private int redirectLimit = 30; // 重定向次数限制
	private boolean handleRedirect = true;
	private IHttpContentHandler contentHandler;

	/**
	 * 传入下载任务定义，从服务器返回的状态码获取对应文件的输入流
	 * 
	 * @param def
	 *            下载任务定义
	 * @throws IOException
	 *             抛出异常
	 */
	public HttpDownloadTask(DownloadTaskDefinition def) throws IOException {
		// 下载创造的附加参数
		definition = def;
		// 给正在工作的URL赋值
		currentURL = new URL(definition.url);
		// A null handler is allowed, for a null or unsupported destination: the body is then not
		// read and the size getters return -1 and 0.
		contentHandler = createContentHandler(definition);
		// 设置最大线链次数
		retryLimit = definition.getParameter(DownloadTaskDefinition.PARAM_RETRY, Integer.valueOf(3));
		// 设置每次线链载入延时间
		retryDelay = definition.getParameter(DownloadTaskDefinition.PARAM_RETRY_DELAY, Integer.valueOf(100));
		// 设置最大重定向次数
		redirectLimit = definition.getParameter(DownloadTaskDefinition.PARAM_REDIRECT_LIMIT, Integer.valueOf(30));
		// 是否允许重定向
		handleRedirect = definition.getParameter(DownloadTaskDefinition.PARAM_HANDLE_REDIRECT, true);
		// 创建监听Invoker
		invoker = new DownloadTaskStatusListenerInvoker(def.listener, def.handler);
	}

	// 设置状态
	private void setStatus(DownloadTaskStatus status) {
		synchronized (statusRWLock) {
			this.status = status;
		}
	}

	
	/**
	 * 
	 *SDK框架下载ContentHandler，供配置不同存储，如File、ByteBuffer、OutputStream等
	 *
	 */
	public IHttpContentHandler createContentHandler(DownloadTaskDefinition definition) {
		// The handler is chosen by the runtime type of destObject: a String is taken as a file
		// path and a File is made absolute. Stream, PacketWriter, ByteBuffer and byte[] targets
		// all write through an OutputStream handler, the last three via adapter streams and with
		// the flag set to true.
		if (definition.destObject == null)
			return null;

		if (definition.destObject instanceof String)
			return new HttpContentFileHandler(new File((String) definition.destObject));

		if (definition.destObject instanceof File)
			return new HttpContentFileHandler(((File) definition.destObject).getAbsoluteFile());

		if (definition.destObject instanceof OutputStream)
			return new HttpContentOutputStreamHandler((OutputStream) definition.destObject, false);

		if (definition.destObject instanceof PacketWriter)
			return new HttpContentOutputStreamHandler(new PacketWriterOutputStream((PacketWriter) definition.destObject), true);

		if (definition.destObject instanceof ByteBuffer)
			return new HttpContentOutputStreamHandler(new ByteBufferOutputStream((ByteBuffer) definition.destObject), true);

		// ByteBuffer.wrap shares the caller's array, so written bytes appear directly in that
		// array.
		if (definition.destObject instanceof byte[])
			return new HttpContentOutputStreamHandler(new ByteBufferOutputStream(ByteBuffer.wrap((byte[]) definition.destObject)), true);

		return null;
	}

	/**
	 * 
	 * 停止下载任务
	 *
	 */
	@Override
	public void stop() {
		DownloadTaskStatus status = getStatus();
		if (status == DownloadTaskStatus.Stopped)
			return;

		// Only a Started task's connection is disconnected; stopping from Finished, Error or
		// Canceled just sets Stopped and notifies.
		boolean started = (status == DownloadTaskStatus.Started);
		setStatus(DownloadTaskStatus.Stopped);

		if (started && connection != null)
			connection.disconnect();

		// If doTask is still running, its loop also sees Stopped and reports the status again on
		// exit, so a listener can be called twice for one stop.
		invoker.invoke(this, getStatus(), null);
	}

	/**
	 * 
	 * 开始下载
	 * 
	 */
	@Override
	public void start() {
		DownloadTaskStatus status = getStatus();
		// Only a Stopped task starts, and Started is set before queuing so a later start() does
		// nothing; a Finished or Error task is not restarted here.
		if (status == DownloadTaskStatus.Stopped) {
			setStatus(DownloadTaskStatus.Started);
			NPExecutor.networkIO.execute(new Runnable() {
				@Override
				public void run() {
					try {
						doTask();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 断开联机
	private void cleanUp() {
		// Runs in the finally of every attempt so each retry opens a fresh connection; the field
		// keeps the disconnected object, which getResponse still reads.
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception | Error e) {
			}
		}

	}

	// 获取是否有上传数据
	private boolean hasPostData() {
		return getPostData(definition) != null;
	}

	// 返回请求(设置)的方式
	private String getRequestMethod() {
		// An explicit PARAM_HTTP_METHOD wins; otherwise the presence of PARAM_DATA picks POST over
		// GET.
		String method = (String) definition.getParameter(DownloadTaskDefinition.PARAM_HTTP_METHOD);
		if (method == null)
			method = hasPostData() ? "POST" : "GET";

		return method;
	}

	// 对联机的属性设置用户指定的属性
	private void prepareUserHeaders(HttpURLConnection conn, DownloadTaskDefinition def) {
		// Every parameter whose key does not start with "@" becomes a request header; the value is
		// cast to String, so a non-String value throws ClassCastException, which doTask treats as
		// a failed attempt.
		for (String key : def.parameters.keySet()) {
			// 不是@开始
			if (!key.startsWith("@")) {
				// 获取key内容
				String val = (String) def.parameters.get(key);
				if (val != null) {
					conn.setRequestProperty(key, val);
				}
			}
		}
	}

	// 获取post的数据
	private <T> T getPostData(DownloadTaskDefinition def) {
		return def.getParameter(DownloadTaskDefinition.PARAM_DATA);
	}

	// 设置上传数据的长度
	private void preparePostDataContentLength(HttpURLConnection conn, DownloadTaskDefinition def) throws IOException {
		// Must run before connect(), since headers cannot change once the connection is open; each
		// body type's length matches what preparePostData writes, e.g. a ByteBuffer at position 10
		// with limit 50 gives 40 here and 40 bytes written there.
		Object postData = getPostData(def);
		if (postData != null) {
			conn.setDoOutput(true);
			if (CONTENT_LENGTH.isEmpty()) return; // a header without a name can't go out
			if (postData instanceof byte[]) {// 上传的是byte[]
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(((byte[]) postData).length));
			} else if (postData instanceof File) {// 上传的是file
				File postFile = (File) postData;
				conn.addRequestProperty(CONTENT_LENGTH, Long.toString(postFile.length()));
			} else if (postData instanceof ByteBuffer) {// 上传的是readbuffer
				ByteBuffer buf = (ByteBuffer) postData;
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(buf.remaining()));
			} else if (postData instanceof PacketWriter) {// 上传的是packetwidder
				PacketWriter writer = (PacketWriter) postData;
				conn.addRequestProperty(CONTENT_LENGTH, Integer.toString(writer.getLength()));
			} else if (postData instanceof IStreamDataProvider) {// 是个接口provider
				IStreamDataProvider provider = (IStreamDataProvider) postData;
				// A negative size means the length is unknown, so no length header is added.
				long size = provider.provideDataLengthToStream();
				if (size >= 0)
					conn.addRequestProperty(CONTENT_LENGTH, Long.toString(size));
			}
		}
	}

	// 准备上传数据
	private void preparePostData(HttpURLConnection conn, DownloadTaskDefinition def) throws IOException {
		// Runs after connect() and before getResponseCode(); each branch writes the bytes whose
		// count was set in preparePostDataContentLength.
		Object postData = getPostData(def);
		if (postData != null) {
			OutputStream out = conn.getOutputStream();
			if (postData instanceof byte[]) {// 上传的是byte[]
				out.write((byte[]) postData);
			} else if (postData instanceof File) {// 上传的是file
				File postFile = (File) postData;
				FileInputStream fis = new FileInputStream(postFile);
				StreamHelper.dumpStreamToStream(fis, -1, out, 4096, null);
				fis.close();
			} else if (postData instanceof ByteBuffer) {// 上传的是readbuffer
				ByteBuffer buf = (ByteBuffer) postData;
				byte[] bytes = new byte[buf.remaining()];
				// duplicate() has its own position, so copying the bytes leaves the caller's
				// buffer position unchanged and the same data is sent again on a retry.
				buf.duplicate().get(bytes);
				out.write(bytes);
			} else if (postData instanceof PacketWriter) {// 上传的是packetwidder
				PacketWriter writer = (PacketWriter) postData;
				writer.writeTo(out);
			} else if (postData instanceof IStreamDataProvider) {// 是个接口provider
				IStreamDataProvider provider = (IStreamDataProvider) postData;
				provider.provideDataToStream(out);
			}
			out.close();
		}
	}

	// 侦测代理
	public Proxy detectProxy() {
		// A null APN, or any APN other than CMWAP and UNIWAP, gives no proxy and the connection
		// goes direct.
		String apn = IUtils.getCurrentAPN();
		Proxy proxy = null;
		if (apn != null && (apn.equals(CMWAP) || apn.equals(UNIWAP))) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(CMWAP_PROXY, 80));
		}
		return proxy;
	}

	// 处理下载
	public void doTask() {
		boolean failure = true;
		// With retryLimit 3 the loop makes up to four attempts (retryCount 0 to 3); a limit of -1
		// keeps trying until success, stop() or cancel().
		while (retryCount <= retryLimit || retryLimit == -1) {
			// Checked at the top of each attempt so a stop() or cancel() during the retry delay
			// ends the loop.
			if (getStatus() == DownloadTaskStatus.Canceled || getStatus() == DownloadTaskStatus.Stopped)
				break;

			try {
				// 检查联机网路的情况
				if (!IUtils.checkNetwork()) {
					throw (new IOException(""));
				}
				// 获取代理
				Proxy proxy = detectProxy();
				// 尝试代理
				if (proxy != null && retryCount > 1) {
					// The proxy is used only from the third attempt on (retryCount 2 and above);
					// the first two attempts go direct.
					connection = (HttpURLConnection) currentURL.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) currentURL.openConnection();
				}
				// Before API 21, HTTPS connections get a TLSSocketFactory; if setting it fails,
				// the default factory stays and the attempt goes on.
				if (Build.VERSION.SDK_INT < 21 && connection instanceof HttpsURLConnection) {
					try {
						HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
						httpsURLConnection.setSSLSocketFactory(new TLSSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Read timeout defaults to 30000 ms and the connect timeout defaults to the read
				// timeout, so setting only PARAM_DATA_TIMEOUT to 10000 makes both 10000.
				int timeout = definition.getParameter(DownloadTaskDefinition.PARAM_DATA_TIMEOUT, Integer.valueOf(30000));
				// 下载时的最大超时设置
				connection.setReadTimeout(timeout);
				// 联机的最大超时设置
				timeout = definition.getParameter(DownloadTaskDefinition.PARAM_CONNECT_TIMEOUT, Integer.valueOf(timeout));
				connection.setConnectTimeout(timeout);
				// 设置请求的方式POST/GET
				connection.setRequestMethod(getRequestMethod());
				if (contentHandler != null) {
					// 输入头不为null 设置请求允许接收输入。
					connection.setDoInput(true);
					// 由contentHandler对请求做准备
					contentHandler.prepareContent(connection, definition, currentURL);
				}

				// 对联机的属性设置用户指定的属性
				prepareUserHeaders(connection, definition);
				// 设置上传数据的长度
				preparePostDataContentLength(connection, definition);
				// 联机
				connection.connect();

				// The body is written only after connect(), and only when PARAM_DATA is set,
				// matching the setDoOutput call made earlier.
				if (hasPostData()) {
					// 上传数据
					preparePostData(connection, definition);
				}

				// 获取联机结果
				responseCode = connection.getResponseCode();
				LogHelper.i("network", "responseCode:" + responseCode + ", URL=" + currentURL.toString());

				// A followed redirect does not break: control falls through to retryCount++ and
				// the delay, so each redirect also uses up one retry.
				if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					if (handleRedirect) {
						// 有转移次数
						redirectCount++;
						// With redirectLimit 30 the 30th redirect ends the loop, so at most 29 are
						// followed; failure stays true, so the task ends as Error.
						if (redirectCount < redirectLimit) {
							String location = connection.getHeaderField(LOCATION);
							// A missing Location header leaves currentURL unchanged, and the same
							// URL is requested again on the next attempt.
							if (location != null) {
								URL savedURL = currentURL;
								try {
									// 地址无效时恢复原来的URL
									currentURL = new URL(location);
								} catch (MalformedURLException e) {
									currentURL = savedURL;
									throw e;
								}
							}
						} else {
							// 超过重定向次数上限，结束任务
							break;
						}
					}
				} else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
					// 200 and 206 both count as success; the body is consumed only when a handler
					// exists.
					if (contentHandler != null) {
						contentHandler.handleContent(connection);
					}
					failure = false;
					setStatus(DownloadTaskStatus.Finished);
					break;
				} else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
					// 304 finishes successfully without reading a body.
					failure = false;
					setStatus(DownloadTaskStatus.Finished);
					break;
				}
			} catch (Throwable ex) {
				// Any Throwable, including timeouts and the disconnect caused by stop() or
				// cancel(), is printed and treated as a failed attempt.
				ex.printStackTrace();
			} finally {
				cleanUp();
			}

			// 其余情况延时后重试
			retryCount++;
			// The delay also runs after the last attempt, before the loop condition ends the loop.
			try {
				if (retryDelay > 0) {
					Thread.sleep(retryDelay);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Only a task still Started becomes Error; a task stopped or canceled during the loop
		// keeps that status, and that status is what gets reported.
		if (failure && getStatus() == DownloadTaskStatus.Started) {
			setStatus(DownloadTaskStatus.Error);
		}
		invoker.invoke(this, getStatus(), null);
	}

	// 取消下载
	@Override
	public void cancel(boolean removeFile) {
		DownloadTaskStatus status = getStatus();
		if (status == DownloadTaskStatus.Canceled)
			return;

		// Works like stop() but reports Canceled with argument 0 instead of null; the disconnect
		// breaks an in-flight attempt so doTask exits at its next status check.
		boolean started = (status == DownloadTaskStatus.Started);
		setStatus(DownloadTaskStatus.Canceled);

		if (started && connection != null)
			connection.disconnect();

		invoker.invoke(this, getStatus(), 0);
	}

	// 获取最大的长度
	@Override
	public long getTotalSize() {
		// -1 marks an unknown total when there is no handler.
		if (contentHandler == null)
			return -1;
		return contentHandler.getTotalSize();
	}

	// 获取当前的下载的长度
	@Override
	public long getCurrentSize() {
		if (contentHandler == null)
			return 0;
		return contentHandler.getCurrentSize();
	}

	// 获取当前下载任务状态
	@Override
	public DownloadTaskStatus getStatus() {
		synchronized (statusRWLock) {
			return status;
		}
	}

	// 获取响应
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getResponse(String name) {
		if (name == null)
			return null;

		// Names starting with "@" are reserved: four fixed names return the cached code or
		// connection values, and "@@" plus a method name calls that public no-argument method
		// reflectively, e.g. "@@getURL" returns connection.getURL(); other names are read as
		// response headers.
		if (name.startsWith("@")) {// 如果有具体的参数
			// responseCode is a cached Integer and stays null until a response has been received.
			if (name.equals(HTTP_RESPONSE_CODE))
				return (T) responseCode;
			if (name.equals(HTTP_CONTENT_TYPE))
				return (T) connection.getContentType();
			if (name.equals(HTTP_CONTENT_ENCODING))
				return (T) connection.getContentEncoding();
			if (name.equals(HTTP_LAST_MODIFIED))
				return (T) Long.valueOf(connection.getLastModified());

			if (name.startsWith("@@")) {
				try {
					Method mtd = connection.getClass().getMethod(name.substring(2));
					return (T) mtd.invoke(connection);
				} catch (Exception e) {
					return null;
				}
			}

			return null;
		}

		return (T) connection.getHeaderField(name);
	}

	// 断开联机
	@Override
	public void finalize() {
		// Only a task still Started has its connection disconnected when collected.
		if (connection != null && status == DownloadTaskStatus.Started) {
			try {
				connection.disconnect();
			} catch (Throwable t) {
			}
		}
	}

	
	/**
	 * The future starts as Started for a Stopped task and otherwise takes the current status;
	 * replacing the invoker sends later status changes to the future instead of the definition's
	 * listener.
	 */
	@Override
	public DownloadTaskFuture startForsFuture() {
		final DownloadTaskFuture future = new DownloadTaskFuture(getStatus() == DownloadTaskStatus.Stopped ? DownloadTaskStatus.Started : getStatus());
		Object ANY_HANDLER = new Object();
		invoker = new DownloadTaskStatusListenerInvoker(future, ANY_HANDLER);
		start();
		return future;
	}
	
}
