/*
 * Reads the display rotation through reflection. The static initializer looks up
 * Display.getRotation once, and getRotation(Activity) invokes it on the activity's default
 * display. It returns Surface.ROTATION_90 when the call yields null or anything throws.
 */
package com.pa.auroracast.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class Compatibility {
	private static Method mDefaultDisplay_getRotation;

	static {
		initCompatibility();
	};

	private static void initCompatibility() {
		try {
			mDefaultDisplay_getRotation = Display.class.getMethod(
					"getRotation");
			/* success, this is a newer device */
		} catch (NoSuchMethodException nsme) {
			/* failure, must be older device */
		}
	}

	public static int getRotation(Activity activity) {
		int result;
		try {
			WindowManager windowManager = ((WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE));
			Display display = windowManager.getDefaultDisplay();
			// If the static lookup failed, the Method is null, so invoke throws and the catch
			// returns ROTATION_90.
			Object res = mDefaultDisplay_getRotation.invoke(display);
			if (res != null)
				result = ((Integer) res).intValue();
			else
				result = Surface.ROTATION_90;

		} catch (Exception e) {
			result = Surface.ROTATION_90;
		}
		return result;
	}

}
