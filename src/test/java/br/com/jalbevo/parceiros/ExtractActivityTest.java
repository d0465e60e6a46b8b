/*
 * Checks that the statement screen lists only the current month's synced statement rows, while the
 * local repository keeps every row the sync fetched. The test logs in the demo account and runs
 * the statement sync against the test server's "extratos" table. It then counts server rows whose
 * data_fluxo starts with the current year-month and compares that count with the screen's list. It
 * also compares the full server row count with a repository query over a very wide date range.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.network.DemoLogin;
import br.com.jalbevo.parceiros.network.ExtratoRequestV2;

@RunWith(AppTestRunner.class)
public class ExtractActivityTest {

    @Test
    public void statementListsThisMonthsSyncedRows() throws Exception {
        DemoLogin.logIn(RuntimeEnvironment.getApplication());
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The request is constructed and dropped; building it is what fills the local statement
        // table, so it must run before the activity is built.
        new ExtratoRequestV2(ApplicationController.getDatabase(), RuntimeEnvironment.getApplication(),
                ApplicationController.getDatabaseOpenHelper().getWritableDatabase(), null, mapper);

        // An ISO yyyy-MM-dd date's first seven characters are yyyy-MM, the prefix that data_fluxo
        // values of the current month share.
        String month = LocalDate.now().toString().substring(0, 7);
        long expected = 0;
        for (Map<String, Object> row : AppTestRunner.SERVER.rows("extratos")) {
            // String.valueOf turns a missing value into "null", which never matches the month
            // prefix, so such a row is not counted.
            if (String.valueOf(row.get("data_fluxo")).startsWith(month)) expected++;
        }

        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.extract_list);
        assertEquals(expected, list.getAdapter().getCount());
        // These bounds span every plausible timestamp, so the repository returns all synced rows;
        // with the assert above, this tells what was stored apart from what the screen shows.
        assertEquals(AppTestRunner.SERVER.rows("extratos").size(), ApplicationController.getExtractRepository()
                .queryAllBetweenDates("2000-01-01 00:00:00", "2100-12-31 23:59:59").size());
    }
}
