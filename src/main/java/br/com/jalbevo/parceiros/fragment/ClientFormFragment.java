/*
 * Edits one Client record in a form whose fields change between a person layout and a company
 * layout. The client comes from the fragment arguments, or is new, and the hosting activity must
 * implement OnClientFormCompleteListener. After the common fields are looked up, PersonViews and
 * CompanyViews each bind their own fields, and loadViews picks one of them as the active ViewBag
 * from a switch. A CNPJ lookup runs an HTTP request on a worker thread, parses the XML reply and
 * fills name, contact and address fields back on the UI thread. Saving validates through the
 * active bag, copies every field into the client and passes it to the listener.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.formview.DateDialogFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewPhone;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.Mask;
import br.com.jalbevo.parceiros.util.UserUtils;
import br.com.jalbevo.parceiros.view_models.AddressViewModel;

import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ClientFormFragment extends Fragment {

    /**
     * Set in onAttach, which throws unless the context implements the interface, so an attached
     * fragment always has a target for saveCliente.
     */
    private OnClientFormCompleteListener listener;
    /**
     * The model being edited; onCreate guarantees it is non-null, and onAddressChanged may replace
     * it with the object returned by copyToClient.
     */
    private Client client;

    /**
     * Common fields
     */
    private InlineTextFormView nameEditText, contactText, emailEditText;
    private Spinner registryTypeSpinner;
    private SwitchCompat isCompanySwitch;
    private InlineTextFormViewArea observationsText;
    private TextView addressSummary;
    private InlineTextFormViewPhone phoneEditText;
    private DateDialogFormView birthDatePicker;
    private View addressView;
    private TextView nome_cliente_top;
    private ImageView iconPerson;

    /**
     * Person only fields
     */
    private PersonViews viewsPerson;

    /**
     * Company only fields
     */
    private CompanyViews viewsCompany;

    /**
     * Active bag, either viewsPerson or viewsCompany, chosen by loadViews; validation and the
     * type-specific part of populating views and the model go through it.
     */
    private ViewBag viewBag;
    private View rootView;
    private ProgressBar progressBar;
    private ImageView imageSearch;
    private RelativeLayout containerBuscar, buttonBuscar;
    /**
     * Looked up by CompanyViews.loadViews and clicked each time the CNPJ field gains focus.
     */
    private WidgetFormView widgetCNPJ;

    /**
     * The client travels as a Serializable under the "cliente" key, which onCreate reads back, so
     * both places must use the same key.
     */
    public static ClientFormFragment newInstance(Client client) {
        ClientFormFragment fragment = new ClientFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("cliente", client);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments or no stored client the form starts from an empty Client, so later
        // code never has to check client for null.
        if (args != null && args.getSerializable("cliente") != null) {
            client = (Client) args.getSerializable("cliente");
        } else {
            client = new Client();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Fails at attach time rather than at save time when the host cannot receive the finished
        // client.
        if (context instanceof OnClientFormCompleteListener) {
            listener = (OnClientFormCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnFormCompleteListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_client_form, container, false);

        setHasOptionsMenu(true);

        // The bags only keep the client here; their own view lookups happen in their loadViews
        // calls below, which need rootView assigned first.
        viewsPerson = new PersonViews(client);
        viewsCompany = new CompanyViews(client);

        progressBar = rootView.findViewById(R.id.progressBar);

        imageSearch = rootView.findViewById(R.id.imageSearch);

        Button salvar = rootView.findViewById(R.id.buttonSalvar);

        progressBar = rootView.findViewById(R.id.progressBar);
        nome_cliente_top = rootView.findViewById(R.id.nome_cliente_top);
        isCompanySwitch = rootView.findViewById(R.id.switch_is_company);
        registryTypeSpinner = rootView.findViewById(R.id.spinner_client_type);
        nameEditText = rootView.findViewById(R.id.input_client_name);
        // Limits the name input to 255 characters; email and contact below get the same limit.
        nameEditText.setInputLengthFilter(255);
        addressView = rootView.findViewById(R.id.widget_client_address);
        addressSummary = rootView.findViewById(R.id.text_address_summary);
        phoneEditText = rootView.findViewById(R.id.input_client_phone);
        emailEditText = rootView.findViewById(R.id.input_client_email);
        emailEditText.setInputLengthFilter(255);
        birthDatePicker = rootView.findViewById(R.id.input_client_birth);
        contactText = rootView.findViewById(R.id.input_client_contact);
        contactText.setInputLengthFilter(255);
        observationsText = rootView.findViewById(R.id.input_client_observations);
        iconPerson = rootView.findViewById(R.id.iconPerson);


        // Both bags must bind their views before loadViews(client.isPerson()) runs, because it
        // calls updateVisibility and populateViews, which use the container and field references
        // set here.
        viewsPerson.loadViews();
        viewsCompany.loadViews();
        // Mirrors every change of the name into the header text nome_cliente_top.
        nameEditText.getEditText().addTextChangedListener(textWatcherText);

        loadViews(client.isPerson());

        containerBuscar = rootView.findViewById(R.id.containerBuscar);
        buttonBuscar = rootView.findViewById(R.id.buttonBuscar);

        // Starts a CNPJ lookup when the search button next to the CNPJ field is tapped.
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the progress bar is visible, so only one lookup runs at a
                // time.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    // 18 is the length of the fully masked CNPJ "##.###.###/####-##" (14 digits
                    // plus 4 separators), so only a complete entry is sent; anything shorter shows
                    // a toast instead.
                    if (viewsCompany.cnpjEditText.getText().length() == 18) {
                        hideKeyboard();
                        setProgressVisibility(true);

                        // Stored in the httpClient field, which processRequest reads on the worker
                        // thread, so it must be assigned before that thread starts.
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();

                        final Request finalRequest = UserUtils.ConfigureConnectionCNPJ(viewsCompany.cnpjEditText.getText().toString());
                        // OkHttp's execute() blocks, so the request runs on a plain thread;
                        // processRequest posts every view update back through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    processRequest(finalRequest);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(getContext(), "Preencha o CNPJ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Save hides the keyboard first, then validates and hands the client on through
        // saveCliente.
        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveCliente();
            }
        });

        return rootView;
    }

    /**
     * Touches views, so it must run on the UI thread; it also sets isSearching, which the CNPJ
     * focus listener reads to keep the search button visible while a lookup is in flight.
     */
    private void setProgressVisibility(boolean visible) {
        if (visible) {
            isSearching = true;
            imageSearch.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            isSearching = false;
            imageSearch.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private OkHttpClient httpClient;

    /**
     * Runs on the worker thread. OK and non-OK replies are handled the same way: the body is
     * parsed and passed to fillValuesCNPJ, so the CodigoStatusDescricao element in the XML, not
     * the HTTP code, decides success. Any exception from the call, the parse or fillValuesCNPJ
     * lands in the outer catch, which hides the progress indicator.
     */
    private void processRequest(@NonNull Request request) {
        try {
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            String stringResponse;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    // A missing body on an OK reply gives a null string, and a failed read gives
                    // an empty one; either makes documentFactory throw, which ends in the outer
                    // catch.
                    stringResponse = response.body() != null ? response.body().string() : null;
                    System.out.println(stringResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    stringResponse = "";
                }
                fillValuesCNPJ(documentFactory(stringResponse));
            } else {
                try {
                    stringResponse = response.body().string();
                    System.out.println(stringResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    stringResponse = "";
                }
                fillValuesCNPJ(documentFactory(stringResponse));
            }
        } catch (Exception e) {
            // getContext() is null once the fragment is detached, and then nothing is posted to
            // the UI.
            if (getContext()!= null) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisibility(false);
                    }
                });
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads the text of the first CodigoStatusDescricao element. If that element or its text node
     * is missing, the NullPointerException propagates to processRequest, whose catch resets the
     * progress indicator.
     */
    private void fillValuesCNPJ(@NonNull final Document document){
        Node codigoStatusDescricao;
        codigoStatusDescricao = document.getElementsByTagName("CodigoStatusDescricao").item(0).getFirstChild();
        String status = codigoStatusDescricao.getTextContent();
        // Case-sensitive substring test; any status text containing "sucesso" counts as success,
        // and every other text takes the not-found branch below.
        if (status.contains("sucesso")){
            if (getContext()!= null) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each field is copied only when its element exists and has a child node,
                        // and only the first occurrence is used; fields absent from the reply keep
                        // what the user typed.
                        if (document.getElementsByTagName("RazaoSocial").getLength() > 0) {
                            if (document.getElementsByTagName("RazaoSocial").item(0).getFirstChild() != null) {
                                String razaoSocial = document.getElementsByTagName("RazaoSocial").item(0).getFirstChild().getTextContent();
                                nameEditText.setText(razaoSocial);
                            }
                        }

                        if (document.getElementsByTagName("NomeFantasia").getLength() > 0) {
                            if (document.getElementsByTagName("NomeFantasia").item(0).getFirstChild() != null) {
                                String nomeFantasia = document.getElementsByTagName("NomeFantasia").item(0).getFirstChild().getTextContent();
                                viewsCompany.fancyNameEditText.setText(nomeFantasia);
                            }
                        }

                        if (document.getElementsByTagName("Email").getLength() > 0) {
                            if (document.getElementsByTagName("Email").item(0).getFirstChild() != null) {
                                String email = document.getElementsByTagName("Email").item(0).getFirstChild().getTextContent();
                                emailEditText.setText(email);
                            }
                        }

                        if (document.getElementsByTagName("Telefone").getLength() > 0) {
                            if (document.getElementsByTagName("Telefone").item(0).getFirstChild() != null) {
                                String phone = document.getElementsByTagName("Telefone").item(0).getFirstChild().getTextContent();
                                phoneEditText.setText(phone);
                            }
                        }

                        // The reply's address parts are collected here and applied through
                        // onAddressChanged, which merges them into the client.
                        AddressViewModel address = new AddressViewModel();

                        // When both parts are present they are joined with a space, e.g.
                        // TipoLogradouro "Rua" and Logradouro "das Flores" give "Rua das Flores";
                        // with only Logradouro it is used alone; otherwise street stays null and
                        // the summary is left as it was.
                        if (document.getElementsByTagName("Logradouro").item(0) != null && document.getElementsByTagName("Logradouro").item(0).getFirstChild() != null
                                && document.getElementsByTagName("TipoLogradouro").item(0) != null && document.getElementsByTagName("TipoLogradouro").item(0).getFirstChild() != null) {
                            //!get logradouro
                            address.street = document.getElementsByTagName("TipoLogradouro").item(0).getFirstChild().getTextContent()
                                    .concat(" " + document.getElementsByTagName("Logradouro").item(0).getFirstChild().getTextContent());

                        } else if (document.getElementsByTagName("Logradouro").item(0) != null && document.getElementsByTagName("Logradouro").item(0).getFirstChild() != null) {
                            address.street = document.getElementsByTagName("Logradouro").item(0).getFirstChild().getTextContent();
                        }

                        if (address.street != null) {
                            addressSummary.setText(address.street);
                        }

                        if (document.getElementsByTagName("Numero").getLength() > 0) {
                            if (document.getElementsByTagName("Numero").item(0).getFirstChild() != null) {
                                String streetNumber = document.getElementsByTagName("Numero").item(0).getFirstChild().getTextContent();
                                address.streetNumber = streetNumber;
                            }
                        }

                        if (document.getElementsByTagName("Bairro").getLength() > 0) {
                            if (document.getElementsByTagName("Bairro").item(0).getFirstChild() != null) {
                                String neighbor = document.getElementsByTagName("Bairro").item(0).getFirstChild().getTextContent();
                                address.neighborhood = neighbor;
                            }
                        }

                        if (document.getElementsByTagName("Cidade").getLength() > 0) {
                            if (document.getElementsByTagName("Cidade").item(0).getFirstChild() != null) {
                                String streetCity = document.getElementsByTagName("Cidade").item(0).getFirstChild().getTextContent();
                                address.city = streetCity;
                            }
                        }

                        if (document.getElementsByTagName("CEP").getLength() > 0) {
                            if (document.getElementsByTagName("CEP").item(0).getFirstChild() != null) {
                                String cep = document.getElementsByTagName("CEP").item(0).getFirstChild().getTextContent();
                                address.zipCode = cep;
                            }
                        }

                        if (document.getElementsByTagName("Complemento").getLength() > 0) {
                            if (document.getElementsByTagName("Complemento").item(0).getFirstChild() != null) {
                                String complemento = document.getElementsByTagName("Complemento").item(0).getFirstChild().getTextContent();
                                address.complement = complemento;
                            }
                        }

                        if (document.getElementsByTagName("Estado").getLength() > 0) {
                            if (document.getElementsByTagName("Estado").item(0).getFirstChild() != null) {
                                String estado = document.getElementsByTagName("Estado").item(0).getFirstChild().getTextContent();
                                address.state = estado;
                            }
                        }

                        // Merges the collected parts into client; fields still null here are
                        // passed as null to copyToClient.
                        onAddressChanged(address);

                        if (document.getElementsByTagName("UF") != null) {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        // Restores the unfocused CNPJ padding and hides the search button, because
                        // the lookup is over.
                        viewsCompany.cnpjEditText.setPadding(0,0,5, 0);
                        buttonBuscar.setVisibility(View.GONE);
                        setProgressVisibility(false);

                        // setProgressVisibility(false) has already cleared isSearching, so the
                        // focus-lost branch that this focus move triggers also hides the button
                        // and resets the padding.
                        if (viewsCompany.cnpjEditText.isFocused()) {
                            viewsCompany.stateInscriptionEditText.requestFocus();
                        }
                    }
                });
            }
        }else {
            // Any status without "sucesso" stops the spinner and shows a not-found toast.
            if(getContext() != null) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisibility(false);
                        Toast.makeText(getContext(), "CNPJ não encontrado.\nTente novamente mais tarde.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * True from the start of a lookup until setProgressVisibility(false); read by the CNPJ focus
     * listener.
     */
    private boolean isSearching = false;

    /**
     * Builds a namespace-aware DOM from the UTF-8 bytes of the string. A null string fails at
     * getBytes, and an empty or malformed one makes parse throw; callers rely on those exceptions
     * reaching processRequest's catch.
     */
    private static Document documentFactory(@NonNull String xml) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            // setFeature throws ParserConfigurationException on parsers that lack these features;
            // the catch lets parsing go on without them.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support these features
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8)));
    }



    /**
     * Removes the action bar's shadow and tints the indeterminate spinner white.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ActionBar supportActionBar =
                ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(0);
        }

        // mutate() gives this bar its own copy of the drawable's state, so the white filter does
        // not spread to other views sharing the same drawable.
        Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called once from onCreateView and again on each switch toggle. Each call picks the bag,
     * writes personType ("PF" or "PJ"), sets visibility, replaces all listeners, rebuilds the
     * spinner adapter and fills the views from client.
     */
    private void loadViews(boolean person) {
        if (person) {
            client.personType = "PF";
            viewBag = viewsPerson;
        } else {
            client.personType = "PJ";
            viewBag = viewsCompany;
        }

        nome_cliente_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEditText.performClick();
            }
        });

        viewsPerson.updateVisibility();
        viewsCompany.updateVisibility();

        // On a toggle, person is !b, so this sets the state the switch already has and does not
        // fire onCheckedChanged again.
        isCompanySwitch.setChecked(!person);
        isCompanySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Copies the current inputs into client before loadViews refills the views from
                // it, so values typed before the toggle survive it.
                populateModel();
                loadViews(!b);
            }
        });

        ArrayAdapter<String> registryTypeAdapter = new ArrayAdapter<>(
                requireActivity(), R.layout.spinner_right_aligned,
                getResources().getStringArray(R.array.registry_type)
        );
        registryTypeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        registryTypeSpinner.setAdapter(registryTypeAdapter);
        registryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

              // Reads the row's text view: "Fornecedor" shows the group icon, any other entry the
              // person icon.
              CharSequence resultText =  ((TextView)view.findViewById(R.id.text1)).getText();
                if(resultText.equals("Fornecedor")){
                    iconPerson.setImageResource(R.drawable.icon_group_white);
                }else{
                    iconPerson.setImageResource(R.drawable.icon_person_white);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        //Na seleção inicial, o onItemSelected é acionado, com o ícone de pessoa.
        registryTypeSpinner.setSelected(false);
        // Forces the first entry so the icon matches it; a stored client.registryType below then
        // moves the selection to the saved entry.
        registryTypeSpinner.setSelection(0, true);

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address form with the client's current address, replacing the
                // container and adding to the back stack, so Back returns to this form.
                AddressFormFragment addressFormFragment = AddressFormFragment.newInstance(
                        AddressViewModel.fromClient(client)
                );

                if(getActivity()!=null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, addressFormFragment, "endereco")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        });

        if (client != null) {
            if (client.registryType != null) {
                // Restores the saved registry type by matching its string against the adapter
                // entries.
                registryTypeSpinner.setSelection(registryTypeAdapter.getPosition(client.registryType));
            }

            if (!TextUtils.isEmpty(client.street)) {
                addressSummary.setText(client.street);
            }

            if (!TextUtils.isEmpty(client.name)) {
                nameEditText.setText(client.name);
            }

            if (!TextUtils.isEmpty(client.phone)) {
                phoneEditText.setText(client.phone);
            }

            if (!TextUtils.isEmpty(client.email)) {
                emailEditText.setText(client.email);
            }

            // "0000-00-00" is treated as no date and leaves the picker blank; any other value is
            // shown through DateUtils.fromTimestamp.
            if (!TextUtils.isEmpty(client.birthDate)) {
                if (client.birthDate != null &&
                        !client.birthDate.equals("0000-00-00")) {
                    birthDatePicker.setText(DateUtils.fromTimestamp(client.birthDate));
                }
            }

            if (!TextUtils.isEmpty(client.contact)) {
                contactText.setText(client.contact);
            }

            if (!TextUtils.isEmpty(client.observations)) {
                observationsText.setText(client.observations);
            }

            // Adds the type-specific fields and the name label of the active bag.
            viewBag.populateViews();
        }

    }


    /**
     * Merges an address into client via copyToClient, keeps the object it returns as the new
     * client, and refreshes the summary when the street is non-null.
     */
    public void onAddressChanged(AddressViewModel newAddressModel) {
        client = newAddressModel.copyToClient(client);

        if (client.street != null) {
            addressSummary.setText(client.street);
        }
    }

    /**
     * A failed validation returns before populateModel, so client keeps its earlier values and the
     * listener is not called.
     */
    private void saveCliente() {
        boolean isFormValid = validateForm();
        if (!isFormValid) {
            return;
        }

        populateModel();

        if (listener != null) {
            listener.onClientFormComplete(client);
        }
    }

    /**
     * Copies the common fields and then the active bag's fields into client, marking it deleted
     * "0" and isSync false. The birth date is converted with DateUtils.toTimestamp only when
     * non-empty; a blank picker stores the empty text as is.
     */
    private void populateModel() {
        client.registryType = (String) registryTypeSpinner.getSelectedItem();
        client.name = nameEditText.getText();
        client.email = emailEditText.getText();
        client.phone = phoneEditText.getText();
        client.deleted = "0";
        client.isSync = false;
        client.birthDate = birthDatePicker.getText();
        if(client.birthDate != null && !client.birthDate.equals("")) {
            client.birthDate = DateUtils.toTimestamp(birthDatePicker.getText());
        }
        client.contact = contactText.getText();
        client.observations = observationsText.getText();

        viewBag.populateModel();
    }

    /**
     * Delegates to the active bag; both bags only require a non-empty name.
     */
    private boolean validateForm() {
        return viewBag.validate();
    }

    /**
     * Any view attached to the window supplies a valid token; the name field is used because it is
     * always bound.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        }
    }

    private void showErrorMessage() {
        Toast.makeText(getActivity(), "Insira o nome do cliente.", Toast.LENGTH_SHORT).show();
    }

    public interface OnClientFormCompleteListener {
        void onClientFormComplete(Client clientViewModel);
    }

    /**
     * populateViews fills the bag's fields from client, populateModel writes them back, and
     * validate decides whether saving may go on.
     */
    private interface ViewBag {

        void populateViews();

        void populateModel();

        boolean validate();
    }

    /**
     * Only afterTextChanged is used, so the header shows the name's final text after every edit.
     */
    private TextWatcher textWatcherText = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable editable) {
            nome_cliente_top.setText(editable.toString());
        }
    };

    /**
     * Holds the CPF field and its container, shown only when the bag's client is a person.
     */
    private class PersonViews implements ViewBag {

        private Client client;
        private View container;

        private InlineTextFormView cpfEditText;

        private PersonViews(Client clientViewModel) {
            this.client = clientViewModel;
        }

        private void loadViews() {
            cpfEditText = rootView.findViewById(R.id.input_client_cpf);
            container = rootView.findViewById(R.id.person_fields);

            // The CPF mask "###.###.###-##" gives 14 characters when complete.
            cpfEditText.setMask("###.###.###-##");
        }

        /**
         * Visibility comes from the bag's own client reference, the object passed to the
         * constructor.
         */
        private void updateVisibility() {
            int visibility = client.isPerson() ? View.VISIBLE : View.GONE;
            container.setVisibility(visibility);
        }

        @Override
        public void populateViews() {
            // The shared name field is relabelled for a person; CompanyViews relabels it for a
            // company.
            nameEditText.setLabelText("Nome");
            cpfEditText.setText(client.cpf);
        }

        @Override
        public void populateModel() {
            client.cpf = cpfEditText.getText();
        }

        @Override
        public boolean validate() {

            // An empty name shows a toast and moves focus to the name field.
            if (nameEditText.getText().isEmpty()) {
                showErrorMessage();
                nameEditText.requestFocus();
                return false;
            }

            return true;
        }
    }

    /**
     * Holds the CNPJ, fancy name and state inscription fields and wires the CNPJ lookup button.
     */
    private class CompanyViews implements ViewBag {

        private Client client;
        private View container;

        /**
         * A plain EditText, unlike the other fields, so the mask watcher and padding are applied
         * to it directly.
         */
        private EditText cnpjEditText;
        private InlineTextFormView fancyNameEditText, stateInscriptionEditText;
        private CompanyViews(Client clientViewModel) {
            this.client = clientViewModel;
        }

        private void loadViews() {

            fancyNameEditText = rootView.findViewById(R.id.input_client_fancy_name);
            fancyNameEditText.setInputLengthFilter(255);
            cnpjEditText = rootView.findViewById(R.id.input_client_cnpj);

            // 5 pixels of right padding while unfocused; on focus it grows to 6dp to make room for
            // the search button.
            cnpjEditText.setPadding(0,0,5,0);

            stateInscriptionEditText = rootView.findViewById(R.id.input_state_inscription);
            // State inscription input is limited to 45 characters.
            stateInscriptionEditText.setInputLengthFilter(45);


            widgetCNPJ = rootView.findViewById(R.id.widgetZipCode);
            // Formats input as it is typed into the 18-character pattern that the search button's
            // length check expects.
            cnpjEditText.addTextChangedListener(Mask.applyMask("##.###.###/####-##",cnpjEditText));
            // Focus shows the search button; losing focus hides it again unless a lookup is
            // running, so the button stays visible until the reply arrives.
            cnpjEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(hasFocus){
                        cnpjEditText.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 0);
                        buttonBuscar.setVisibility(View.VISIBLE);
                        widgetCNPJ.performClick();
                    }else {
                        if(!isSearching) {
                            cnpjEditText.setPadding(0, 0, 5, 0);
                            buttonBuscar.setVisibility(View.GONE);
                        }
                    }
                }
            });

            container = rootView.findViewById(R.id.company_fields);
        }

        private void updateVisibility() {
            int visibility = client.isCompany() ? View.VISIBLE : View.GONE;
            container.setVisibility(visibility);
        }

        @Override
        public void populateViews() {
            // Relabels the shared name field as the company name and fills each company field only
            // when the client has a non-empty value for it.
            nameEditText.setLabelText("Razão social");

            if (!TextUtils.isEmpty(client.fancyName)) {
                fancyNameEditText.setText(client.fancyName);
            }

            if (!TextUtils.isEmpty(client.cnpj_cliente)) {
                cnpjEditText.setText(client.cnpj_cliente);

            }

            if (!TextUtils.isEmpty(client.stateInscription)) {
                stateInscriptionEditText.setText(client.stateInscription);
            }

        }

        @Override
        public void populateModel() {
            // The CNPJ is stored with its mask separators, exactly as shown in the field.
            client.cnpj_cliente = cnpjEditText.getText().toString();
            client.fancyName = fancyNameEditText.getText();
            client.stateInscription = stateInscriptionEditText.getText();

        }

        @Override
        public boolean validate() {
            if (nameEditText.getText().isEmpty()) {
                showErrorMessage();
                nameEditText.requestFocus();
                return false;
            }

            return true;
        }
    }
}
