// Stand-in for Unity's player (Unity is not rebuilt here): just enough for the plug-in to run.
// The view that a Unity activity creates; it makes that activity currentActivity, and it logs
// each message sent to the game's C# side so that it can be read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	/**
	 * Only logs, unlike Unity, which calls that object's C# method.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + "." + method + ": " + msg);
	}
}
