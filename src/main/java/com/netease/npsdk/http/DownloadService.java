/*
 * Chooses how to download a task definition. Providers are kept in registration order, and the
 * constructor registers the HTTP provider first.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadService {
	private List<IDownloadServiceProvider> providers;
	
	public DownloadService(){
		providers = new ArrayList<IDownloadServiceProvider>();
		registerServiceProvider(new HttpDownloadServiceProvider());
	}
	
	public void registerServiceProvider(IDownloadServiceProvider sp){
		providers.add(sp);
	}
	
	/**
	 * 创建一个文件下载任务
	 * @param def 任务定义
	 * @param start 是否立刻启动。<code>true</code>立刻启动，<code>false</code>不启动，需要外部调用<code>IDownloadTask.start</code>方法来启动
	 * @return IDownloadTask 用来管理下载任务
	 * @throws IOException
	 */
	public IDownloadTask createTask(DownloadTaskDefinition def, boolean start) throws IOException{
		// The first provider whose isSupported accepts the URL creates the task. A provider added
		// later never gets URLs that an earlier one accepts, and the result is null when no
		// provider matches.
		for (IDownloadServiceProvider sp : providers) {
			if(sp.isSupported(def.url)){
				IDownloadTask t = sp.createTask(def);
				if(start){
					t.start();
				}
				return t;
			}
		}
		return null;
	}
}
