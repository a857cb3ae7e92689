/*
 * Receives a broadcast carrying a phone number and compares it with "*" followed by the code saved
 * under "namevalue" in the "pinprefs" preferences. On a match it clears the broadcast's result
 * data and opens the password entry screen in a new task.
 */
package com.caldanor.fakecalllog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class LaunchAppReceiver extends BroadcastReceiver {

	private static String PREFS_NAME = "pinprefs";
	private static final ComponentName LAUNCHER_COMPONENT_NAME = new ComponentName(
			"com.caldanor.fakecalllog", "com.caldanor.fakecalllog.Launcher");

	String launcherNumber = "*", phoneNumber;

	@Override
	public void onReceive(final Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Activity.MODE_PRIVATE);
		// With saved code 1234 this gives "*1234"; with nothing saved it is just "*".
		launcherNumber = launcherNumber
				+ prefs.getString("namevalue", "");
		// If the intent has no number this is null, and the equals check below is then false.
		phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

		System.out.println("LAUNCHER_NUMBER :"+launcherNumber+": "+phoneNumber);
		// Dialing the secret code cancels the call and opens the password screen
		if (launcherNumber.equals(phoneNumber)) {
			setResultData(null);
			Intent appIntent = new Intent(context, PassWordEntry.class);
			// A new-task flag is needed to start an activity from a receiver's non-activity
			// context.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(appIntent);
		}
	}

	/**
	 * Counts the Launcher component as visible unless it is explicitly disabled, so the default
	 * state also returns true.
	 */
	private boolean isLauncherIconVisible(final Context context) {
		return context.getPackageManager().getComponentEnabledSetting(
				LAUNCHER_COMPONENT_NAME) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

}
