/*
 * Gates debug-level logcat output behind the debugEnabled flag, which starts false. Every method
 * writes under one fixed tag, and logException logs only the exception's message.
 */
package com.lantarel.android.utils;

import android.util.Log;

public class DebugLog {
	private static boolean debugEnabled = false;

	public static void logMessage(String tag, String message) {
		if (debugEnabled) {
			Log.d("xxx", message);
		}
	}

	public static void logException(String tag, String message, Exception exception) {
		if (debugEnabled) {
			Log.d("xxx", exception.getMessage());
		}
	}

	public static void logInfo(String tag, String message) {
		if (debugEnabled) {
			Log.d("xxx", message);
		}
	}
}
