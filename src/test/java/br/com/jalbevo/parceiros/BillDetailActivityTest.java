package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.Bill;

@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {

    @Before
    public void storeBankAccount() {
        BankAccount account = new BankAccount();
        account.name = "Conta Movimento";
        account.syncId = 7;
        account.status = BankAccount.STATUS_ACTIVE;
        account.sync = true;
        ApplicationController.getBankAccountRepository().save(account);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newReceivableFromQuickAddIsLaunchedWithItsDueDateAndValue() {
        Intent intent = new Intent().putExtra("tipo_conta", 1).putExtra("novo", true);
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        idle();
        ((android.widget.EditText) activity.findViewById(R.id.firstTextView)).setText("Consultoria");
        ((android.widget.EditText) activity.findViewById(R.id.secondTextView)).setText("15000");
        activity.findViewById(R.id.continuarButton).performClick();

        activity.findViewById(R.id.vencimento_conta).performClick();
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dateDialog).getView()).updateDate(2026, 11, 20);
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.banco_conta).performClick();
        idle();
        ListView accounts = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
        shadowOf(accounts).performItemClick(0);

        activity.findViewById(R.id.buttonLancamento).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivityForResult().intent;
        BillPartialDetailActivity partial = Robolectric.buildActivity(BillPartialDetailActivity.class, launch).setup().get();
        idle();
        androidx.fragment.app.DialogFragment form = (androidx.fragment.app.DialogFragment) partial.getSupportFragmentManager().findFragmentByTag("dialog");
        form.getDialog().findViewById(R.id.buttonSalvar).performClick();
        assertTrue(partial.isFinishing());

        Bill bill = ApplicationController.getBillRepository().queryAllNotSync(Bill.TYPE_RECEIVABLE).get(0);
        assertEquals("Consultoria", bill.name);
        assertEquals("2026-12-20", bill.dueDate);
        assertEquals(150f, bill.value, 0.001);
        assertEquals(150f, bill.paidValue, 0.001);
        assertTrue(bill.finished);
    }
}
