package br.com.jalbevo.parceiros;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.fragment.PartnerTimelineFragment;

/**
 * Hosts the partner tier timeline. The fragment's close button finishes this activity.
 */
public class PartnerTierTimelineActivity extends AppCompatActivity implements PartnerTimelineFragment.OnCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_main);

        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameMain, PartnerTimelineFragment.newInstance(), "timeline")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCompleteListener() {
        finish();
    }
}
