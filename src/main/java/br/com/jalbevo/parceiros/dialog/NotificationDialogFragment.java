package br.com.jalbevo.parceiros.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.NotificationRepository;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.util.DateUtils;

/**
 * Shows one notification's title, text and receiving date, and stores it as seen so it no longer
 * counts in the drawer footer's badge.
 */
public class NotificationDialogFragment extends DialogFragment {

    private Notification notification;

    /**
     * The notification travels as a Serializable under "notification".
     */
    public static NotificationDialogFragment newInstance(Notification notification) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("notification", notification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().getSerializable("notification") != null) {
            notification = (Notification) getArguments().getSerializable("notification");
        } else {
            notification = new Notification();
        }

        // Only a stored row is written back; NotificationRepository returns an empty Notification
        // without id when nothing matched, and saving that would insert a blank row.
        if (savedInstanceState == null && notification.id != null && !notification.visualizada) {
            NotificationRepository notificationRepository = ApplicationController.getNotificationRepository();
            notification.setVisualizada(true);
            notificationRepository.insertIntoNotification(notification);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(getActivity(), R.layout.dialog_notification, null);

        TextView title = view.findViewById(R.id.notification_title);
        TextView text = view.findViewById(R.id.notification_text);
        TextView date = view.findViewById(R.id.notification_date);

        title.setText(notification.titulo_notificacao);
        text.setText(notification.conteudo_notificacao);
        if (notification.data_recebimento != null) {
            date.setText(DateUtils.fromTimestampFull(notification.data_recebimento));
        }

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.okay, null)
                .create();
    }
}
