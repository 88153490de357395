/*
 * Chooses between the login screen and the account task, depending on whether an account name is
 * saved.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.view.View;

/**
 * Account event handler for Setting Activity: the login page when no account is saved, else the
 * user information once the points are refreshed
 */
final class SettingAccountClickListener implements View.OnClickListener {

	private SettingActivity activity;
	
	SettingAccountClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// A null or empty "AccountName", the key that RegisterThread writes on success, means
		// there is no account, and the login screen opens without contacting the server.
		if (null == activity.prefsHelper.getValue("AccountName") ||
				"".equals(activity.prefsHelper.getValue("AccountName"))) {
			// navigate to login page
			activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
		} else {
			SettingActivity.startSettingTask(activity);
		}
	}

}
