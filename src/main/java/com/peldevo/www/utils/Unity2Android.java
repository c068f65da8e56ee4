/*
 * Lets native code and Unity call each other through reflection on com.unity3d.player.UnityPlayer,
 * so there is no compile-time link to it. getActivity finds the Unity activity, which showToast
 * and showDialog use as their context. callUnity sends a string to a named method on a named Unity
 * object; showDialog uses it to return the user's input.
 */
package com.peldevo.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.sydatix.www.utils.DisplayUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Unity调用Android原生
 */

public class Unity2Android {

	private static Activity _unityActivity = null;//Unity主Activity

	public static Activity getActivity() {
		// The activity is cached once found. If the lookup fails, null is returned and the next
		// call tries again.
		if (_unityActivity == null) {
			try {
				Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
				Field field = classtype.getDeclaredField("currentActivity");
				// currentActivity is a static field, so the argument passed to get is ignored.
				_unityActivity = (Activity) field.get(classtype);
			} catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
			}
		}
		return _unityActivity;
	}

	/**
	 * Returns false only for the reflection failures caught here. Any other runtime exception
	 * still propagates to the caller.
	 */
	public static boolean callUnity(String listenerName, String methodName, String msg) {
		try {
			Class<?> UnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			Method sendMessage = UnityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
			sendMessage.invoke(UnityPlayer, listenerName, methodName, msg);
			return true;
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			return false;
		}
	}

	public static void showToast(final String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	public static void showDialog(final String title, final String hint, final String callbackObjName, final String callbackMethodName) {
		final EditText editText = new EditText(getActivity());
		// Limits the soft keyboard to digits, though the value still reaches Unity as a string.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputText = editText.getText().toString().trim();
						// Sends the trimmed text, which may be empty. Cancel sends nothing to
						// Unity.
						callUnity(callbackObjName, callbackMethodName, inputText);
					}
				})
				.setNegativeButton("取消", null);
		AlertDialog alert = builder.show();

		// Applied after show, once the dialog's window exists.
		DisplayUtil.setDialogFullScreen(alert);
	}
}
