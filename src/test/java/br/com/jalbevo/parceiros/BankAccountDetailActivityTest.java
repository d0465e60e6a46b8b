/*
 * Drives the bank-account form through its save menu item and then reads the repository. One test
 * saves a new account from an empty form. The other edits the cash account that a demo login and
 * sync bring down. In both cases the activity must finish, and the saved row must be left with
 * sync false so that the next sync uploads it.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import apptest.AppTestRunner;

import java.util.List;

import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;

@RunWith(AppTestRunner.class)
public class BankAccountDetailActivityTest {

    @Test
    public void newBankAccountIsSavedForTheNextSync() {
        BankAccountDetailActivity activity = Robolectric.buildActivity(BankAccountDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner bank = activity.findViewById(R.id.spinner_id_bank);
        // The spinner's entry order ties index 11 to the bank id "341" asserted below.
        bank.setSelection(11); // Itaú
        ((InlineTextFormView) activity.findViewById(R.id.input_bank_account_name)).setText("Conta Movimento");

        shadowOf(activity).clickMenuItem(R.id.action_save_bank_account);

        assertTrue(activity.isFinishing());
        // Only rows with sync false come back, so a single row shows that the save added exactly
        // one unsynced account.
        List<BankAccount> pending = ApplicationController.getBankAccountRepository().queryAllAccountsNotSync();
        assertEquals(1, pending.size());
        assertEquals("Conta Movimento", pending.get(0).name);
        assertEquals("341", pending.get(0).bankId);
        assertEquals(BankAccount.STATUS_ACTIVE, pending.get(0).status);
        assertFalse(pending.get(0).sync);
    }

    @Test
    public void theSyncedCashAccountCanBeEdited() throws Exception {
        DemoLogin.logIn(RuntimeEnvironment.getApplication());
        DemoLogin.sync(RuntimeEnvironment.getApplication());
        // The demo sync must have stored an account that queryoneById finds for "1". The form is
        // then opened with that account's local id.
        BankAccount cash = ApplicationController.getBankAccountRepository().queryoneById("1");
        Intent intent = new Intent().putExtra(BankAccountDetailActivity.EXTRA_BANK_ACCOUNT_ID, cash.id);
        BankAccountDetailActivity activity = Robolectric.buildActivity(BankAccountDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((InlineTextFormView) activity.findViewById(R.id.input_bank_account_name)).setText("Caixa da loja");

        shadowOf(activity).clickMenuItem(R.id.action_save_bank_account);

        assertTrue(activity.isFinishing());
        BankAccount saved = ApplicationController.getBankAccountRepository().queryById(cash.id);
        assertEquals("Caixa da loja", saved.name);
        // Only the name was edited, so the bank must carry over from the synced account, while
        // sync drops to false to mark the edit for upload.
        assertEquals(cash.bankId, saved.bankId);
        assertFalse(saved.sync);
    }
}
