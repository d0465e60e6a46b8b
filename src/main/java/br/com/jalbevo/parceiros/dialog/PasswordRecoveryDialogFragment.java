package br.com.jalbevo.parceiros.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.network.AsyncTaskPasswordRequest;
import br.com.jalbevo.parceiros.network.PasswordRequestV2;

/**
 * Takes a login and asks the server to start its password recovery. The server's message is shown
 * in a second dialog; on success this one closes.
 */
public class PasswordRecoveryDialogFragment extends DialogFragment {

    private EditText loginEditText;
    private ProgressDialog progress;

    public static PasswordRecoveryDialogFragment newInstance() {
        return new PasswordRecoveryDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password_recovery, container, false);

        loginEditText = (EditText) view.findViewById(R.id.loginEditText);

        Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        return view;
    }

    private void sendRequest() {
        String login = loginEditText.getText().toString().trim();

        if (login.isEmpty()) {
            Toast.makeText(getActivity(), "Insira o seu login.", Toast.LENGTH_LONG).show();
            return;
        }

        // Kept so the result can still be shown if this dialog is gone when the reply arrives.
        final FragmentActivity context = requireActivity();
        showProgressDialog();

        AsyncTaskPasswordRequest task = new AsyncTaskPasswordRequest(new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(Object output) {
                // Dialogs of an activity that was already destroyed (e.g. recreated) can no longer be used.
                if (context.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                progress.dismiss();

                // A null result means the request could not be built; otherwise the server's
                // message is shown as it came.
                if (output != null) {
                    PasswordRequestV2 request = (PasswordRequestV2) output;
                    showCustomDialog(context, request.getMessageReturn(), request.getStatusReturn());
                    if (request.getStatusReturn()) {
                        dismissAllowingStateLoss();
                    }
                } else {
                    showCustomDialog(context, "Erro ao recuperar dados de login", false);
                }
            }
        });

        task.setVars(requireContext(), login);
        task.execute();
    }

    private void showProgressDialog() {
        progress = ProgressDialog.show(getActivity(), "Aguarde", "Recuperando senha", true, false);
    }

    private void showCustomDialog(Context context, String message, boolean result) {
        // The flag only picks the title; the button just closes the dialog.
        String title = result ? "Senha recuperada com sucesso" : "Erro ao recuperar senha";

        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.okay, null)
                .show();
    }
}
