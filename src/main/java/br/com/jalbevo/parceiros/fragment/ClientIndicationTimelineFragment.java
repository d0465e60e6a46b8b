/*
 * Shows one indicated client, passed as a serialized DTO, as a contact card followed by a timeline
 * of conversion steps. setupView wires up the phone and email rows, fills in the text fields and
 * then calls CheckStatus. CheckStatus colours the status badge and shows each timeline row with
 * its date. The rows come from the JSON in conversoes, and fillFromClass rebuilds them from the
 * status and registration dates when that JSON is empty or cannot be read. The fragment also
 * switches the window to fullscreen on resume and hides the onboarding page indicator if the host
 * layout has one.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.dto.ConvertionsClientsIndication;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;

public class ClientIndicationTimelineFragment extends Fragment implements OnBackPressed {

    private RelativeLayout statusLayout;
    /**
     * The status badge text, plus one date label for each timeline step: lead, trial, contacted
     * trial, contacted lead and client.
     */
    private TextView status, leadText2, trialText2, contatadoText2, contatadoLeadText2, clienteText2;
    /**
     * Timeline rows that CheckStatus or fillFromClass make visible; the layout decides whether
     * they start hidden.
     */
    private RelativeLayout statusLead, statusTrial, statusContatadoTrial, statusContatadoLead, statusCliente;
    private ClientsIndicationDto clientData;
    /**
     * Shared by every parse in CheckStatus; onCreateView configures it before anything is parsed.
     */
    private ObjectMapper mapper = new ObjectMapper();

    public static ClientIndicationTimelineFragment newInstance(ClientsIndicationDto clientIndication) {
        ClientIndicationTimelineFragment fragment = new ClientIndicationTimelineFragment();
        Bundle args = new Bundle();
        // The DTO is passed as a Serializable under the key "object", which onCreateView reads
        // back.
        args.putSerializable("object", clientIndication);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_indication, container, false);
        // clientData stays null when there is no argument. setupView then leaves the fields at
        // their layout defaults and skips CheckStatus.
        if (getArguments() != null && getArguments().getSerializable("object") != null) {
            clientData = (ClientsIndicationDto) getArguments().getSerializable("object");
        }


        // The mapper is configured before setupView because setupView calls CheckStatus, which
        // parses with it. Unknown JSON fields are ignored, and single quotes and backslash escapes
        // of any character are accepted.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        setupView(view);
        setHasOptionsMenu(true);
        return view;

    }


    private SpannableString convertSpannable(String text) {
        SpannableString content = new SpannableString(text);
        // Underlines the whole text so the phone and email values look like links.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return content;
    }

    private void setupView(View view) {

        TextView userName = view.findViewById(R.id.userNameTextView);
        TextView recipient = view.findViewById(R.id.MainText);

        TextView telefoneTextView = view.findViewById(R.id.telefoneTextView);
        TextView emailTextView = view.findViewById(R.id.emailTextView);

        status = view.findViewById(R.id.status);
        statusLayout = view.findViewById(R.id.statusLayout);
        statusLead = view.findViewById(R.id.statusLead);
        statusTrial = view.findViewById(R.id.statusTrial);
        statusContatadoTrial = view.findViewById(R.id.statusContatado);

        statusContatadoLead = view.findViewById(R.id.statusContatadoLead);
        statusCliente = view.findViewById(R.id.statusCliente);

        leadText2 = view.findViewById(R.id.leadText2);
        trialText2 = view.findViewById(R.id.trialText2);
        contatadoText2 = view.findViewById(R.id.contatadoText2);

        contatadoLeadText2 = view.findViewById(R.id.contatadoLeadText2);
        clienteText2 = view.findViewById(R.id.clienteText2);

        LinearLayout phone_view = view.findViewById(R.id.phone_view);
        phone_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clientData.telefone != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Dials +55 followed by the digits of the phone only. For example, "(11)
                    // 9999-0000" becomes "tel:+551199990000". The tap does nothing when there is
                    // no phone.
                    i.setData(Uri.parse("tel:+55" + clientData.telefone.replaceAll("[^0-9]*", "")));
                    startActivity(i);
                }
            }
        });

        LinearLayout mail_view = view.findViewById(R.id.mail_view);
        mail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clientData.email != null) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    String uriText = "mailto:" + clientData.email;

                    intent.setData(Uri.parse(uriText));

                    // Opens an app chooser for a mailto intent. Its title ends with the
                    // responsible person's name, or with nothing when that name is null.
                    startActivity(Intent.createChooser(intent, "Envio de email para o cliente ".concat(clientData.responsavel != null ? clientData.responsavel : "")));
                }
            }
        });


        //Preenche os dados do cliente
        if (clientData != null) {
            // Each null field is shown as "Não consta". The recipient is marked "(LEAD)" because a
            // lead may have no responsible person yet.
            userName.setText((clientData.usuario != null ? clientData.usuario : "N\u00e3o consta"));
            recipient.setText((clientData.responsavel != null ? clientData.responsavel : "N\u00e3o consta (LEAD)"));

            telefoneTextView.setText((clientData.telefone != null ? convertSpannable(clientData.telefone) : "N\u00e3o consta"));
            emailTextView.setText((clientData.email != null ? convertSpannable(clientData.email) : "N\u00e3o consta"));
            CheckStatus();

        }

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The indicator belongs to the host layout, not to this fragment's view, so it is searched
        // for from the root view and hidden only when it exists.
        if (getView() != null && getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding) != null) {

            getView().getRootView().findViewById(R.id.pageIndicatorViewOnboarding).setVisibility(View.GONE);
        }

    }


    private void CheckStatus() {
        int convertStatus;

        // First maps the status string to a code: trial 0, cliente 1, lead 2, contatado 3, lixeira
        // 4, bloqueado 5, and -1 for anything else. The second switch turns that code into the
        // badge look.
        switch (clientData.status) {
            case "trial":
                convertStatus = 0;
                break;
            case "cliente":
                convertStatus = 1;
                break;
            case "lead":
                convertStatus = 2;
                break;
            case "contatado":
                convertStatus = 3;
                break;
            case "lixeira":
                convertStatus = 4;
                break;
            case "bloqueado":
                convertStatus = 5;
                break;
            default:
                convertStatus = -1;
                break;


        }

        switch (convertStatus) {
            case 0:

                statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_trial);
                status.setText(requireContext().getResources().getString(R.string.res_trial));
                status.setTextColor(requireContext().getResources().getColor(R.color.white));
                break;
            case 1:
                statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_cliente);
                status.setText(requireContext().getResources().getString(R.string.res_client));
                status.setTextColor(requireContext().getResources().getColor(R.color.white));
                break;
            case 2:
                statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_lead);
                status.setText(requireContext().getResources().getString(R.string.res_lead));
                status.setTextColor(requireContext().getResources().getColor(R.color.white));
                break;
            case 3:
                statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_contatado);
                status.setText(requireContext().getResources().getString(R.string.res_contatado));
                status.setTextColor(requireContext().getResources().getColor(R.color.white));
                break;
            case 4:
            // Both lixeira and bloqueado share the blocked background and text. An unknown status
            // leaves the badge as the layout defines it.
            case 5:
                statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_bloqueado);
                status.setText(requireContext().getResources().getString(R.string.res_bloqueado));
                status.setTextColor(requireContext().getResources().getColor(R.color.white));
                break;
            default:
                break;

        }


        // The conversions field holds JSON text whose "conversoes" key is an array of entries.
        // Each entry has a conversao label and a data_conversao timestamp, and matching labels
        // reveal a row and set its date. Labels that match none of the five are skipped. If the
        // same label appears again, the later entry's date replaces the earlier one.
        if (clientData.conversoes != null && !clientData.conversoes.isEmpty()) {
            try {
                ArrayList<ConvertionsClientsIndication> convertions = new ArrayList<>();

                JsonNode root = mapper.readTree(clientData.conversoes);
                JsonNode conversoes = root.get("conversoes");

                // The array node is written back to a string and read again, this time as a typed
                // array of conversion entries.
                ConvertionsClientsIndication[] data = mapper.readValue(conversoes.toString(), ConvertionsClientsIndication[].class);
                convertions.addAll(Arrays.asList(data));

                for (ConvertionsClientsIndication conveCli : convertions) {

                    if (conveCli.conversao.equals("Lead")) {
                        statusLead.setVisibility(View.VISIBLE);
                        leadText2.setText(DateUtils.fromTimestampFull(conveCli.data_conversao));
                    } else if (conveCli.conversao.equals("Lead contatado")) {
                        statusContatadoLead.setVisibility(View.VISIBLE);
                        contatadoLeadText2.setText(DateUtils.fromTimestampFull(conveCli.data_conversao));
                    } else if (conveCli.conversao.equals("Trial")) {
                        statusTrial.setVisibility(View.VISIBLE);
                        trialText2.setText(DateUtils.fromTimestampFull(conveCli.data_conversao));
                    } else if (conveCli.conversao.equals("Trial contatado")) {
                        statusContatadoTrial.setVisibility(View.VISIBLE);
                        contatadoText2.setText(DateUtils.fromTimestampFull(conveCli.data_conversao));
                    } else if (conveCli.conversao.equals("Cliente")) {
                        statusCliente.setVisibility(View.VISIBLE);
                        clienteText2.setText(DateUtils.fromTimestampFull(conveCli.data_conversao));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                fillFromClass();
            }
        } else fillFromClass();


    }

    /**
     * Builds the timeline without conversion history, using only status, id_lead and the
     * registration dates. For example, a status of "trial" with id_lead 7 shows the Lead and Trial
     * rows, while id_lead null or 0 shows only Trial. The lead date is filled in whenever one
     * exists, even if the Lead row stays hidden.
     */
    private void fillFromClass() {
        //Ja seta o campo Lead se disponivel
        if (clientData.data_cad_lead != null) {
            leadText2.setText(DateUtils.fromTimestampFull(clientData.data_cad_lead));
        }

        if (clientData.status.equals("lead")) {
            statusLead.setVisibility(View.VISIBLE);

        }

        if (clientData.status.equals("trial") && clientData.id_lead != null && clientData.id_lead != 0) {
            //Trial que passou pelo lead

            if (clientData.data_cad_empresa != null) {
                trialText2.setText(DateUtils.fromTimestampFull(clientData.data_cad_empresa));
            }
            statusLead.setVisibility(View.VISIBLE);
            statusTrial.setVisibility(View.VISIBLE);

        } else if (clientData.status.equals("trial") && (clientData.id_lead == null || clientData.id_lead == 0)) {
            //Se for trial, preenche o campo trial
            if (clientData.data_cad_empresa != null) {
                trialText2.setText(DateUtils.fromTimestampFull(clientData.data_cad_empresa));
            }

            statusTrial.setVisibility(View.VISIBLE);

        }

        // Contacted clients show the Lead row together with the contacted-trial row. Its date
        // comes from data_modificacao, the last modification date, rather than from a registration
        // date.
        if (clientData.status.equals("contatado")) {
            //Se for contatado
            statusLead.setVisibility(View.VISIBLE);
            statusContatadoTrial.setVisibility(View.VISIBLE);
            contatadoText2.setText(DateUtils.fromTimestampFull(clientData.data_modificacao));

        }

        // For clients, the client row takes data_cad_empresa, and the Lead row appears only when
        // the client came from a lead, meaning id_lead is non-null and non-zero.
        if (clientData.status.equals("cliente")) {
            //Se for cliente
            if (clientData.data_cad_empresa != null) {
                clienteText2.setText(DateUtils.fromTimestampFull(clientData.data_cad_empresa));
            }

            if (clientData.id_lead != null && clientData.id_lead != 0) {
                // exibe o campo lead
                statusLead.setVisibility(View.VISIBLE);


            }
            statusCliente.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Adds the menu_clear items to the host's options menu, which setHasOptionsMenu in
        // onCreateView turned on.
        inflater.inflate(R.menu.menu_clear, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Fullscreen mode
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {

    }
}
