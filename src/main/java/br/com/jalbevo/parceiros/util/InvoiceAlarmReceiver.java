/*
 * Handles an invoice alarm broadcast by starting one of two services, chosen by the intent's
 * "type" extra.
 */
package br.com.jalbevo.parceiros.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.jalbevo.parceiros.service.AlarmInvoiceUpdatesService;
import br.com.jalbevo.parceiros.service.AlarmNewInvoiceService;

public class InvoiceAlarmReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {

        String type = intent.getStringExtra("type");

        // Only the exact value "12H" starts the new-invoice service, and any other value starts
        // the invoice-updates service. From Android O on, the service is started as a foreground
        // service, which must then call startForeground shortly after it starts.
        if (type.equals("12H")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, AlarmNewInvoiceService.class));
            } else {
                context.startService(new Intent(context, AlarmNewInvoiceService.class));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, AlarmInvoiceUpdatesService.class));
            } else {
                context.startService(new Intent(context, AlarmInvoiceUpdatesService.class));
            }
        }
    }
}
