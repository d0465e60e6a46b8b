package br.com.jalbevo.parceiros.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

/**
 * Started by InvoiceAlarmReceiver for the "12H" alarm: fetches the invoices changed since the last
 * invoice sync and notifies of the ones that were new on this device.
 */
public class AlarmNewInvoiceService extends IntentService {

    public AlarmNewInvoiceService() {
        super("AlarmNewInvoiceService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InvoiceNotificationHelper.startForeground(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!UserUtils.isModuloFaturasAtivo(this)) {
            return;
        }
        // The requests report into Constants.errors, which is null until a sync or screen sets it.
        if (Constants.errors == null) {
            Constants.errors = new ErrorMessageHandler();
        }
        try {
            // A null date makes the request use the date stored by its last complete run.
            FaturasRequestV2 request = new FaturasRequestV2(ApplicationController.getDatabase(), getBaseContext(), null, InvoiceNotificationHelper.createMapper());
            int novas = request.FaturasRequestCounterV2();
            if (novas == 1) {
                InvoiceNotificationHelper.notifyInvoices(this, "Nova fatura", "Você tem uma nova fatura.");
            } else if (novas > 1) {
                InvoiceNotificationHelper.notifyInvoices(this, "Novas faturas", "Você tem " + novas + " novas faturas.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
