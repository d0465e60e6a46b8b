package br.com.jalbevo.parceiros.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.content.ContextCompat;

import br.com.jalbevo.parceiros.SyncService;

/**
 * On each sync alarm, starts SyncService flagged as an auto update, passing the stored
 * login. Missing preferences give empty strings.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override

	public void onReceive(Context context, Intent intent) {

		Intent update_service = new Intent(context, SyncService.class);
		update_service.putExtra("CameFromAutoUpdate", true);

		SharedPreferences preferences = UserUtils.getLoginPreferences(context);

		update_service.putExtra("usuario", preferences.getString("username", ""));
		update_service.putExtra("senha", preferences.getString("password", ""));

		// From API 26, background apps must start services as foreground services.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ContextCompat.startForegroundService(context, update_service);
		} else {
			context.startService(update_service);
		}
	}
}
