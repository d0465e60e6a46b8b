package br.com.jalbevo.parceiros.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.fragment.CustomFilterAdapter;
import br.com.jalbevo.parceiros.util.DynamicMaskPhone;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Collects name, e-mail and phone, then hands them to an external e-mail app as a prefilled
 * message. Nothing is sent from inside this dialog.
 */
public class SendPartnerIndicationDialogFragment extends DialogFragment {

    private TextInputEditText usernameEditText;
    private AppCompatAutoCompleteTextView mailEditText;
    private TextInputEditText phoneEditText;
    private ProgressDialog progress;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static SendPartnerIndicationDialogFragment newInstance() {
        SendPartnerIndicationDialogFragment frag = new SendPartnerIndicationDialogFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

        View view = inflater.inflate(R.layout.dialog_send_partner, container);
        Window window = requireDialog().getWindow();
        if (window != null) {
            // With a transparent window background, only the inflated layout's own drawing shows,
            // not the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView textView = (TextView) view.findViewById(R.id.exemptionSubHeading4);
        String customFont = "fonts/OpenSans-Bold.ttf";
        // The path is relative to the assets folder, and the font file must exist there or the
        // typeface cannot be created.
        Typeface myTypeface = Typeface.createFromAsset(requireContext().getAssets(), customFont);
        textView.setTypeface(myTypeface);

        this.usernameEditText = (TextInputEditText) view.findViewById(R.id.usernameEditText);
        this.mailEditText = (AppCompatAutoCompleteTextView) view.findViewById(R.id.mailEditText);
        this.phoneEditText = (TextInputEditText) view.findViewById(R.id.phoneEditText);
        // The mask rewrites the text as the user types. The phone read during validation and
        // placed in the body therefore includes the mask's formatting characters.
        phoneEditText.addTextChangedListener(DynamicMaskPhone.applyMask(phoneEditText));

        configEmailAutoComplete();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setEnabled(false);

        Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });

        return view;
    }

    /**
     * Suggestions are only domain suffixes starting with "@". How they are matched against typed
     * text is decided by CustomFilterAdapter.
     */
    private void configEmailAutoComplete() {
        ArrayList<String> emailDomains = new ArrayList<>();
        emailDomains.add("@live.com");
        emailDomains.add("@yahoo.com");
        emailDomains.add("@hotmail.com");
        emailDomains.add("@outlook.com");
        emailDomains.add("@gmail.com");

        CustomFilterAdapter adapter = new CustomFilterAdapter(requireContext(), android.R.layout.simple_list_item_1, emailDomains);
        mailEditText.setAdapter(adapter);
    }


    private void sendRequest() {

        if(validateCadastroForm()){
            try {
                Bundle bundle = new Bundle();
                // The event is logged before the chooser opens, so it counts every valid
                // submission even if the user then cancels or has no mail app.
                bundle.putString("creation_id", "send_email_to_partner");
                mFirebaseAnalytics.logEvent("ANDROID_CLICK_ASK_SIGN_UP", bundle);

                // Lines are separated with "\n", and field values are inserted exactly as
                // typed, without escaping.
                String body = "Sou o/a : " +  usernameEditText.getText().toString() + "\n"+ " meu email é : " + mailEditText.getText().toString() + "\n meu telefone de contato é : " + phoneEditText.getText() + "\n desejo me tornar um parceiro Acme";

                // SENDTO with a mailto URI limits the choices to e-mail apps. Each part goes
                // through Uri.encode so spaces, accents, "&" or "?" in the body cannot end the
                // query early; "a&b" becomes "a%26b".
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + Uri.encode("contact@mail.example") +
                        "?subject=" + Uri.encode("Envio de email solicitação de cadastro") +
                        "&body=" + Uri.encode(body)));

                startActivity(Intent.createChooser(intent, "Envio de email solicitação de cadastro"));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private boolean validateCadastroForm() {

        String username = usernameEditText.getText().toString();
        String email = mailEditText.getText().toString();
        String telefone = phoneEditText.getText().toString();

        // Created during a click, so it posts to the main thread's looper.
        final Handler handler = new Handler();

        if (username.isEmpty()) {
            String message = "Insira o seu nome.";
            showErrorMessage(message);

            // Focus moves to the failing field 2000 ms after the toast appears, and only if that
            // field is not already focused.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!usernameEditText.isFocused()) {
                        usernameEditText.requestFocus();
                    }
                }
            }, 2000);

            return false;
        } else if (telefone.isEmpty()) {
            String message = "Insira um telefone válido.";
            showErrorMessage(message);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!phoneEditText.isFocused()) {
                        phoneEditText.requestFocus();
                    }
                }
            }, 2000);

            return false;
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            String message = "Insira um email válido.";
            showErrorMessage(message);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mailEditText.isFocused()) {
                        mailEditText.requestFocus();
                    }
                }
            }, 2000);
            return false;
        }

        return true;
    }


    private void showErrorMessage(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void showProgressDialog() {
        progress = ProgressDialog.show(getActivity(), "Aguarde", "Recuperando senha",true,false);
    }

    private void showCustomDialog(String message,boolean result){
        String title;

        // The flag only picks the title; the positive button just closes the dialog.
        if(result){
            title = "Usuário Recuperado com sucesso";
        }
        else{
            title = "Erro ao recuperar dados de login";
        }

        new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
                .setTitle(title)
                .setMessage(message)

                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
