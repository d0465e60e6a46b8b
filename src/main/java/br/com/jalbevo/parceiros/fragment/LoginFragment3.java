/*
 * Runs the partner login screen. The button takes a username and password, and when both are
 * filled it adds a SyncFragment with no container under the tag "sync_fragment", with this
 * fragment as its target. SyncFragment reports back through the OnStateChangeListener callbacks,
 * which share the single `progress` dialog: onStartProcess and onResumeProcess show it,
 * onUpdateProgress changes its text on the UI thread, and onSuccess, onError and onPause dismiss
 * it. A successful login ends in the host activity's onUserLogin. A registration path validates
 * the form and sends a Usuario through AsyncTaskLoginRequest.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.dialog.PasswordRecoveryDialogFragment;
import br.com.jalbevo.parceiros.dialog.SendPartnerIndicationDialogFragment;
import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.network.AsyncTaskLoginRequest;
import br.com.jalbevo.parceiros.network.LoginRequestV2;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.CpfCnpjMask;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginFragment3 extends Fragment implements SyncFragment.OnStateChangeListener, OnBackPressed {

    /**
     * loadLogin and loadCadastro each replace both the label and the click handler of this button,
     * so whichever ran last decides what a tap does.
     */
    private Button primaryButton;

    private EditText nomeEmpEditText;
    private EditText nomeRespEditText;
    private EditText emailEditText;
    private EditText telefoneEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText documentoEditText;

    /**
     * Assigned in onAttach. That call throws unless the host implements the interface, so this is
     * non-null once the fragment is attached.
     */
    private OnUserChangeListener listener;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set true in onCreateView, which runs before onResume, so the action bar is hidden on every
     * resume once the view exists.
     */
    private boolean hideActionBar = false;

    /**
     * Request code checked in onActivityResult; it differs from the 100 passed to
     * setTargetFragment for the SyncFragment.
     */
    private static final int ACTION_CREATE_USER = 1;

    /**
     * One dialog reference serves both login and registration. Each show call overwrites it, so
     * only the dialog shown last can be dismissed through this field.
     */
    private ProgressDialog progress;

    public static LoginFragment3 newInstance() {
        return new LoginFragment3();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnUserChangeListener because onSuccess calls
        // listener.onUserLogin() without a null check.
        if (context instanceof OnUserChangeListener) {
            listener = (OnUserChangeListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnUserChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The analytics instance is kept so the "become a partner" click handler can log its event
        // later.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

        View rootView = inflater.inflate(R.layout.fragment_login_partners, container, false);

        nomeEmpEditText = rootView.findViewById(R.id.nomeEmpEditText);
        nomeRespEditText = rootView.findViewById(R.id.nomeRespEditText);
        emailEditText = rootView.findViewById(R.id.emailEditText);
        usernameEditText = rootView.findViewById(R.id.usernameEditText);
        passwordEditText = rootView.findViewById(R.id.passwordEditText);
        primaryButton = rootView.findViewById(R.id.loginButton);
        TextView esqueciSenha = rootView.findViewById(R.id.esqueciSenha);
        TextView enviarIndicacao = rootView.findViewById(R.id.sejaParceiro);
        documentoEditText = rootView.findViewById(R.id.documentoEditText);

        esqueciSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordRecoveryDialogFragment.newInstance().show(requireFragmentManager(), "filter");
            }
        });

        enviarIndicacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("creation_id", "send_email_to_partner");
                mFirebaseAnalytics.logEvent("ANDROID_CLICK_ASK_SIGN_UP", bundle);

                SendPartnerIndicationDialogFragment.newInstance().show(requireFragmentManager(), "filter");
            }
        });

        hideActionBar = true;

        // The screen always starts in login mode; loadCadastro switches the button to registration
        // when it is called.
        loadLogin();

        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The onboarding page indicator lives in the activity's view hierarchy, outside this
        // fragment's layout, so it is found through getRootView(). It is hidden only when that
        // view exists.
        if (getView() != null) {
            View ind = getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding);
            if (ind != null) getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
        }

    }

    private void loadCadastro() {
        primaryButton.setText(R.string.login_cadastro_primary);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUsuario();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fullscreen flag is reapplied on every resume, so it holds again after the user
        // returns from another screen.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (hideActionBar) {
            ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Removes the fragment tagged "login_fragment" with a fade. commitAllowingStateLoss lets
        // this run even after the activity state was saved. When no fragment has that tag, the
        // back press does nothing here.
        Fragment loginFragment = requireFragmentManager().findFragmentByTag("login_fragment");

        if (loginFragment != null) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.fade_out_animation, R.animator.fade_out_animation).remove(loginFragment).commitAllowingStateLoss();
        }
    }

    private void loadLogin() {
        primaryButton.setText(R.string.login_entrar);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                // Login only requires both fields to be non-empty; the length and space rules in
                // validateCadastroForm apply to registration alone.
                if (username.length() == 0 || password.length() == 0) {
                    Toast.makeText(getActivity(), "Informe usuário e senha", Toast.LENGTH_SHORT).show();
                } else {
                    startLoginFragment(username, password);
                }
            }
        });
    }

    private void startLoginFragment(String username, String password) {
        Fragment fragment = SyncFragment.newInstance(username, password);
        // Registering this fragment as target with request code 100 makes it reachable from
        // SyncFragment through getTargetFragment(). Adding with a tag and no container id means
        // the SyncFragment has no visible view.
        fragment.setTargetFragment(this, 100);
        requireFragmentManager().beginTransaction().add(fragment, "sync_fragment").commitAllowingStateLoss();
    }

    private void createUsuario() {
        if (validateCadastroForm()) {
            // The dialog is shown before the request starts; every branch of the completion
            // callback dismisses it.
            showProgressDialog();

            final Usuario usuario = new Usuario();

            usuario.setNome(nomeEmpEditText.getText().toString());
            usuario.setEmail(emailEditText.getText().toString());
            usuario.setFone(telefoneEditText.getText().toString());
            usuario.setLogin(usernameEditText.getText().toString());
            usuario.setSenha(passwordEditText.getText().toString());
            usuario.setResponsavel_empresa(nomeRespEditText.getText().toString());
            // The document is attached only when its unmasked length is exactly 11 or 14; any
            // other length leaves it unset. The masked text as typed, not the unmasked digits, is
            // what gets stored.
            if (CpfCnpjMask.unmask(documentoEditText.getText().toString()).length() == 11 || CpfCnpjMask.unmask(documentoEditText.getText().toString()).length() == 14) {
                usuario.setDocumento_empresa(documentoEditText.getText().toString());
            }

            AsyncTaskLoginRequest asyncTaskLoginRequest = new AsyncTaskLoginRequest(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Object value) {
                    // A null result or a false status falls through. A message from the server is
                    // preferred, and the generic error text is used only when there is no result
                    // or no message.
                    if (value != null && ((LoginRequestV2) value).getStatusReturn()) {
                        Toast.makeText(getActivity(), "Usuário criado com sucesso.", Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                        // On success the back stack is popped, returning to whatever screen
                        // preceded the registration.
                        requireActivity().getSupportFragmentManager().popBackStack();
                    } else if (value != null && ((LoginRequestV2) value).getMessageReturn() != null) {
                        progress.dismiss();
                        showErrorMessage(((LoginRequestV2) value).getMessageReturn());
                    } else {
                        progress.dismiss();
                        showErrorMessage("Erro ao tentar criar usuário");
                    }
                }
            });

            asyncTaskLoginRequest.setVars(requireContext(), usuario);
            // The callback runs when AsyncTaskLoginRequest completes, and that request was given
            // the context and the filled Usuario just before.
            asyncTaskLoginRequest.execute();

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and focuses
     * the field. For example, login "ab cd" has five characters and passes the length check, then
     * fails the space check. A password of "abcd" fails because it has fewer than five characters.
     */
    private boolean validateCadastroForm() {
        String nomeResponsavel = nomeRespEditText.getText().toString();
        String nome = nomeEmpEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String fone = telefoneEditText.getText().toString();
        String login = usernameEditText.getText().toString();
        String senha = passwordEditText.getText().toString();

        if (nomeResponsavel.isEmpty()) {
            showErrorMessage("Insira o nome do responsável.");
            nomeRespEditText.requestFocus();
            return false;
        }

        if (nome.isEmpty()) {
            showErrorMessage("Insira o nome da empresa.");
            nomeEmpEditText.requestFocus();
            return false;
        }

        // Patterns.EMAIL_ADDRESS has to match the whole string, so an empty email also fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMessage("Insira um email válido.");
            emailEditText.requestFocus();
            return false;
        }

        if (fone.isEmpty()) {
            showErrorMessage("Insira um telefone válido.");
            telefoneEditText.requestFocus();
            return false;
        }

        if (login.length() < 5) {
            showErrorMessage("Login de usuário deve conter pelo menos cinco caracteres.");
            usernameEditText.requestFocus();
            return false;
        }

        if (login.contains(" ")) {
            showErrorMessage("Login de usuário não deve conter espaço.");
            usernameEditText.requestFocus();
            return false;
        }

        if (senha.length() < 5) {
            showErrorMessage("Senha deve conter pelo menos cinco caracteres.");
            passwordEditText.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTION_CREATE_USER) {
            if (resultCode == Activity.RESULT_OK) {
                // The "pref_sincronizacao" preference is written before the login sync starts with
                // the username and password taken from the result intent.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("pref_sincronizacao", "6").apply();
                startLoginFragment(data.getStringExtra("username"), data.getStringExtra("password"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it is not left attached to a window that is going
        // away. A later onResumeProcess can show a new one.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    // SyncFragment

    @Override
    public void onStartProcess() {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays until a
        // callback or onPause dismisses it.
        progress = ProgressDialog.show(requireActivity(), "Aguarde", "Efetuando autenticação.", true, false);
    }

    @Override
    public void onResumeProcess(String message) {
        // A null message means no dialog is shown on resume, and `progress` keeps its earlier
        // reference.
        if (message != null) {
            progress = ProgressDialog.show(requireActivity(), "Aguarde", message, true, false);
        }
    }

    @Override
    public void onUpdateProgress(final String message) {
        // Apenas atualize a interface do usuário no thread principal
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog may not exist yet, or the message may be null; in either case the
                    // update is dropped.
                    if (progress != null && message != null) {
                        progress.setMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        if (progress != null && progress.isShowing()) {
            // updateMenu is called only when the host's local class name is exactly
            // "MainActivity". The listener is notified whether or not a dialog was showing.
            if (requireActivity().getLocalClassName().equals("MainActivity")) {
                ((MainActivity) requireActivity()).updateMenu();
            }
            progress.dismiss();
        }

        listener.onUserLogin();
    }

    @Override
    public void onError(String message) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * Implemented by the host activity and called once a login succeeds.
     */
    public interface OnUserChangeListener {
        void onUserLogin();
    }

    private void showProgressDialog() {
        // Uses getActivity() rather than requireActivity(), so it does not throw when the fragment
        // is detached.
        progress = ProgressDialog.show(getActivity(), "Aguarde", "Criando usuário", true, false);
    }

    private void showErrorMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
