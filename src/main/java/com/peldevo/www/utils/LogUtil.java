/*
 * Debug logging for the SDK, gated by one static debug flag that is false until setDebug(true).
 * When on, messages go to logcat with a [BISDK] prefix and often the current thread name, and some
 * helpers also broadcast the text as an Intent, pass it to Unity, or show a Toast through the
 * activity held by PELDEVOLogical. logEvent and toast act regardless of the flag.
 */
package com.peldevo.www.utils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.peldevo.www.logical.PELDEVOLogical;

import java.util.List;
import java.util.Map;

public class LogUtil {
	
	/**
	 * Broadcast receivers must match this action and read the text from LOG_TEXT_EXTRA.
	 */
	public static String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
	
	public static String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";
	
	private static String TAG = "peldevo";
	
	/**
	 * Static and shared by all callers; changed only through setDebug.
	 */
	private static boolean debug = false;

	/**
	 * 测试的信息打印 - Info
	 * @param msg
	 */
	public static void print(String msg) {
		if (debug) {
			String tName = Thread.currentThread().getName();
			// E.g. "hi" on the main thread is logged as "[BISDK] hi [ThreadName=main]".
			msg = msg + " [ThreadName=" + tName  + "]";
			Log.i(TAG, "[BISDK] " + msg);
		}
	}

	/**
	 * 测试的信息打印 - TEST
	 * @param msg
	 */
	public static void testPrint(String msg) {
		if (debug) {
			String tName = Thread.currentThread().getName();
			msg = msg + " [ThreadName=" + tName  + "]";
			Log.i("FT_TEST", "[BISDK] " + msg);
		}
	}

	/**
	 * 错误日志
	 * @param msg
	 */
	public static void printe(String msg) {
		if (debug) {
			String tName = Thread.currentThread().getName();
			msg = msg + " [ThreadName=" + tName  + "]";
			Log.e(TAG, "[BISDK] " + msg);
		}
	}

	/**
	 * Logs under the FTD_EVENT tag whatever the debug flag; only null is dropped.
	 */
	public static void logEvent(String msg) {
		if (null == msg) {
			return;
		}
		Log.i("FTD_EVENT", "[BISDK] " + msg);
	}

	public static void e(String msg) {
		msg  = "[BISDK] " + msg;
		if(!isDebug()){
			return;
		}
		
		Log.e(TAG, msg);
	}

	public static void e(Throwable ex) {
		if(!isDebug()){
			return;
		}
		Log.e(TAG, "[BISDK] " + ex.getMessage(), ex);
	}

	public static void e(String msg, Throwable ex) {
		msg  = "[BISDK] " + msg;
		if(!isDebug()){
			return;
		}
		Log.e(TAG, msg ,ex);
	}

	public static void i(String msg, Throwable ex) {
		msg  = "[BISDK] " + msg;
		if(!isDebug()){
			return;
		}
		
		Log.i(TAG, msg ,ex);
	}

	public static void i(String tag, String msg) {
		if(!isDebug()){
			return;
		}
		String tName = Thread.currentThread().getName();
		msg = msg + " [ThreadName=" + tName  + "]";
		Log.i(tag,  "[BISDK] " + msg);
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}
	
	public static void logMap (Map<String, Object> map) {
		if (null == map) {
			return;
		}
		print("***************************************************");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// print adds its own [BISDK] prefix, so each entry line carries it twice.
			print("[BISDK] " + entry.getKey() + " = " + entry.getValue() + "\n");
		}
		print("***************************************************");
	}
	
	public static void logMapList (Map<String, List<String>> map) {
		if (null == map) {
			return;
		}
		print("***************************************************");
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			print("[BISDK] " + entry.getKey() + " = " + entry.getValue() + "\n");
		}
		print("***************************************************");
	}

	/**
	 * Toast汇报Facebook测试模式
	 */
	public static void toast(String msg) {
		// Needs PELDEVOLogical initialised because it reads its activity and context; the msg
		// argument is not used, a fixed message is always shown.
		if (! PELDEVOLogical.isInit) {
			print("PeldeVo not init.");
			return;
		}
		// Toasts must be shown on the UI thread, hence the hop through the activity.
		PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = "BISDK Facebook当前是测试环境，上线时请确保改为正式环境！";
				Toast.makeText(PELDEVOLogical.appContext, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 发送 Receiver 消息
	 */
	public static void sendMessageReceiver(String message) {
		if (!debug) {
			return;
		}
		try {
			String msg = message;
			print(msg);
			msg = "[BISDK]" + '\n' + msg;
			Intent intent = new Intent(LOG_TEXT_ACTION);
			intent.putExtra(LOG_TEXT_EXTRA, msg);
			// Any failure here, such as no activity set yet, is caught and printed rather than
			// thrown to the caller.
			PELDEVOLogical.mActivity.sendBroadcast(intent);
			// The same text also goes to Unity, with a separator line appended.
			Unity2Android.callUnity("PeldeVo", "UnityPrint", msg + "\n\n-----------------------------------------------------------------------------\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送 错误日志
	 * @param message
	 */
	public static void sendErrorMessage(String message) {
		if (!debug) {
			return;
		}
		try {
			String msg = message;
			print(msg);
			msg = "<br>[BISDK]" + '\n' + msg;
			Intent intent = new Intent(LOG_TEXT_ACTION);
			// The text is wrapped in an HTML font tag so a receiver that renders HTML shows it in
			// red; Unity gets it without the tag.
			intent.putExtra(LOG_TEXT_EXTRA, "<font color=\"#ff0000\">" + msg + "</font>");
			PELDEVOLogical.mActivity.sendBroadcast(intent);
			Unity2Android.callUnity("PeldeVo", "UnityPrint", msg + "\n\n-----------------------------------------------------------------------------\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以 Toast 展示相应的信息
	 * @param message
	 */
	public static void showToast(final String message){
		if (!debug) {
			return;
		}
		try {
			print(message);
			// Unlike toast, this shows the given message and needs the debug flag, but does not
			// check PELDEVOLogical.isInit; a missing activity fails inside the try and is printed.
			PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PELDEVOLogical.mActivity, message, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
