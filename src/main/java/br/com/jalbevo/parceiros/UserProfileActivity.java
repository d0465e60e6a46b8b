/*
 * Shows the locally stored partner profile in a form and lets it be edited and saved only when no
 * user is logged in. onCreate binds the views, fills the state spinner, sets the input masks,
 * locks the form for a logged-in user and then fills it from ProfileUtils.getFromPrefs. The save
 * menu item is inflated only when nobody is logged in. Pressing it runs validateForm and, on
 * success, writes a new Perfil through ProfileUtils.saveOnPrefs and closes the screen. State names
 * in the spinner and estadosAbrev are used index for index in both directions.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.model.Perfil;
import br.com.jalbevo.parceiros.util.ProfileUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class UserProfileActivity extends AppCompatActivity {

    private TextView souEmpresaSwitch;
    private InlineTextFormView cnpjText;
    private InlineTextFormView cpfText;
    private InlineTextFormView nomeText;
    private InlineTextFormView foneText;
    private InlineTextFormView enderecoText;
    private InlineTextFormView cidadeText;
    private Spinner estadoSpinner;
    private InlineTextFormView cepText;
    private InlineTextFormView emailText;

    private ImageView imageProfile;
    private TextView textViewNome1;
    private TextView textViewNome2;

    /**
     * Abbreviations read by position: getUf turns a stored abbreviation into a spinner position,
     * and savePerfil turns the selected position back into an abbreviation.
     */
    private String[] estadosAbrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        souEmpresaSwitch = findViewById(R.id.switch_is_company);
        cnpjText = findViewById(R.id.cnpj);
        cpfText = findViewById(R.id.cpf);
        nomeText = findViewById(R.id.nome_empresa);
        foneText = findViewById(R.id.fone_empresa);
        enderecoText = findViewById(R.id.endereco_empresa);
        cidadeText = findViewById(R.id.cidade_empresa);
        estadoSpinner = findViewById(R.id.uf_empresa);
        cepText = findViewById(R.id.cep_empresa);
        emailText = findViewById(R.id.email_empresa);
        imageProfile = findViewById(R.id.imageProfile);
        textViewNome1 = findViewById(R.id.textViewNome1);
        textViewNome2 = findViewById(R.id.textViewNome2);

        estadosAbrev = getResources().getStringArray(R.array.address_state_abbrev);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_right_aligned, getResources().getStringArray(R.array.address_state));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        estadoSpinner.setAdapter(spinnerArrayAdapter);

        cnpjText.setMask("##.###.###/####-##");
        cpfText.setMask("###.###.###-##");
        cepText.setMask("##.###-###");
        foneText.setMask("(##) ####-#####");

        // A logged-in user's profile is read-only; the views are disabled here but are still
        // filled by populateViews below.
        if (UserUtils.isLoggedIn(this))
            disableViews();

        populateViews();

    }

    private void populateViews() {

        Perfil perfil = ProfileUtils.getFromPrefs(this);

        if (perfil.getCnpj() != null) {
            // One stored field holds either document. A value in the CPF mask shape, such as
            // 123.456.789-01, goes to the CPF field and sets the company label to "Não"; anything
            // else is shown as a CNPJ with the "yes" label.
            if (perfil.getCnpj().matches("\\d{3}\\.\\d{3}.\\d{3}-\\d{2}")) {
                //Não é um CNPJ
                cpfText.setText(perfil.getCnpj());
                souEmpresaSwitch.setText("Não");
            } else {
                cnpjText.setText(perfil.getCnpj());
                souEmpresaSwitch.setText(R.string.user_profile_sim);
            }
        }

        // Loads the logo by the profile's company id, cropped to a circle, and shows the
        // placeholder drawable until it arrives.
        Picasso.with(getBaseContext())
                .load("https://app.vendor.example//includes/outros/logo.php?Empresa=" + perfil.getId_empresa())
                .transform(new CropCircleTransformation())
                .placeholder(getResources().getDrawable(R.drawable.menu_logo_placeholder))
                .transform(new CropCircleTransformation())
                .into(imageProfile);

        // These header texts are set without the null checks that guard the form fields below.
        textViewNome1.setText(perfil.getNome());
        textViewNome2.setText(perfil.getCidade());

        if (perfil.getNome() != null)
            nomeText.setText(perfil.getNome());

        if (perfil.getFone() != null)
            foneText.setText(perfil.getFone());

        if(perfil.getEndereco() != null)
            enderecoText.setText(perfil.getEndereco());

        if(perfil.getCidade() != null)
            cidadeText.setText(perfil.getCidade());

        // An abbreviation that is not in estadosAbrev falls back to position 0 through getUf.
        if(perfil.getEstado() != null)
            estadoSpinner.setSelection(getUf(perfil.getEstado()));

        if(perfil.getCep() != null)
            cepText.setText(perfil.getCep());

        if(perfil.getEmail() != null)
            emailText.setText(perfil.getEmail());
    }

    private void savePerfil(){

        if (!validateForm()) return;

        Perfil newPerfil = new Perfil();
        // Both documents are saved into the single cnpj field. A filled CNPJ wins; otherwise the
        // CPF text is used, even when it is empty.
        newPerfil.setCnpj(cnpjText.getText().isEmpty() ? cpfText.getText() : cnpjText.getText());
        newPerfil.setNome(nomeText.getText());
        newPerfil.setFone(foneText.getText());
        newPerfil.setEndereco(enderecoText.getText());
        newPerfil.setCidade(cidadeText.getText());
        // Maps the selected position back to its abbreviation, so position 2 stores
        // estadosAbrev[2].
        newPerfil.setEstado(estadosAbrev[estadoSpinner.getSelectedItemPosition()]);
        newPerfil.setCep(cepText.getText());
        newPerfil.setEmail(emailText.getText());

        // Only the fields set above come from the form. Any other field of the saved profile, such
        // as the company id used for the logo, is whatever a new Perfil holds, not the loaded
        // value.
        ProfileUtils.saveOnPrefs(this, newPerfil);

        Toast.makeText(this, "Perfil salvo com sucesso", Toast.LENGTH_SHORT).show();
        // The screen closes only after a valid save; a failed validation returns early and keeps
        // the form open.
        finish();

    }

    /**
     * Requires only that name, phone and email are non-empty, checked in that order. It stops at
     * the first failure with a toast, and address, city, CEP and document may be blank.
     */
    private boolean validateForm() {

        if (nomeText.getText().isEmpty()){
            showErrorMessage("Insira um nome válido.");
            return false;
        }

        if (foneText.getText().isEmpty()){
            showErrorMessage("Insira um telefone válido.");
            return false;
        }

        if (emailText.getText().isEmpty()){
            showErrorMessage("Insira um email válido.");
            return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //No user logged in show 'Salvar' button on toolbar. Else this button will be locked
        if(!UserUtils.isLoggedIn(this))
            getMenuInflater().inflate(R.menu.perfil_form, menu);

        // Returning true keeps the options menu enabled even when nothing was inflated, as happens
        // for a logged-in user.
        return true;
    }

    private void disableViews() {

        souEmpresaSwitch.setEnabled(false);
        cnpjText.setEnabled(false);
        cpfText.setEnabled(false);
        cpfText.setEnabled(false);
        nomeText.setEnabled(false);
        foneText.setEnabled(false);
        enderecoText.setEnabled(false);
        cidadeText.setEnabled(false);
        estadoSpinner.setEnabled(false);
        cepText.setEnabled(false);
        emailText.setEnabled(false);
        findViewById(R.id.sou_uf_spinner_container).setEnabled(false);

        ((ViewGroup)findViewById(R.id.click_view)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Toast.makeText(UserProfileActivity.this, "Não é possível editar um perfil já sincronizado.", Toast.LENGTH_SHORT).show();
                view.performClick();
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow closes the screen without saving.
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;

            // This item exists only when perfil_form was inflated, that is, when no user is logged
            // in.
            case R.id.action_save_perfil:
                hideKeyboard();
                savePerfil();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Linear search over the abbreviations. It returns 0 when uf is not found, so an unknown state
     * selects the first entry rather than failing.
     */
    private int getUf(String uf){

        for (int i = 0; i < estadosAbrev.length; i++) {
            if (estadosAbrev[i].equals(uf))
                return i;
        }

        return 0;
    }

    private void hideKeyboard() {
        if(getBaseContext() != null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.hideSoftInputFromWindow(cnpjText.getWindowToken(), 0);
        }
    }

    private void showErrorMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


}
