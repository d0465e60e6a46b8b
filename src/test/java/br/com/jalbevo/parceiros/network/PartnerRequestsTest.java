/*
 * Calls the partner login and dashboard requests directly against the test server, with no
 * activity involved. The login request saves the partner's token and profile in preferences, and
 * the dashboard request runs with whatever the login left there. So the outcome follows the login:
 * after a good password the dashboard answers 200 with counts, after a wrong one it answers 401
 * and no dashboard. Constants.errors gets a fresh ErrorMessageHandler before each test.
 */
package br.com.jalbevo.parceiros.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


import apptest.AppTestRunner;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

@RunWith(AppTestRunner.class)
public class PartnerRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // Configured as DashboardFragment configures the mapper it hands to the request.
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Before
    public void setUp() {
        Constants.errors = new ErrorMessageHandler();
    }

    /**
     * Counts server indications of partner 1 (column "_parceiro") with the given status, so
     * expected totals follow the server's data instead of fixed numbers.
     */
    private long countIndications(String status) {
        return AppTestRunner.SERVER.rows("indicacoes").stream()
                .filter(r -> Integer.valueOf(1).equals(r.get("_parceiro")) && status.equals(r.get("status")))
                .count();
    }

    @Test
    public void partnerLoginSavesThePartnerAndTheDashboardCountsItsIndications() throws Exception {
        // The request runs in its constructor; getTknReturn then holds the parsed answer.
        TokenParceiro token = new TokenRequestParceirosV2(context, "demo123", "demo").getTknReturn();

        assertEquals("200", token.getStatus());
        assertEquals("P0001", UserUtils.getFromPrefs(context, Constants.PARTNER_COD_PARTNER));
        assertEquals("Daniela Demo", UserUtils.getFromPrefs(context, Constants.PARTNER_NAME_USER));

        DashboardRequestV2 request = new DashboardRequestV2(context, mapper);
        assertEquals(Integer.valueOf(200), request.getResponseReturn());
        Dashboard dashboard = request.getDashboardReturn();
        // count() returns long, so each boxed total is cast to long to compare values with
        // assertEquals(long, long).
        assertEquals(countIndications("lead"), (long) dashboard.total_leads);
        assertEquals(countIndications("trial"), (long) dashboard.total_trials);
        assertEquals(countIndications("cliente"), (long) dashboard.total_clientes);
        assertEquals(countIndications("contatado"), (long) dashboard.total_contatados);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheDashboardAnswers401WithoutAToken() throws Exception {
        TokenParceiro token = new TokenRequestParceirosV2(context, "wrong", "demo").getTknReturn();

        assertEquals("error", token.getStatus());
        // A refused login leaves no partner token in preferences, which is why the dashboard below
        // gets 401.
        assertNull(UserUtils.getFromPrefs(context, Constants.PARTNER_TOKEN));

        DashboardRequestV2 request = new DashboardRequestV2(context, mapper);
        assertEquals(Integer.valueOf(401), request.getResponseReturn());
        assertNull(request.getDashboardReturn());
    }
}
