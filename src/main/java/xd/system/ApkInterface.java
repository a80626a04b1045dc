/*
 * Downloads a file from a URL into file_dir under the given name, then opens it with the package
 * installer intent while a spinner dialog shows progress. UpdateAPK starts three pieces of work
 * that share the static fields: a UI-thread task that shows the dialog, a poller thread that
 * refreshes the message every 100 ms while down_state is DOWN_STATE_ING, and a downloader thread.
 * The downloader sets down_state to success or failure, which ends the poller and dismisses the
 * dialog.
 */
package xd.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import xd.tool.Debug;

@SuppressLint("NewApi")
public class ApkInterface {

	private static String file_dir = "/sdcard/update";
	private static String file_name;
	private static String Save_Name;
	private static Activity activity;
	
	private static final int DOWN_STATE_ING = 0;
	private static final int DOWN_STATE_SUCESS = 1;
	private static final int DOWN_STATE_FAIL = 2;
	
	private static int	down_state;
	private static int down_byte = 0;
	private static int 	total_byte = 0;
	
	private static ProgressDialog pBar;
	private static final OnCancelListener OnCancal = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
		}
	};
	
	public static void UpdateAPK(final String url,final String name,final Activity _activity){
		
		activity = _activity;
		file_name = name;
		
		// down_state must be DOWN_STATE_ING before the poller starts, because the poller's loop
		// exits as soon as it sees any other value.
		down_state = DOWN_STATE_ING;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pBar = new ProgressDialog(activity);
				pBar.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				pBar.setMessage("\ufffd\ufffd\ufffd\u053a\ufffd...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
				pBar.setOnCancelListener(OnCancal);
				// The user cannot dismiss the dialog; it closes only when the poller calls cancel
				// after the download ends.
				pBar.setCancelable(false);
				pBar.show();
			}
		});
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(down_state==DOWN_STATE_ING)
				{
					if(pBar!=null)
					{
						final ProgressDialog bar = pBar;
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Integer division gives whole megabytes: 5,500,000 of 12,000,000
								// bytes shows 5MB/11MB, and an unknown length of -1 shows 0MB.
								bar.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..."+(down_byte/(1024*1024))+"MB/"+(total_byte/(1024*1024))+"MB");
							}
						});
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(pBar!=null)
				{
					pBar.cancel();
					pBar = null;
				}
			}
		}).start();
		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Looper.prepare lets downLoadFile show a Toast from this background thread, since
				// Toast needs a Looper on the calling thread.
				Looper.prepare();
				File file = downLoadFile(url);
				// The returned file exists even when the download fails, so only down_state
				// decides whether it is opened.
				if(down_state==DOWN_STATE_SUCESS)
					openFile(file);
			}
		}).start();
		
	}
	
	//下载apk的工作方法
	protected static File downLoadFile (String httpUrl){
		File tmpFile = new File(file_dir);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		//确定保存的apk文件名称
		final File file = new File(file_dir, file_name);
		//创建url对象
		
		URL url;
		try {
			url = new URL(httpUrl);
			try {
				down_byte = 0;
				//强转化
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				//获取apk文件的流
				InputStream is = conn.getResponseCode()>=400 ? null : conn.getInputStream();
				total_byte = conn.getContentLength();
				
				FileOutputStream fos = new FileOutputStream(file);
				//确定本地缓存区
				byte[] bs = new byte[256];
				//字节长度
				int len;
				conn.connect();
				
				if(conn.getResponseCode()>=400)
				{
					Toast.makeText(activity, "\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1", Toast.LENGTH_SHORT).show();
					down_state = DOWN_STATE_FAIL;
				}
				else
				{
					//将获取的apk文件流读取到缓存区中
					while ((is!=null)&&(len = is.read(bs))>0) {
						//然后将缓存区的内容写到输出流中
						fos.write(bs, 0, len);
						down_byte += len;
					}
				}
				//释放资源
				conn.disconnect();
				fos.close();
				if(is!=null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
				down_state = DOWN_STATE_FAIL;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			down_state = DOWN_STATE_FAIL;
		}
		
		// Only a download that no branch marked as failed becomes a success, and that includes a
		// zero-byte body.
		if(down_state==DOWN_STATE_ING)
			down_state = DOWN_STATE_SUCESS;
		return file;
	}
	
	//安装apk方法
	private static void openFile(File file){
		Debug.Log("OpenFile:"+file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
