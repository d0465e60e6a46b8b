/*
 * Shows a referral screen and, when its button is tapped, builds a short share link and opens the
 * system share sheet. onCreateView inflates the layout, turns on the toolbar Up button, applies
 * two asset fonts and wires the button to share(). share() runs on a new thread: it asks a
 * URL-shortening service for a link that carries a coupon built from the saved company id, then
 * launches a chooser with that link. Any failure along the way shows a toast on the main thread
 * and prints the stack trace.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.ProfileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class IndicationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indication, container, false);

        // adicionando o botão Up na toolbar
        ((AppCompatActivity) requireActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);


        // definindo tipografia
        Typeface tfTf = Typeface.createFromAsset(requireContext().getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");
        // Both fonts are loaded from assets on every view creation; titles get the semibold face,
        // body texts and the button the regular one.
        Typeface tfSf = Typeface.createFromAsset(requireContext().getAssets(), "fonts/open-sans.regular.ttf");

        ((TextView) view.findViewById(R.id.textViewTitle1)).setTypeface(tfTf);
        ((TextView) view.findViewById(R.id.textViewTitle2)).setTypeface(tfTf);

        ((TextView) view.findViewById(R.id.textViewBody1)).setTypeface(tfSf);
        ((TextView) view.findViewById(R.id.textViewBody2)).setTypeface(tfSf);

        Button buttonShare = view.findViewById(R.id.button);
        buttonShare.setTypeface(tfSf);

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share() returns at once; all network work happens on its own thread.
                IndicationFragment.this.share();
            }
        });

        return view;
    }

    private void share() {

        // Android refuses network access on the main thread, so the request and the reply are
        // handled on a new background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String urlShare;

                try {
                    // The target URL is passed as one query parameter, so its own "&" separators
                    // are sent as %26; otherwise the UTM and coupon fields would become parameters
                    // of the shortener itself. requireContext() throws if the fragment is already
                    // detached, and the catch below handles that.
                    String urlFull = "https://short.example/api.php?URL=https://company.example/" +
                            "?utm_source=appACME%26utm_medium=indicacao%26utm_campaign=IndiqueEGanhe%26utm_content=android" +
                            "%26cupom=IND-"
                            + ProfileUtils.getFromPrefs(requireContext()).getId_empresa();
                    URL url = new URL(urlFull);

                    // Only the first line of the reply is used as the short link;
                    // try-with-resources closes the stream even if reading fails.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                        urlShare = reader.readLine();
                    }
                    // A null first line means an empty body; throwing routes it to the same toast
                    // as a network error.
                    if (urlShare == null) {
                        throw new IOException("Empty response");
                    }

                    // The fragment may have been detached while the request ran; in that case the
                    // share sheet is silently skipped.
                    if (getActivity() != null) {
                        getActivity().startActivity(
                                Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                                .putExtra(Intent.EXTRA_TEXT, "Ganhe 20% de desconto agora ao assinar o ACME! " + urlShare)
                                                .setType("text/plain")
                                                .putExtra(Intent.EXTRA_SUBJECT, "Indicação premiada ACME")
                                        ,
                                        "Indicação premiada ACME..."
                                )
                        );
                    }

                } catch (Exception e) {
                    // o Toast precisa ser exibido na thread principal
                    final Activity activity = getActivity();
                    // Without an attached activity there is nowhere to show the toast, so only the
                    // stack trace is printed.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.msg_os_share_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
