/*
 * Handles both sign-in and sign-up on one screen, chosen by the first_use argument. In sign-up
 * mode the registration fields are visible, and the button validates the form, builds a Usuario
 * and sends it through AsyncTaskLoginRequest. In login mode those fields are hidden and the action
 * bar is hidden on resume. The button then adds a headless SyncFragment carrying the credentials,
 * with this fragment as its target. SyncFragment's progress is reported back through the
 * OnStateChangeListener callbacks, which open, update and dismiss the shared progress dialog. On
 * success, the host activity is told through OnUserChangeListener. Both flows share the progress
 * field.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.network.AsyncTaskLoginRequest;
import br.com.jalbevo.parceiros.network.LoginRequestV2;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.CpfCnpjMask;
import br.com.jalbevo.parceiros.util.DynamicMaskPhone;

/**
 * The host activity must implement OnUserChangeListener; onAttach refuses any other host.
 */
public class LoginFragment extends Fragment implements OnBackPressed, SyncFragment.OnStateChangeListener {
    /**
     * onActivityResult handles this code and expects "username" and "password" extras in the
     * returned data.
     */
    private static final int ACTION_CREATE_USER = 1;
    public static final String ARG_FIRST_USE = "first_use";

    private EditText nomeEmpEditText;
    private EditText nomeRespEditText;
    private EditText emailEditText;
    private EditText telefoneEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText documentoEditText;
    private ProgressDialog progress;
    private ImageView imageView2;
    private LinearLayout formLogin;
    private Button primaryButton;
    private LinearLayout cadastroContainer;
    /**
     * Set in onCreateView: true in login mode and false in sign-up mode. It is read in onResume.
     */
    private boolean hideActionBar = false;
    private OnUserChangeListener listener;

    public static LoginFragment newInstance() {
        // Without an explicit flag the fragment opens in login mode.
        return newInstance(false);
    }

    public static LoginFragment newInstance(boolean firstUse) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_FIRST_USE, firstUse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach throw, so the listener is
        // non-null in every later callback.
        if (context instanceof OnUserChangeListener) {
            listener = (OnUserChangeListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnUserChangeListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        nomeEmpEditText = (EditText) rootView.findViewById(R.id.nomeEmpEditText);
        nomeRespEditText = (EditText) rootView.findViewById(R.id.nomeRespEditText);
        emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
        telefoneEditText = (EditText) rootView.findViewById(R.id.telefoneEditText);
        usernameEditText = (EditText) rootView.findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);
        primaryButton = (Button) rootView.findViewById(R.id.loginButton);
        formLogin = (LinearLayout) rootView.findViewById(R.id.loginContainer);
        cadastroContainer = (LinearLayout) rootView.findViewById(R.id.cadastro_container);

        documentoEditText = (EditText) rootView.findViewById(R.id.documentoEditText);

        // The phone and document masks are attached before the mode is chosen, so they apply in
        // both modes.
        telefoneEditText.addTextChangedListener(DynamicMaskPhone.applyMask(telefoneEditText));
        documentoEditText.addTextChangedListener(CpfCnpjMask.insert(documentoEditText));
        imageView2 = rootView.findViewById(R.id.imageView2);

        // Missing arguments, or first_use set to false, select login mode.
        if (getArguments() != null && getArguments().getBoolean(ARG_FIRST_USE, false)) {
            hideActionBar = false;
            loadFirstUse();
        } else {
            hideActionBar = true;
            loadLogin();
        }

        return rootView;
    }

    private void loadFirstUse() {
        cadastroContainer.setVisibility(View.VISIBLE);
        loadCadastro();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searches the whole window hierarchy for the onboarding page indicator and hides it. When
        // this fragment is not shown over onboarding, the view is absent and nothing changes.
        if (getView() != null && getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding) != null) {
            getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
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
        // Full-screen mode is set on every resume and is not cleared anywhere in this fragment.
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
        // Removes only a fragment tagged "login_fragment", using the fade-out animation for both
        // enter and exit. commitAllowingStateLoss lets this run even after the activity has saved
        // its state.
        Fragment fragment = requireFragmentManager().findFragmentByTag("login_fragment");
        if (fragment != null) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.fade_out_animation, R.animator.fade_out_animation)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void loadLogin() {
        primaryButton.setText(R.string.login_entrar);
        cadastroContainer.setVisibility(View.GONE);
        imageView2.setVisibility(View.VISIBLE);
        // Converts 110 dp to pixels for the top padding; for example, a display density of 2.0
        // gives 220 px.
        formLogin.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()), 0, 0);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                // The text is not trimmed, so a field holding only spaces counts as filled.
                if (username.length() != 0 && password.length() != 0) {
                    startLoginFragment(username, password);
                } else {
                    Toast.makeText(getActivity(), "Informe usuário e senha", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setUserVisibleHint(true);
    }

    private void startLoginFragment(@NonNull String username, @NonNull String password) {
        // SyncFragment has no container view and is found under the tag "sync_fragment". Its
        // target is this fragment with request code 100.
        Fragment fragment = SyncFragment.newInstance(username, password);
        fragment.setTargetFragment(this, 100);

        requireFragmentManager().beginTransaction()
                .add(fragment, "sync_fragment")
                .commitAllowingStateLoss();
    }

    private void createUsuario() {
        // The validator shows its own toast and moves focus, so this method only returns.
        if (!validateCadastroForm()) {
            return;
        }

        showProgressDialog();

        Usuario usuario = new Usuario();

        usuario.setNome(nomeEmpEditText.getText().toString());
        usuario.setEmail(emailEditText.getText().toString());
        usuario.setFone(telefoneEditText.getText().toString());
        usuario.setLogin(usernameEditText.getText().toString());
        usuario.setSenha(passwordEditText.getText().toString());
        usuario.setResponsavel_empresa(nomeRespEditText.getText().toString());

        // The document is saved only when the unmasked value has 11 or 14 digits, the lengths of a
        // CPF and a CNPJ. The masked text is what gets stored. Any other length leaves the field
        // unset without an error.
        if (CpfCnpjMask.unmask(documentoEditText.getText().toString()).length() == 11
                || CpfCnpjMask.unmask(documentoEditText.getText().toString()).length() == 14) {

            usuario.setDocumento_empresa(documentoEditText.getText().toString());
        }

        AsyncTaskLoginRequest task = new AsyncTaskLoginRequest(new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(Object object) {
                // A fragment left while the request ran has no screen to report to.
                if (!isAdded()) return;
                // There are three outcomes. Success shows a toast, dismisses the dialog and pops
                // the back stack. A failure with a server message shows that message. A null
                // result or a missing message shows a generic error. The result is assumed to be a
                // LoginRequestV2.
                if (object != null && ((LoginRequestV2) object).getStatusReturn()) {
                    Toast.makeText(getActivity(), "Usuário criado com sucesso.", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                    requireActivity().getSupportFragmentManager().popBackStack();
                } else if (object != null && ((LoginRequestV2) object).getMessageReturn() != null) {
                    progress.dismiss();
                    showErrorMessage(((LoginRequestV2) object).getMessageReturn());

                } else {
                    progress.dismiss();
                    showErrorMessage("Erro ao tentar criar usuário");
                }
            }
        });

        // The context and user must be set before execute starts the task.
        task.setVars(requireContext(), usuario);
        task.execute();
    }

    /**
     * Checks run in order, and the first failure stops with a toast and focus on that field. For
     * example, the login "ab c" is 4 characters, so it fails the length check before the space
     * check is reached. The phone is only checked for being non-empty, and the document is not
     * checked here.
     */
    private boolean validateCadastroForm() {
        String nomeResponsavel = nomeRespEditText.getText().toString();
        String empresa = nomeEmpEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String telefone = telefoneEditText.getText().toString();
        String login = usernameEditText.getText().toString();
        String senha = passwordEditText.getText().toString();

        if (nomeResponsavel.isEmpty()) {
            showErrorMessage("Insira o nome do responsável.");
            nomeRespEditText.requestFocus();
            return false;
        }

        if (empresa.isEmpty()) {
            showErrorMessage("Insira o nome da empresa.");
            nomeEmpEditText.requestFocus();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMessage("Insira um email válido.");
            emailEditText.requestFocus();
            return false;
        }

        if (telefone.isEmpty()) {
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
        switch(requestCode) {
            case ACTION_CREATE_USER:
                // On success, stores "6" under "pref_sincronizacao" and then logs in with the
                // credentials returned in data. data must therefore be non-null and carry both
                // extras.
                if (resultCode == Activity.RESULT_OK) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putString("pref_sincronizacao", "6")
                            .apply();
                    String username = data.getStringExtra("username");
                    String password = data.getStringExtra("password");
                    startLoginFragment(username, password);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open dialog so it does not stay attached to a window that is no longer in
        // the foreground.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    // region Interface OnStateChangeListener
    @Override
    public void onStartProcess() {
        // The dialog is indeterminate and cannot be cancelled by the user.
        progress = ProgressDialog.show(requireActivity(), "Aguarde", "Efetuando autenticação.", true, false);
    }

    @Override
    public void onResumeProcess(@Nullable String messageProcess) {
        // A null message opens no dialog, and progress keeps its previous value.
        if (messageProcess != null) {
            progress = ProgressDialog.show(requireActivity(), "Aguarde", messageProcess, true, false);
        }
    }

    @Override
    public void onUpdateProgress(final String message) {
        if (getActivity() != null) {
            // Posts to the UI thread because the dialog can only be changed there. It does nothing
            // if the fragment has detached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
            // The menu is refreshed only when the dialog is still showing and the host's local
            // class name is "MainActivity". The listener is notified in every case.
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
        // The error toast is shown whether or not a dialog was open.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
    // endregion

    private void showProgressDialog() {
        // Stored in the shared progress field; the sign-up callback dismisses it for each outcome.
        progress = ProgressDialog.show(getActivity(), "Aguarde", "Criando usuário", true, false);
    }

    private void showErrorMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by the host activity, which onSuccess notifies after a completed login.
     */
    public interface OnUserChangeListener {
        void onUserLogin();
    }
}
