/*
 * Activity with two checkboxes that mirror two boolean flags, parameter_min_stock and
 * parameter_out_of_stock, in the default shared preferences. onCreate reads both flags, using true
 * when a key is absent, and puts them into the boxes. Only then does it attach the listeners, so
 * those initial setChecked calls write nothing back. After that, each toggle is saved at once, and
 * the Up arrow closes the activity.
 */
package br.com.jalbevo.parceiros.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.R;

public class ParametersPreferenceFragment extends AppCompatActivity {

    /**
     * Filled in onCreate after setContentView, so they are null before onCreate runs.
     */
    CheckBox checkMinOfStock , checkOutOfStock;

    /**
     * The default preferences of the app, shared by both listeners and read once in onCreate.
     */
    SharedPreferences prefs;

    public static ParametersPreferenceFragment newInstance() {
        return new ParametersPreferenceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameters);

        checkMinOfStock = (CheckBox) findViewById(R.id.checkMinOfStock);
        checkOutOfStock = (CheckBox) findViewById(R.id.checkOutOfStock);

        // The action bar can be absent depending on the theme, hence the null check; elevation 0
        // removes its shadow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean parameter_min_stock = prefs.getBoolean("parameter_min_stock", true);
        boolean parameter_out_of_stock = prefs.getBoolean("parameter_out_of_stock", true);

        checkMinOfStock.setChecked(parameter_min_stock);
        checkOutOfStock.setChecked(parameter_out_of_stock);

        setupEntities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupEntities() {
        checkMinOfStock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so no result is awaited.
                prefs.edit().putBoolean("parameter_min_stock", checked).apply();
            }
        });

        checkOutOfStock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                prefs.edit().putBoolean("parameter_out_of_stock", checked).apply();
            }
        });
    }
}
