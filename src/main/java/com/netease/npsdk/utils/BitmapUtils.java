/*
 * Turns an installed package's launcher icon into a Bitmap. It reuses the drawable's own bitmap
 * when it has one, and otherwise draws the drawable onto a new canvas. An unknown package or any
 * other failure is logged and gives null.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/** The launcher icon of the given package as a bitmap, or null. */
	public static Bitmap getBitmapByPackageName(String packageName) {
		Context context = IUtils.getContext();
		if (context == null || packageName == null)
			return null;
		try {
			PackageManager pm = context.getPackageManager();
			Drawable d = pm.getApplicationIcon(packageName);
			if (d instanceof BitmapDrawable)
				return ((BitmapDrawable) d).getBitmap();
			// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a natural
			// size, such as plain colors. Clamping to 1 keeps createBitmap from rejecting the
			// size.
			int w = Math.max(1, d.getIntrinsicWidth());
			int h = Math.max(1, d.getIntrinsicHeight());
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			d.setBounds(0, 0, w, h);
			d.draw(c);
			return b;
		} catch (Throwable e) {
			LogHelper.log(e);
			return null;
		}
	}
}
