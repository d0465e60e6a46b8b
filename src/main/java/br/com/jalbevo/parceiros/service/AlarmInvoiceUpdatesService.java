package br.com.jalbevo.parceiros.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Started by InvoiceAlarmReceiver for the "9H" alarm: refreshes the invoices and notifies of the
 * stored ones that became paid or cancelled.
 */
public class AlarmInvoiceUpdatesService extends IntentService {

    public AlarmInvoiceUpdatesService() {
        super("AlarmInvoiceUpdatesService");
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
            Map<Integer, Invoice> antes = new HashMap<>();
            for (Invoice invoice : ApplicationController.getInvoicesRepository().queryAllInvoicesNotDeleted()) {
                antes.put(invoice.syncId, invoice);
            }

            new FaturasRequestV2(ApplicationController.getDatabase(), getBaseContext(), null, InvoiceNotificationHelper.createMapper());

            int pagas = 0;
            int canceladas = 0;
            List<Invoice> depois = ApplicationController.getInvoicesRepository().queryAllInvoicesNotDeleted();
            for (Invoice invoice : depois) {
                Invoice anterior = antes.get(invoice.syncId);
                if (anterior != null) {
                    if (invoice.liquidado && !anterior.liquidado) {
                        pagas++;
                    }
                    if (invoice.cancelado && !anterior.cancelado) {
                        canceladas++;
                    }
                }
            }

            if (pagas > 0) {
                InvoiceNotificationHelper.notifyInvoices(this, "Faturas pagas", pagas == 1 ? "Uma fatura foi paga." : pagas + " faturas foram pagas.");
            }
            if (canceladas > 0) {
                InvoiceNotificationHelper.notifyInvoices(this, "Faturas canceladas", canceladas == 1 ? "Uma fatura foi cancelada." : canceladas + " faturas foram canceladas.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
