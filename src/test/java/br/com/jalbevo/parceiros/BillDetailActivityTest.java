/*
 * Exercises the bill form end to end. An active, synced bank account is stored before each test.
 * The form is then opened either as a new bill or for a stored receivable, and the test works its
 * dialogs and buttons and checks the bills and payments left in the repositories. Payments go
 * through launchPayment, which runs the payment screen as its own activity and hands its result
 * back to the form as the system would. Other cases cover reversing a settled bill, a reversal
 * when a server id equals a local id, rebuilding the payments list after recreation, and a refused
 * save.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import apptest.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.fragment.PartialBillListFragment;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;

/**
 * The bill form as FabCoordinator ("novo") and the bill list ("id_conta") open it. A new bill has no
 * Salvar button: it is stored by the payment screen that "Lançar" opens.
 */
@RunWith(AppTestRunner.class)
public class BillDetailActivityTest {

    /**
     * Set before each test. storeReceivable links every bill it stores to this account, and the
     * new-bill test expects it as the first entry of the bank picker.
     */
    private BankAccount account;

    @Before
    public void storeBankAccount() {
        account = new BankAccount();
        account.name = "Conta Movimento";
        account.syncId = 7;
        account.status = BankAccount.STATUS_ACTIVE;
        account.sync = true;
        account.id = ApplicationController.getBankAccountRepository().save(account).insertedId();
    }

    @Test
    public void newReceivableFromQuickAddIsLaunchedWithItsDueDateAndValue() {
        CentroDeCusto centre = new CentroDeCusto();
        centre.syncId = 12;
        centre.desc_centro_custos = "Projetos";
        centre.status_centro_custos = "Ativo";
        centre.deleted = "0";
        ApplicationController.getDatabase().put().object(centre).prepare().executeAsBlocking();
        // Opens the form as a new bill. The bill it creates is then looked up among unsynced
        // receivables.
        Intent intent = new Intent().putExtra("tipo_conta", 1).putExtra("novo", true);
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.firstTextView)).setText("Consultoria");
        ((EditText) activity.findViewById(R.id.secondTextView)).setText("15000");
        // The currency field reads the typed 15000 as cents, so it holds R$ 150,00, the 150 later
        // asserted for value and paidValue.
        activity.findViewById(R.id.continuarButton).performClick();

        activity.findViewById(R.id.vencimento_conta).performClick();
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dateDialog).getView()).updateDate(2026, 11, 20);
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.banco_conta).performClick();
        idle();
        // Item 0 of the bank list must be the account stored before the test, because the test
        // later asserts it as bill.bankAccount.
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list)).performItemClick(0);
        activity.findViewById(R.id.centro_custo_pricker).performClick();
        idle();
        // Item 1 of the cost-centre list must be the stored centre. Its name and syncId come back
        // as costCenter "Projetos" and idCostCenter "12".
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list)).performItemClick(1);

        // With no value typed, the payment form keeps the amount it starts with, and that amount
        // must settle the whole 150, since the bill comes back with paidValue 150 and finished.
        launchPayment(activity, null);

        Bill bill = ApplicationController.getBillRepository().queryAllNotSync(Bill.TYPE_RECEIVABLE).get(0);
        assertEquals("Consultoria", bill.name);
        assertEquals("2026-12-20", bill.dueDate);
        assertEquals(150f, bill.value, 0.001);
        assertEquals(150f, bill.paidValue, 0.001);
        assertTrue(bill.finished);
        assertEquals(account.id, bill.bankAccount.id);
        assertEquals("Projetos", bill.costCenter);
        assertEquals("12", bill.idCostCenter);
    }

    @Test
    public void partialPaymentLeavesTheRestOpen() throws Exception {
        Bill bill = storeReceivable(false);
        BillDetailActivity activity = open(bill);

        // 4000 cents is R$ 40,00 of the 150, which leaves the 110 read from the rest field.
        launchPayment(activity, "4000");

        CurrencyInlineFormView rest = activity.findViewById(R.id.pagamento_parcial_conta);
        assertEquals(110f, rest.getCurrentValue(), 0.001);
        activity.findViewById(R.id.parciais_container).performClick();
        idle();
        // The payments list fragment is found by this tag after the container click opens it, and
        // it should hold the one payment just made.
        ListFragment payments = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("BillPartialActivity");
        assertEquals(1, payments.getListAdapter().getCount());
        activity.findViewById(R.id.buttonSalvar).performClick();
        assertTrue(activity.isFinishing());
        Bill stored = ApplicationController.getBillRepository().queryById(bill.id);
        assertEquals(40f, stored.paidValue, 0.001);
        assertFalse(stored.finished);
        assertEquals(1, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, bill.id.toString()).size());

        // Sent to the server, the bill keeps what was paid through the next sync.
        DemoLogin.logIn(activity);
        DemoLogin.sync(activity);
        // The second sync runs after the bill has been uploaded. The bill must still be synced and
        // still show 40 as paid.
        DemoLogin.sync(activity);
        stored = ApplicationController.getBillRepository().queryById(bill.id);
        assertTrue(stored.sync);
        assertEquals(40f, stored.paidValue, 0.001);
    }

    @Test
    public void aDiscountTypedAndClearedIsNotTakenOffTheSettlement() {
        Bill bill = storeReceivable(false);
        // A discount that is typed and then cleared must count as zero, so the full 150 is paid
        // and the bill is finished.
        launchPayment(open(bill), null, "1000", ""); // R$ 10,00 off, then deleted

        Bill stored = ApplicationController.getBillRepository().queryById(bill.id);
        assertEquals(150f, stored.paidValue, 0.001);
        assertTrue(stored.finished);
    }

    @Test
    public void settledBillReversedIsOpenAgain() {
        Bill bill = storeReceivable(true);
        BillDetailActivity activity = open(bill);
        Button launch = activity.findViewById(R.id.buttonLancamento);
        // A settled bill labels the launch button with the reversal text. After the reversal, the
        // button must show the launch text again.
        assertEquals(activity.getString(R.string.estornar_label_button), launch.getText().toString());

        // The reversal runs when the AppCompat confirmation dialog's positive button is clicked.
        // Afterwards the bill must have paidValue 0, finished false and no payments.
        launch.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Bill stored = ApplicationController.getBillRepository().queryById(bill.id);
        assertFalse(stored.finished);
        assertEquals(0f, stored.paidValue, 0.001);
        assertEquals(0, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, bill.id.toString()).size());
        assertEquals(activity.getString(R.string.lancar_text_button), launch.getText().toString());
    }

    @Test
    public void reversingASyncedBillKeepsThePaymentsOfTheBillWhoseServerIdIsItsLocalId() {
        Bill bill = storeReceivable(false);
        bill.paidValue = 150f;
        bill.finished = true;
        // The bill ends up with server id 900 while another bill has the bill's local id as its
        // server id, each with one payment linked to that number.
        syncBesideABillWhoseServerIdIsItsLocalId(bill);

        BillDetailActivity activity = open(bill);
        activity.findViewById(R.id.buttonLancamento).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The payment linked to 900 belongs to the reversed bill and must be removed, while the
        // payment linked to the bill's local id belongs to the other bill and must stay.
        assertEquals(0, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, "900").size());
        assertEquals(1, ApplicationController.getBillPartialRepository().queryAllFromBillList(true, bill.id.toString()).size());
    }

    @Test
    public void thePaymentsListComesBackWhenTheSystemRecreatesItInANewProcess() {
        Bill bill = storeReceivable(true);
        ActivityController<BillDetailActivity> controller = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent().putExtra("id_conta", bill.id)).setup();
        idle();
        controller.get().findViewById(R.id.parciais_container).performClick();
        idle();

        // Clearing this static field stands in for a fresh process, so after recreate the list
        // must be rebuilt from stored data and not from the field.
        PartialBillListFragment.ContaAltera = null; // a new process holds no static state
        controller.recreate();
        idle();

        ListFragment payments = (ListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("BillPartialActivity");
        assertEquals(1, payments.getListAdapter().getCount());
    }

    @Test
    public void billWithoutNameOrClientIsRefused() {
        Bill bill = storeReceivable(false);
        BillDetailActivity activity = open(bill);
        ((InlineTextFormView) activity.findViewById(R.id.nome_conta)).setText("");

        activity.findViewById(R.id.buttonSalvar).performClick();

        // The refusal shows this toast, keeps the form open and leaves the stored name unchanged.
        assertEquals("Insira o nome do lançamento ou selecione um cliente.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Consultoria", ApplicationController.getBillRepository().queryById(bill.id).name);
    }

    /**
     * Stores the settled receivable as synced under server id 900, paid by one payment linked to
     * 900, beside another receivable whose server id is the bill's local id, with a payment of 20.
     */
    public static void syncBesideABillWhoseServerIdIsItsLocalId(Bill bill) {
        bill.syncId = 900;
        bill.sync = true;
        ApplicationController.getBillRepository().save(bill);
        Bill other = new Bill();
        other.type = Bill.TYPE_RECEIVABLE;
        other.name = "Projeto";
        other.dueDate = "2026-12-20";
        other.value = 80f;
        other.grouped = "0";
        // The other bill's server id is the bill's local id narrowed to an int, which makes the
        // two numbers match.
        other.syncId = bill.id.intValue();
        ApplicationController.getBillRepository().save(other);
        // One payment is linked to the bill's server id and one to its local id. Only the first
        // carries the bill's paidValue; the second carries 20.
        for (long link : new long[]{900, bill.id}) {
            BillPartial payment = new BillPartial();
            payment.setTipo("contarec");
            payment.setId_contas_rec(link);
            payment.setValor_pago(link == 900 ? bill.paidValue : 20f);
            ApplicationController.getBillPartialRepository().save(payment);
        }
    }

    /**
     * Stores a 150 receivable linked to the stored account. When settled is true, it adds a
     * payment of 150 and saves the bill again with paidValue and finished set.
     */
    private Bill storeReceivable(boolean settled) {
        Bill bill = new Bill();
        bill.type = Bill.TYPE_RECEIVABLE;
        bill.name = "Consultoria";
        bill.dueDate = "2026-12-20";
        bill.value = 150f;
        bill.bankAccount = account;
        bill.grouped = "0";
        // The inserted id is kept on the bill because payments link to it and open passes it to
        // the form.
        bill.id = ApplicationController.getBillRepository().save(bill).insertedId();
        if (settled) {
            BillPartial payment = new BillPartial();
            payment.setTipo("contarec");
            payment.setId_contas_rec(bill.id);
            payment.setValor_pago(150f);
            ApplicationController.getBillPartialRepository().save(payment);
            bill.paidValue = 150f;
            bill.finished = true;
            ApplicationController.getBillRepository().save(bill);
        }
        return bill;
    }

    private static BillDetailActivity open(Bill bill) {
        Intent intent = new Intent().putExtra("id_conta", bill.id);
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** "Lançar": the payment screen, its form saved (with the typed value if any, then each discount typed in turn), its result back in the form. */
    private static void launchPayment(BillDetailActivity activity, String paid, String... discounts) {
        activity.findViewById(R.id.buttonLancamento).performClick();
        // Replays the intent the form started for a result, so the payment screen runs with
        // exactly the extras the form gave it.
        Intent launch = shadowOf(activity).getNextStartedActivityForResult().intent;
        BillPartialDetailActivity partial = Robolectric.buildActivity(BillPartialDetailActivity.class, launch).setup().get();
        idle();
        // The payment form is a DialogFragment tagged "dialog" inside the payment activity, and
        // its fields are found through its dialog.
        DialogFragment form = (DialogFragment) partial.getSupportFragmentManager().findFragmentByTag("dialog");
        if (paid != null) {
            ((CurrencyInlineFormView) form.getDialog().findViewById(R.id.valor_pagamento)).getEditText().setText(paid);
        }
        // Each discount replaces the previous text in the same field, so only the last one is in
        // place when the form is saved.
        for (String discount : discounts) {
            ((CurrencyInlineFormView) form.getDialog().findViewById(R.id.valor_conta_desconto)).getEditText().setText(discount);
        }
        form.getDialog().findViewById(R.id.buttonSalvar).performClick();
        assertTrue(partial.isFinishing());
        // Hands the payment activity's result code and intent back to the form as a returned
        // activity result, then idles so the form can update.
        shadowOf(activity).receiveResult(launch, shadowOf(partial).getResultCode(), shadowOf(partial).getResultIntent());
        idle();
    }

    /**
     * Runs the work posted to the main looper, such as dialogs, fragment transactions and result
     * handling, before the test goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
