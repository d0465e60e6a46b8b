package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apptest.AppTestRunner;

import java.util.List;

import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.refactor.models.BankAccount;

@RunWith(AppTestRunner.class)
public class BankAccountDetailActivityTest {

    @Test
    public void newBankAccountIsSavedForTheNextSync() {
        BankAccountDetailActivity activity = Robolectric.buildActivity(BankAccountDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner bank = activity.findViewById(R.id.spinner_id_bank);
        bank.setSelection(11); // Itaú
        ((InlineTextFormView) activity.findViewById(R.id.input_bank_account_name)).setText("Conta Movimento");

        shadowOf(activity).clickMenuItem(R.id.action_save_bank_account);

        assertTrue(activity.isFinishing());
        List<BankAccount> pending = ApplicationController.getBankAccountRepository().queryAllAccountsNotSync();
        assertEquals(1, pending.size());
        assertEquals("Conta Movimento", pending.get(0).name);
        assertEquals("341", pending.get(0).bankId);
        assertEquals(BankAccount.STATUS_ACTIVE, pending.get(0).status);
        assertFalse(pending.get(0).sync);
    }
}
