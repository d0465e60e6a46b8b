/*
 * Builds one ExtractDTO per repository entry dated in the current month and shows them through an
 * ExtractAdapter. A tap passes the row's id to the detail screen under "extrato_id", and the up
 * arrow closes the screen.
 */
package br.com.jalbevo.parceiros;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.activity.ExtractDetailActivity;
import br.com.jalbevo.parceiros.adapter.ExtractAdapter;
import br.com.jalbevo.parceiros.db.ExtractRepository;
import br.com.jalbevo.parceiros.dto.ExtractDTO;
import br.com.jalbevo.parceiros.refactor.models.Extrato;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Lists the current month's extract entries, newest first. Tapping a row opens
 * ExtractDetailActivity for that entry.
 */
public class ExtractActivity extends AppCompatActivity {

    private ExtractRepository extractRepository;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        extractRepository = ApplicationController.getExtractRepository();

        // The list view is looked up before the adapter is set, and the click listener reads ids
        // from whatever adapter is attached.
        listView = (ListView) findViewById(R.id.extract_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ExtractAdapter.getItemId gives the extract row's _id.
                Intent intent = new Intent(ExtractActivity.this, ExtractDetailActivity.class);
                // A long extra, as read with getLongExtra by the detail screen.
                intent.putExtra("extrato_id", id);
                startActivity(intent);
                // Same fade ExtractDetailActivity uses when it closes.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        listView.setAdapter(new ExtractAdapter(this, queryCurrentMonth()));
    }

    /**
     * From the first to the last day of the current month, both included.
     */
    private List<ExtractDTO> queryCurrentMonth() {
        // Only the day of month changes; the other fields keep the current time, so on 15 March at
        // 10:30 the range runs from 1 March 10:30 to 31 March 10:30.
        Calendar first = GregorianCalendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = GregorianCalendar.getInstance();
        // getActualMaximum follows the month's real length, giving 28 or 29 for February and 30 or
        // 31 for the others.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));

        List<ExtractDTO> extractDTOList = new ArrayList<>();
        // The amounts already come signed, so outgoing entries are negative.
        for (Extrato extrato : extractRepository.queryAllBetweenDates(DateUtils.toTimestamp(first), DateUtils.toTimestamp(last))) {
            ExtractDTO extractDTO = new ExtractDTO();
            extractDTO.setId(extrato.getId());
            extractDTO.setName(extrato.getNome_conta());
            extractDTO.setDate(extrato.getData_fluxo());
            // The adapter's value field is a double, so the stored amount is widened before it is
            // set.
            extractDTO.setValue((double) extrato.getValor_fluxo());
            // Marks each row as an extract entry for the adapter.
            extractDTO.setIsExtract(true);
            extractDTOList.add(extractDTO);
        }
        return extractDTOList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the screen rather than navigating to a parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
