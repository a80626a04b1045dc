/*
 * Delivers a task's status changes to its listener. When the stored handler is an Android Handler,
 * the call is posted to it; otherwise the listener runs directly on the current thread.
 */
package com.netease.npsdk.http;

import android.os.Handler;

import com.netease.npsdk.utils.LogHelper;

public class DownloadTaskStatusListenerInvoker {
	private IDownloadTaskStatusListener listener;
	private Object handler;
	
	public DownloadTaskStatusListenerInvoker(IDownloadTaskStatusListener listener, Object handler){
		this.listener = listener;
		this.handler = handler;
	}
	
	public void invoke(final IDownloadTask task, final DownloadTaskStatus status, final Object info){
		// No listener means the event is dropped.
		if(listener == null){
			return;
		}
		// A non-Handler object falls through to the direct call, the same as null.
		if(handler != null && handler instanceof Handler){
			((Handler)handler).post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onDownloadTaskStatusChanged(task, status, info);
					} catch (Throwable e) {
						LogHelper.log("DownloadTaskStatusListenerInvoker Throwable:"+e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		else{
			listener.onDownloadTaskStatusChanged(task, status, info);
		}
	}
}
