package br.com.jalbevo.parceiros.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import br.com.jalbevo.parceiros.network.RastreamentoRequestV2;

/**
 * On each tracking alarm, sends the last known location of the device. Nothing is sent when no
 * provider has a location yet.
 */
public class TrackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (location != null) {
				new RastreamentoRequestV2(Constants.SERVER_URL_BUCKET, context, location);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
