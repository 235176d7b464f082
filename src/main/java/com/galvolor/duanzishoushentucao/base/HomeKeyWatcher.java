/*
 * Reports home-key presses by listening for the system close-system-dialogs broadcast and checking
 * its reason extra. setOnHomePressedListener must run before register, because it is what creates
 * the receiver. Until then, register and unregister do nothing.
 */
package com.galvolor.duanzishoushentucao.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

	private Context context;
	private IntentFilter filter;
	private HomeKeyReceiver receiver;
	private OnHomePressedListener listener;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		receiver = new HomeKeyReceiver();
	}

	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public interface OnHomePressedListener {
		public void onHomePressed();
	}

	class HomeKeyReceiver extends BroadcastReceiver {

		/**
		 * Key and values compared against the broadcast's reason extra.
		 */
		final String reasonKey = "reason";
		final String recentAppsValue = "recentapps";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// Only the reason homekey reaches the listener. recentapps, other reasons, a
				// missing reason or a missing listener all end with no call.
				if (reason != null) {
					if (listener != null) {
						if (reason.equals(homeKeyValue)) {
							listener.onHomePressed();
						} else if (reason.equals(recentAppsValue)) {
							// recent apps key: no action
						}
					}
				}
			}
		}
	}

}
