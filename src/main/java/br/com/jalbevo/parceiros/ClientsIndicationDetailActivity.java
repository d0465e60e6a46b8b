package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.db.ClientsIndicationRepository;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.fragment.ClientIndicationTimelineFragment;

/**
 * Shows one indication's timeline. The indication is loaded by the id that
 * ClientsIndicationAdapter puts under "indication_id".
 */
public class ClientsIndicationDetailActivity extends AppCompatActivity {

    public static final String EXTRA_INDICATION_ID = "indication_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ClientsIndicationRepository repository = ApplicationController.getClientIndicationRepository();

        // Without the extra, or for an unknown id, the fragment gets null and leaves its views
        // unfilled.
        ClientsIndicationDto indication = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_INDICATION_ID)) {
            indication = repository.queryById(intent.getLongExtra(EXTRA_INDICATION_ID, 0));
        }

        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameMain, ClientIndicationTimelineFragment.newInstance(indication), "timeline_indicacao")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The only items are the up arrow and the clear item the fragment adds from menu_clear; both
     * close the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
