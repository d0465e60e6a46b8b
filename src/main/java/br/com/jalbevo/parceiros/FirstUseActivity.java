/*
 * Hosts the login fragment as the first screen and switches to MainActivity once the fragment
 * reports a login through OnUserChangeListener. On every creation it also subscribes the device to
 * the appAndroid messaging topic.
 */
package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import br.com.jalbevo.parceiros.fragment.LoginFragment3;

import com.google.firebase.messaging.FirebaseMessaging;

public class  FirstUseActivity extends AppCompatActivity implements LoginFragment3.OnUserChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        checkNotificationStatus();
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            LoginFragment3 fragment = LoginFragment3.newInstance();

            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // in which case this change is not part of the saved state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.teste, fragment, "login_fragment")
                    .setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onUserLogin() {
        Intent i = new Intent(this, MainActivity.class);
        // Clearing the top and then finishing this activity keeps Back from returning to the login
        // screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the login screen stays
     * as it was.
     */
    public void onBackPressed() {
        this.moveTaskToBack(true);
    }

    /**
     * Runs from every onCreate, including recreations, so the subscription is requested again each
     * time.
     */
    public void  checkNotificationStatus() {
        FirebaseMessaging.getInstance().subscribeToTopic("appAndroid");
    }
}
