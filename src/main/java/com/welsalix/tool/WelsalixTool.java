package com.welsalix.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.share.wx.WeChatShareUtil;
import com.welsalix.tool.web.BolrendWebView;
import com.welsalix.tool.web.CustormWebviewInterface;

/**
 * Opens a webview in app with set ways.
 * 
 * BuilderWebView():create a new webViewBuilder()
 * setNavigationColor:set toolbar color of webview,if not set,default is #E10000 
 * setBackEnable:set it webview back enable,if not set,default is false 
 * setNavigationBarHeight:set height of toolbar by dpi or percentage 
 * setScreenOrientation:set ScreenOrientation Portrait,SensorLandscape or Sensor
 */
public class WelsalixTool {
	// require params
	private Context mContext;

	// 以下参数用来对webview基本设置
	// optional params
	private ScreenOrientation mScreenOrientation;
	private NavigationBarType mNavigationBarType = NavigationBarType.DPI;

	private float mNavigationBarHeight;
	private int mNavigationBarColor;
	private LinkStyle mLinkStyle;
	// 是否有全局标题
	private boolean isShowTitle;

	// Obj
	private WeChatShareUtil mWeChatShareUtil;

	// share params
	private ShareContent mShareContent;
	//是否左上角一个返回按钮
	private boolean isBackEnable;

	/**
	 * Copies every builder field; a field added to BuilderWebView also has to be copied here and
	 * put into the intent in show().
	 */
	private WelsalixTool(BuilderWebView builder) {
		this.mScreenOrientation = builder.mScreenOrientation;
		this.mNavigationBarType = builder.mNavigationBarType;
		this.mNavigationBarHeight = builder.mNavigationBarHeight;
		this.mNavigationBarColor = builder.mNavigationBarColor;
		this.isShowTitle = builder.isShowTitle;
		this.mLinkStyle = builder.mTypeOfLink;
		this.mContext = builder.mContext;
		this.isBackEnable = builder.isBackEnable;

	}

	/**
	 * Starts BolrendWebView with the stored settings as extras. The extra keys must match the
	 * names the activity reads. The enums are Serializable, so putExtra takes them directly.
	 */
	public void show(String url, CustormWebviewInterface webViewFactory) {
		Intent intent = new Intent(mContext, BolrendWebView.class);
		intent.putExtra("mScreenOrientation", mScreenOrientation);
		intent.putExtra("mNavigationBarType", mNavigationBarType);
		intent.putExtra("mNavigationBarHeight", mNavigationBarHeight);
		intent.putExtra("isBackEnable", isBackEnable);
		intent.putExtra("mNavigationBarColor", mNavigationBarColor);
		intent.putExtra("mTypeOfLink", mLinkStyle);
		intent.putExtra("isShowTitle", isShowTitle);
		intent.putExtra("Url", url);

		// The factory is optional; when it is null the "webview_factory" extra is simply absent.
		// Whatever is passed must be serializable to travel in the Bundle.
		if (null != webViewFactory) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("webview_factory", webViewFactory);
			intent.putExtras(mBundle);
		}

		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for this call, and it is not set
		// here.
		mContext.startActivity(intent);
	}

	public static class BuilderWebView {
		// require params
		private Context mContext;

		// 以下参数用来对webview基本设置
		// optional params
		private ScreenOrientation mScreenOrientation = ScreenOrientation.PORTRAIT;
		private NavigationBarType mNavigationBarType = NavigationBarType.DPI;
		private float mNavigationBarHeight;
		/**
		 * Default toolbar colour when setNavigationColor is never called.
		 */
		private int mNavigationBarColor = Color.parseColor("#E10000");
		private LinkStyle mTypeOfLink = LinkStyle.IN;
		private boolean isShowTitle = false;

		private boolean isBackEnable = false;

		public BuilderWebView(Context context) {
			this.mContext = context;
		}

		/**
		 * set screen orientation
		 * 
		 * @param screenOrientation
		 *            can be portrait(竖屏) or sensorlandspace(横屏) or
		 *            sensor(随重力感应改变)
		 * @return current build of builderwebview
		 */
		public BuilderWebView setScreenOrientation(
				ScreenOrientation screenOrientation) {
			this.mScreenOrientation = screenOrientation;
			return this;
		}

		/**
		 * how to set height of toolbar
		 * 
		 * @param navigationBarType
		 *            can be dpi or percentage of screen
		 * @param navigationBarHeight
		 *            height of toolbar
		 * @return current build of builderwebview
		 */
		private BuilderWebView setNavigationBarHeight(
				NavigationBarType navigationBarType, float navigationBarHeight) {
			this.mNavigationBarType = navigationBarType;
			this.mNavigationBarHeight = navigationBarHeight;
			return this;
		}

		/**
		 * Webview is back enable
		 * 
		 * @param isBackEnable
		 *            if false，webview will finish when click back key，else
		 *            back to before
		 * @return current build of builderwebview
		 */
		public BuilderWebView setBackEnable(boolean isBackEnable) {
			this.isBackEnable = isBackEnable;
			return this;
		}

		/**
		 * set toolbar color
		 * 
		 * @param NavigationColor
		 *            color value，format: ff0000
		 * @return current build of builderwebview
		 */
		public BuilderWebView setNavigationColor(String NavigationColor) {
			// Accepts "ff0000" or "#ff0000". Color.parseColor throws IllegalArgumentException on
			// anything it cannot parse, and a null argument throws here.
			if (NavigationColor.contains("#"))
				this.mNavigationBarColor = Color.parseColor(NavigationColor);
			else
				this.mNavigationBarColor = Color.parseColor("#"
						+ NavigationColor);
			return this;
		}

		/**
		 * set link style
		 * 
		 * @param linkStyle
		 *            if "in",webview will open in app,else open by browser
		 * @return current build of builderwebview
		 */
		public BuilderWebView setLinkStyle(LinkStyle linkStyle) {
			this.mTypeOfLink = linkStyle;
			return this;
		}

		/**
		 * Whether to show the global title
		 * 
		 * @param isShowTitle
		 * @return current build of builderwebview
		 */
		public BuilderWebView setTitleEnable(boolean isShowTitle) {
			this.isShowTitle = isShowTitle;
			return this;
		}

		/**
		 * 创建 create builderwebview
		 * 
		 * @return current builderwebview
		 */
		public WelsalixTool create() {
			return new WelsalixTool(this);
		}

	}

	/**
	 * how to set height of toolbar
	 */
	public enum NavigationBarType {
		DPI, PERCENTAGE
	}

	/**
	 * screen orientation
	 */
	public enum ScreenOrientation {
		PORTRAIT, SENSORLANDSCAPE, SENSOR
	}

	/**
	 * link style
	 */
	public enum LinkStyle {
		IN, OUT
	}

}
