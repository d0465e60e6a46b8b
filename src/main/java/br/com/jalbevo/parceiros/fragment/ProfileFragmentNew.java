/*
 * Builds the partner profile screen and offers logout. onCreateView inflates the layout and fills
 * the partner name, classification and responsible person from the dashboard repository and stored
 * preferences. It also wires rows so that tapping opens other activities or showLogoutDialog. The
 * screen is filled once, when the view is created. After confirmation, logout wipes the local
 * database, the stored user data and the static token, then restarts the app at the first-use
 * screen.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.jalbevo.parceiros.AboutVHNewActivity;
import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.FirstUseActivity;
import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.NotificationsActivity;
import br.com.jalbevo.parceiros.PartnerResponsibleActivity;
import br.com.jalbevo.parceiros.PartnerTierTimelineActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ProfileFragmentNew extends Fragment {
    /**
     * Initialised when the fragment is constructed, so ApplicationController must already hold its
     * repositories before this fragment is created.
     */
    private DashboardRepository dashboardRepository  = ApplicationController.getDashboardRepository();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_partner_new, container, false);

        final ConstraintLayout logoutView = v.findViewById(R.id.logout_view);
        logoutView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLogoutDialog();
                    }
                }
        );

        // Read only once, when the view is created. If there is no dashboard row or no
        // classification, the layout's default text stays.
        Dashboard dashboard  = dashboardRepository.queryDashboardData();

        TextView textViewSkillPartner  = (TextView) v.findViewById(R.id.textViewSkillPartner);
        if(dashboard != null && dashboard.classificacao_parceiro != null) {
            // For example, a classification of "Ouro" is shown as "Parceiro Ouro".
            textViewSkillPartner.setText("Parceiro "+dashboard.classificacao_parceiro);
        }
        
        ConstraintLayout aboutVhView  = v.findViewById(R.id.about_view);
        aboutVhView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(requireContext(), AboutVHNewActivity.class));
                    }
                }
        );

        ConstraintLayout notificationsView  = v.findViewById(R.id.notifications_view);
        notificationsView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(requireContext(), NotificationsActivity.class));
                    }
                }
        );

        BezelImageView profileResponsiblePicture  = (BezelImageView) v.findViewById(R.id.imageProfileResponsible);
        ImageView profileResponsiblePictureAux  = (ImageView) v.findViewById(R.id.imageProfileResponsible2);

        TextView textViewNamePartner  = (TextView) v.findViewById(R.id.textViewNamePartner);
        // The name and responsible labels come straight from preference keys written elsewhere,
        // not from the dashboard row.
        textViewNamePartner.setText(UserUtils.getFromPrefs(requireContext(), "tknp_nome_usuario"));

        TextView textViewResponsibleName  = (TextView) v.findViewById(R.id.textViewSkillPartnerResponsible);
        textViewResponsibleName.setText(UserUtils.getFromPrefs(requireContext(), "responsible_name"));

        RelativeLayout relativeLayout  = (RelativeLayout) v.findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(requireContext(), PartnerTierTimelineActivity.class));
                    }
                }
        );

        RelativeLayout responsibleLayout  = (RelativeLayout) v.findViewById(R.id.relativeLayoutResponsible);
        responsibleLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored responsible name "Não Consta" is the marker for "no
                        // responsible data". It is re-read on each tap, so a later preference
                        // update takes effect without rebuilding the view.
                        if (!UserUtils.getFromPrefs(requireContext(), "responsible_name").equals("Não Consta")) {
                            startActivity(new Intent(requireContext(), PartnerResponsibleActivity.class));
                        }else{
                            Toast.makeText(getActivity(), "Sem dados do responsável disponíveis", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        // The same marker in the picture key swaps in the fallback ImageView. The bezel view
        // becomes INVISIBLE rather than GONE, so it keeps its layout space. Otherwise the stored
        // file name is appended to a fixed base address and loaded by Picasso, cropped to a
        // circle, with a placeholder drawable shown until it arrives.
        if (UserUtils.getFromPrefs(requireContext(), "responsible_picture").equals("Não Consta")) {
            profileResponsiblePictureAux.setVisibility(View.VISIBLE);
            profileResponsiblePicture.setVisibility(View.INVISIBLE);

        }else{
            Picasso.with(requireContext())
                    .load("https://static.example/staff/"+
                            UserUtils.getFromPrefs(requireContext(), "responsible_picture"))
                    .transform(new CropCircleTransformation())
                    .placeholder(getResources().getDrawable(R.drawable.jalbevo_white))
                    .transform(new CropCircleTransformation())
                    .into(profileResponsiblePicture);
        }
        return v;
    }

    /**
     * Asks before the destructive logout. The negative button has an empty handler, so the dialog
     * simply closes and nothing changes.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(requireContext(),
                R.style.AlertDialogCustom)
                .setTitle("Deseja fazer o logout?")
                .setMessage("Esta ação irá apagar todas as configurações e os dados não sincronizados.")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The steps run in this order: delete the database file through both
                        // contexts, clear the user state, then close and re-initialise
                        // ApplicationController's databases so its handles point at fresh, empty
                        // stores. After that, the static token in MainActivity is dropped.
                        requireActivity().getApplicationContext().deleteDatabase("partners_db");
                        requireActivity().getBaseContext().deleteDatabase("partners_db");
                        UserUtils.logout(requireActivity().getApplication());
                        ApplicationController.closeDatabase();
                        ApplicationController.initializeAllDatabases();
                        MainActivity.tok = null;
                        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the
                        // first-use screen starts in a cleared task, so Back cannot return to
                        // screens of the logged-out user.
                        requireFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        startActivity(new Intent(getActivity(), FirstUseActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }
}
