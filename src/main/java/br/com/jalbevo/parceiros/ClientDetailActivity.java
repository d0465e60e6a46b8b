/*
 * Edits a client in ClientFormFragment, either an existing one loaded by id or a new one, saves it
 * on completion and finishes with RESULT_OK. An address form shown over it reports back through
 * onAddressFormComplete. That callback pops the top back-stack entry and passes the address to the
 * client fragment found under the tag "cliente". Up hides the keyboard, then either closes the
 * activity or, when the back stack has entries, pops the top one.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.jalbevo.parceiros.db.ClientRepository;
import br.com.jalbevo.parceiros.fragment.AddressFormFragment;
import br.com.jalbevo.parceiros.fragment.ClientFormFragment;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.view_models.AddressViewModel;

public class ClientDetailActivity extends AppCompatActivity implements ClientFormFragment.OnClientFormCompleteListener, AddressFormFragment.OnAddressFormCompleteListener {

    public static final String EXTRA_CLIENT_ID = "cliente_id";

    private ClientRepository clientRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clientRepository = ApplicationController.getClientRepository();

        // The client is loaded on every onCreate, including after recreation, but it is only used
        // when the fragment is first created.
        Client cliente;
        Intent intent = getIntent();
        // Without the id extra, a blank client is edited, and saving it goes through the same
        // repository call.
        if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            cliente = clientRepository.queryById(intent.getLongExtra(EXTRA_CLIENT_ID, 0));
        } else {
            cliente = new Client();
        }

        // On recreation the restored fragment keeps its "cliente" tag, which the tag lookup in
        // onAddressFormComplete depends on.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ClientFormFragment.newInstance(cliente), "cliente")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cliente_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0){
                    finish();
                }else {
                    getSupportFragmentManager().popBackStack();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns RESULT_OK without data, so the caller has to reload to see the saved client.
     */
    @Override
    public void onClientFormComplete(Client client) {
        clientRepository.save(client);
        Toast.makeText(this, "Cliente salvo com sucesso", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * popBackStack is asynchronous, so the address form is still attached while the client
     * fragment is updated. The client fragment is found by the tag it was given in onCreate.
     */
    @Override
    public void onAddressFormComplete(AddressViewModel address) {
        FragmentManager fm = getSupportFragmentManager();

        fm.popBackStack();
        ((ClientFormFragment) fm.findFragmentByTag("cliente")).onAddressChanged(address);
    }

    private void hideKeyboard(){
        if(getBaseContext() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(findViewById(R.id.container).getWindowToken(), 0);
            }
        }
    }
}
