package br.com.jalbevo.parceiros.network;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import br.com.jalbevo.parceiros.SyncService;
import br.com.jalbevo.parceiros.model.ErrorMessageHandler;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.UserUtils;

/** Logs the stand-in's demo partner in through the app's own requests, as a finished login leaves it. */
public final class DemoLogin {

    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    private DemoLogin() {
    }

    public static void logIn(Context context) throws Exception {
        Constants.errors = new ErrorMessageHandler();
        UserUtils.saveOnPrefs(context, USER, PASSWORD);
        new TokenRequestV2(context, PASSWORD, USER);
        new TokenRequestParceirosV2(context, PASSWORD, USER);
    }

    /** One SyncService run as "Sincronizar agora" starts it. */
    public static void sync(Context context) {
        Intent intent = new Intent(context, SyncService.class).putExtra("usuario", USER).putExtra("senha", PASSWORD);
        Robolectric.buildIntentService(SyncService.class, intent).create().handleIntent();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
