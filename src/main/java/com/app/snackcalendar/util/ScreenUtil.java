/*
 * Reads the display width in pixels from the context's resources.
 */
package com.app.snackcalendar.util;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
