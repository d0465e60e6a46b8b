package br.com.jalbevo.parceiros;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.fragment.ShareAndIndicationFragment;

/**
 * Hosts the "Indicar" / "Enviar link" screen. The fragment's close button finishes this activity.
 */
public class ShareActivity extends AppCompatActivity implements ShareAndIndicationFragment.OnCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout also holds the frameMain overlay that ShareFragmentTab shows after copying
        // the link, so the fragment goes into its own container.
        setContentView(R.layout.activity_share);

        // After recreation the fragment manager restores the fragment, and adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.share_container, ShareAndIndicationFragment.newInstance(), "share_indication")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCompleteListener() {
        finish();
    }
}
