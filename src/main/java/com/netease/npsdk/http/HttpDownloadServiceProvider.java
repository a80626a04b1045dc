/*
 * Accepts a URL only when its scheme is http or https, compared in lower case, and makes an
 * HttpDownloadTask for it.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.util.Locale;

// http/https 的下载任务
public class HttpDownloadServiceProvider implements IDownloadServiceProvider {

	@Override
	public boolean isSupported(String url) {
		if (url == null)
			return false;
		// Locale.ENGLISH keeps locale rules, such as the Turkish dotless i, from changing the
		// lowercased scheme.
		String u = url.toLowerCase(Locale.ENGLISH);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	@Override
	public IDownloadTask createTask(DownloadTaskDefinition def) throws IOException {
		return new HttpDownloadTask(def);
	}
}
