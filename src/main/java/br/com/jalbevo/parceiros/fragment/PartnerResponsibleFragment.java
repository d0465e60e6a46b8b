/*
 * Shows the partner's responsible contact, read from stored preferences by UserUtils: a name, a
 * picture, a phone action and an email action. onCreateView inflates the layout and hands it to
 * setupView, which fills the views and wires the click listeners. onViewCreated hides an
 * onboarding page indicator if the window contains one.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class PartnerResponsibleFragment extends Fragment implements OnBackPressed {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The public no-argument constructor lets the system recreate the fragment.
     */
    public PartnerResponsibleFragment() {
    }

    public static PartnerResponsibleFragment newInstance() {
        PartnerResponsibleFragment f = new PartnerResponsibleFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_responsible, container, false);

        setupView(rootView);

        return rootView;
    }

    private void setupView(View rootView) {
        final BezelImageView imageViewResponsible = rootView.findViewById(R.id.imageProfileNew);
        final ImageView imageView = rootView.findViewById(R.id.imageProfile);
        TextView responsibleLabel = rootView.findViewById(R.id.textViewNamePartner);
        TextView responsibleNameText = rootView.findViewById(R.id.textViewSkillPartner);

        responsibleLabel.setText("Responsável");
        responsibleNameText.setText(UserUtils.getFromPrefs(requireContext(), "responsible_name"));

        // When the picture value is the literal "Não Consta", the BezelImageView is shown and the
        // other ImageView is hidden. Otherwise, the value is appended to the image URL and loaded,
        // circle-cropped, into the BezelImageView, with a placeholder drawable shown until it
        // loads.
        if (UserUtils.getFromPrefs(requireContext(), "responsible_picture").equals("Não Consta")) {
            imageViewResponsible.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            Picasso.with(requireContext())
                    .load("https://images.example/staff/" + UserUtils.getFromPrefs(requireContext(), "responsible_picture"))
                    .transform(new CropCircleTransformation())
                    .placeholder(getResources().getDrawable(R.drawable.jalbevo_white))
                    .transform(new CropCircleTransformation())
                    .into(imageViewResponsible);
        }

        ConstraintLayout phoneView = rootView.findViewById(R.id.about_view);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, so no call
                // permission is needed.
                i.setData(Uri.parse("tel:+550000000000"));
                startActivity(i);
            }
        });

        ConstraintLayout emailView = rootView.findViewById(R.id.logout_view);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is judged by the stored name; the mail address is read only when
                // the name is present, and it is opened through a chooser.
                if (!UserUtils.getFromPrefs(requireContext(), "responsible_name").equals("Não Consta")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + UserUtils.getFromPrefs(requireContext(), "responsible_mail")));
                    startActivity(Intent.createChooser(emailIntent, "Envio de email para a area de parceiros"));
                } else {
                    Toast.makeText(getActivity(), "Sem dados do responsável disponíveis", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searches the whole window's view hierarchy, not just this fragment's view, for the
        // indicator.
        if (getView() != null && getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding) != null)
            getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);

    }

    /**
     * The empty body handles the back callback without taking any action.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
