/*
 * Checks the app database as ApplicationController opens it under the test runner. It first
 * confirms that five partner tables exist by name. It then writes a Redemption through the storage
 * layer and reads it back through the redemption repository to check that its fields survive the
 * round trip.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import apptest.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.jalbevo.parceiros.refactor.models.Redemption;

@RunWith(AppTestRunner.class)
public class ApplicationControllerTest {

    @Test
    public void startCreatesThePartnerTablesAndStoresARedemption() {
        SQLiteDatabase db = ApplicationController.getDatabaseOpenHelper().getReadableDatabase();
        List<String> tables = new ArrayList<>();
        // sqlite_master lists every schema object, and filtering on type "table" leaves out
        // indexes, views and triggers.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String table : new String[]{"redemptions", "dashboard", "leads_and_trial_holder",
                "clients_indication_holder", "notifications"}) {
            assertTrue(table, tables.contains(table));
        }

        Redemption redemption = new Redemption();
        redemption.syncId = 42;
        redemption.valor_resgate = 150.5;
        redemption.status_resgate = "Pago";
        ApplicationController.getDatabase().put().object(redemption).prepare().executeAsBlocking();

        List<Redemption> stored = ApplicationController.getRedemptionRepository().queryRedemptionsList();
        // Exactly one row is expected, so the table must hold nothing but the redemption written
        // above.
        assertEquals(1, stored.size());
        assertEquals(Integer.valueOf(42), stored.get(0).syncId);
        // The 0.001 delta compares the stored double without needing exact binary equality.
        assertEquals(150.5, stored.get(0).valor_resgate, 0.001);
        assertEquals("Pago", stored.get(0).status_resgate);
    }
}
