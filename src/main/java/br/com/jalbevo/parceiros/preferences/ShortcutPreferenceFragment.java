/*
 * Lets the user pick one entry of the entity_values array resource in a spinner and stores the
 * chosen text in the default shared preferences under KEY_PREF_SHORTCUT. On start the spinner is
 * moved to the stored text if there is one, and each later selection event overwrites the stored
 * value. The action bar's home arrow finishes the activity.
 */
package br.com.jalbevo.parceiros.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.R;

public class ShortcutPreferenceFragment extends AppCompatActivity {
    public static final String KEY_PREF_SHORTCUT = "pref_shortcut";
    private Spinner shortcutSpinner;
    /**
     * Holds the array's strings as they appear, so getPosition can map a stored text back to its
     * index.
     */
    ArrayAdapter<String> adapter;
    SharedPreferences prefs;

    public static ShortcutPreferenceFragment newInstance() {
        return new ShortcutPreferenceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shortcut);
        shortcutSpinner = (Spinner)findViewById(R.id.forma_pagamento);
        // On selection the row view itself is cast to TextView, so spinner_right_aligned must have
        // a TextView as its root.
        adapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_right_aligned, getResources().getStringArray(R.array.entity_values));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (getSupportActionBar() != null) {
            // show back indicator
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Zero elevation removes the shadow under the action bar.
            getSupportActionBar().setElevation(0.0f);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setupEntities();

        // Only a stored text moves the selection; otherwise the spinner starts at its first item.
        if (prefs.getString(KEY_PREF_SHORTCUT, null) != null)
            shortcutSpinner.setSelection(adapter.getPosition(prefs.getString(KEY_PREF_SHORTCUT, null)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches the adapter before the listener, then applies the stored selection again.
     */
    private void setupEntities(){
        shortcutSpinner.setAdapter(adapter);
        shortcutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if(selectedItemView != null){
                    // The placeholder text "Selecione" is drawn in hint gray. Both branches then
                    // store the row's text, so the placeholder itself is saved when it is the
                    // selected row.
                    if(selectedItemView.findViewById(R.id.text1) != null && ((TextView)selectedItemView.findViewById(R.id.text1)).getText() != null && ((TextView)selectedItemView.findViewById(R.id.text1)).getText().equals("Selecione")){
                        ((TextView)selectedItemView.findViewById(R.id.text1)).setTextColor(getBaseContext().getResources().getColor(R.color.hintGray));
                        prefs.edit().putString(KEY_PREF_SHORTCUT, ((TextView)selectedItemView).getText().toString()).apply();
                    }else
                        prefs.edit().putString(KEY_PREF_SHORTCUT, ((TextView)selectedItemView).getText().toString()).apply();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (prefs.getString(KEY_PREF_SHORTCUT, null) != null)
            shortcutSpinner.setSelection(adapter.getPosition(prefs.getString(KEY_PREF_SHORTCUT, null)));
    }
}
