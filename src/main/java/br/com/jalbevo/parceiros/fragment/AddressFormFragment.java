/*
 * Collects a postal address through a form and can fill most of it from a zip code lookup. It
 * takes an optional address model from the fragment arguments and copies the model's non-null
 * fields into the views. On save it writes every view back into that model and passes it to the
 * host activity, which must implement the completion listener. The search button builds an HTTP
 * request from the masked zip code and runs it on a new thread. processRequest parses the XML
 * reply, and fillValuesCEP posts each field update back to the UI thread, while the isSearching
 * flag set through setProgressVisibility keeps the search button visible during a lookup.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.util.Mask;
import br.com.jalbevo.parceiros.util.UserUtils;
import br.com.jalbevo.parceiros.view_models.AddressViewModel;

import com.google.common.base.Charsets;
import com.transitionseverywhere.extra.Scale;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AddressFormFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the address model and onCreate reads it back.
     */
    private final static String ARG_ADDRESS = "endereco";

    /**
     * Model populated into the views in onCreateView and overwritten field by field in
     * saveAddress; the listener receives the object held here, which is either the argument model
     * or a fresh one.
     */
    private AddressViewModel address;

    /**
     * Host activity captured in onAttach; saveAddress hands it the filled model.
     */
    private OnAddressFormCompleteListener listener;

    private EditText zipCodeEditText;

    private EditText streetEditText;
    private EditText complementEditText;
    private EditText neighborhoodEditText;
    private EditText streetNumberEditText;
    private EditText cityEditText;
    private WidgetFormView widgetZipCode;
    private RelativeLayout containerBuscar;
    private Spinner stateSpinner;
    private ProgressBar progressBar;
    private ImageView imageSearch;
    /**
     * Abbreviations indexed like the displayed state names, so a spinner position maps straight to
     * the abbreviation that is saved, and getUf maps an abbreviation back to a position.
     */
    private String[] statesAbbrev;
    private RelativeLayout buttonBuscar;
    /**
     * Rebuilt on every search click and then read by processRequest on the worker thread.
     */
    private OkHttpClient httpClient;
    /**
     * True from the start of a lookup until setProgressVisibility(false); the focus listener
     * checks it so the search button is not hidden while a request is running.
     */
    private boolean isSearching = false;

    public AddressFormFragment() {
    }

    public interface OnAddressFormCompleteListener {
        void onAddressFormComplete(AddressViewModel addressViewModel);
    }

    /**
     * Passes the model through fragment arguments so that it is available again when the framework
     * recreates the fragment.
     */
    public static AddressFormFragment newInstance(AddressViewModel addressViewModel) {
        AddressFormFragment fragment = new AddressFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ADDRESS, addressViewModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a usable argument the form starts from an empty model, so later code never has
        // to null-check address itself.
        if (getArguments() != null && getArguments().getSerializable(ARG_ADDRESS) != null) {
            address = (AddressViewModel) getArguments().getSerializable(ARG_ADDRESS);
        } else {
            address = new AddressViewModel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once
        // rather than at save time.
        if (context instanceof OnAddressFormCompleteListener) {
            listener = (OnAddressFormCompleteListener) context;
        } else {
            throw new IllegalArgumentException("Activity deve implementar interface OnAddressFormCompleteListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_form, container, false);
        setHasOptionsMenu(true);

        zipCodeEditText = view.findViewById(R.id.edit_zipcode);
        zipCodeEditText.clearFocus();
        widgetZipCode = view.findViewById(R.id.widgetZipCode);

        streetEditText = view.findViewById(R.id.edit_street);
        streetEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        streetNumberEditText = view.findViewById(R.id.edit_street_number);
        streetNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        neighborhoodEditText = view.findViewById(R.id.edit_neighborhood);
        neighborhoodEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        complementEditText = view.findViewById(R.id.edit_complement);
        complementEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        progressBar = view.findViewById(R.id.progressBar);
        imageSearch = view.findViewById(R.id.imageSearch);
        Button buttonSave = view.findViewById(R.id.buttonSalvar);
        cityEditText = view.findViewById(R.id.edit_city);
        cityEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        stateSpinner = view.findViewById(R.id.spinner_state);
        // Loaded before the prefill further down, because getUf searches this array.
        statesAbbrev = getResources().getStringArray(R.array.address_state_abbrev);

        String[] states = getResources().getStringArray(R.array.address_state);
        // The spinner shows full state names from a separate array, and its positions must line up
        // with statesAbbrev for saveAddress and getUf to pick the right state.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(), R.layout.spinner_right_aligned, states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);

        // Collapsed padding used while the search button is hidden; the focus listener and
        // fillValuesCEP restore this same value.
        zipCodeEditText.setPadding(0, 0, 5, 0);

        containerBuscar = view.findViewById(R.id.containerBuscar);
        buttonBuscar = view.findViewById(R.id.buttonBuscar);
        buttonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visible progress bar means a lookup is already running, so further clicks are
                // ignored until it ends.
                if (progressBar.getVisibility() != View.VISIBLE) {

                    // The mask pattern applied below is 10 characters long, so only text as long
                    // as a fully filled pattern, such as 12.345-678, starts a lookup; anything
                    // shorter only shows a toast asking for the zip code.
                    if (zipCodeEditText.getText().length() == 10) {
                        hideKeyboard();
                        setProgressVisibility(true);
                        httpClient = new OkHttpClient.Builder()
                                .readTimeout(999, TimeUnit.SECONDS)
                                .writeTimeout(999, TimeUnit.SECONDS)
                                .connectTimeout(999, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();

                        // Built from the masked text with its separators, and declared final so
                        // the worker thread can use it.
                        final Request finalRequest = UserUtils.ConfigureConnectionCEP(zipCodeEditText.getText().toString());

                        // The call blocks, so it runs off the UI thread; processRequest catches
                        // its own errors and posts results back through runOnUiThread.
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
                    } else
                        Toast.makeText(getContext(), "Preencha o cep", Toast.LENGTH_LONG).show();

                }
            }
        });

        zipCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus animates the search button in and widens the right padding to 6dp
                // converted for the screen density, for example 12 px at density 2.
                if (hasFocus) {

                    Transition transition = new TransitionSet()
                            .addTransition(new Scale(1f))
                            .setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .addTransition(new Fade())
                            .setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .setInterpolator(new LinearOutSlowInInterpolator());

                    TransitionManager.beginDelayedTransition(containerBuscar, transition);

                    zipCodeEditText.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 0);
                    buttonBuscar.setVisibility(View.VISIBLE);
                    widgetZipCode.performClick();
                } else if (!isSearching) {

                    Transition transition = new TransitionSet()
                            .addTransition(new Scale(1f).setDuration(100).setStartDelay(0))
                            .addTransition(new Fade())
                            .setInterpolator(isSearching ? new FastOutLinearInInterpolator() : new LinearOutSlowInInterpolator());

                    TransitionManager.beginDelayedTransition(containerBuscar, transition);

                    zipCodeEditText.setPadding(0, 0, 5, 0);
                    buttonBuscar.setVisibility(View.GONE);
                }
            }
        });

        // Installed before the prefill below, so a stored zip code also passes through the text
        // watcher.
        zipCodeEditText.addTextChangedListener(Mask.applyMask("##.###-###", zipCodeEditText));

        // Only non-null model fields overwrite the views, which leaves the layout defaults in
        // place for a new address.
        if (address.zipCode != null){
            zipCodeEditText.setText(address.zipCode);
        }
        if (address.street != null){
            streetEditText.setText(address.street);
        }
        if (address.streetNumber != null){
            streetNumberEditText.setText(address.streetNumber);
        }
        if (address.neighborhood != null){
            neighborhoodEditText.setText(address.neighborhood);
        }
        if (address.complement != null){
            complementEditText.setText(address.complement);
        }
        if (address.state != null){
            // An abbreviation not found in statesAbbrev falls back to position 0.
            stateSpinner.setSelection(getUf(address.state));
        }
        if (address.city != null){
            cityEditText.setText(address.city);
        }

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveAddress();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mutate gives this bar its own drawable state, so the white tint does not spread to other
        // views that share the same drawable.
        Drawable mDrawable = progressBar.getIndeterminateDrawable().mutate();
        mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(mDrawable);
    }

    /**
     * Copies every view into the model without validation, empty strings included, and turns the
     * spinner position into an abbreviation through statesAbbrev.
     */
    private void saveAddress() {
        address.zipCode = zipCodeEditText.getText().toString();
        address.street = streetEditText.getText().toString();
        address.streetNumber = streetNumberEditText.getText().toString();
        address.neighborhood = neighborhoodEditText.getText().toString();
        address.complement = complementEditText.getText().toString();
        address.city = cityEditText.getText().toString();
        address.state = statesAbbrev[stateSpinner.getSelectedItemPosition()];

        if (listener != null) {
            listener.onAddressFormComplete(address);
        }
    }

    /**
     * Any view attached to the fragment's window gives the same token; the street field is used
     * here.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(streetEditText.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the worker thread. Replies with status 200 and replies with any other status both
     * have their body parsed as XML and passed to fillValuesCEP, which decides success from the
     * document content rather than from the HTTP code. A body that is null or cannot be read
     * leaves nothing to parse, so documentFactory throws, and that error ends in the outer catch
     * together with network failures.
     */
    private void processRequest(Request finalRequest) {

        Response response;
        int responseCode;
        String responseStr;

        try {
            response = httpClient.newCall(finalRequest).execute();
            responseCode = response.code();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                try {
                    responseStr = (response.body() != null) ? response.body().string() : null;
                    System.out.println(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseStr = "";
                }

                Document responseDocument = documentFactory(responseStr);
                fillValuesCEP(responseDocument);

            } else {
                try {
                    responseStr = response.body().string();
                    System.out.println(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseStr = "";
                }

                Document responseDocument = documentFactory(responseStr);
                fillValuesCEP(responseDocument);
            }
        } catch (Exception e) {
            // getActivity is null once the fragment has been detached during the request, and then
            // no message is shown.
            final Activity activity = getActivity();
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisibility(false);
                        Toast.makeText(activity, "CEP não encontrado.\nTente novamente mais tarde.", Toast.LENGTH_LONG).show();
                    }
                });
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the position of an abbreviation. No match, including a null argument,
     * returns 0, the first state entry; for example, XX gives 0.
     */
    private int getUf(String ufStr) {
        for (int i = 0; i < statesAbbrev.length; i++)
            if (statesAbbrev[i].equals(ufStr)) {
                return i;
            }

        return 0;
    }

    /**
     * Called on the worker thread with the parsed reply, and every view change is posted with
     * runOnUiThread. Only the first element of each tag is read, and the lookup counts as
     * successful only when the first CodigoStatusDescricao text contains sucesso.
     */
    private void fillValuesCEP(final Document document) {

        if (document.getElementsByTagName("CodigoStatusDescricao").item(0) != null
                && document.getElementsByTagName("CodigoStatusDescricao").item(0).getFirstChild() != null
                && document.getElementsByTagName("CodigoStatusDescricao").item(0).getFirstChild().getTextContent().contains("sucesso")) {

            // When both street type and name are present, the street field becomes the type, a
            // space and the name, so Rua and Central give Rua Central; otherwise the name alone is
            // used if present.
            if (document.getElementsByTagName("Logradouro").item(0) != null && document.getElementsByTagName("TipoLogradouro").item(0) != null
                    && document.getElementsByTagName("Logradouro").item(0).getFirstChild() != null
                    && document.getElementsByTagName("TipoLogradouro").item(0).getFirstChild() != null) {
                if (getContext() != null)
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            streetEditText.setText(document.getElementsByTagName("TipoLogradouro").item(0).getFirstChild().getTextContent()
                                    .concat(" " + document.getElementsByTagName("Logradouro").item(0).getFirstChild().getTextContent())
                            );
                        }
                    });
            } else if (document.getElementsByTagName("Logradouro").item(0) != null && document.getElementsByTagName("Logradouro").item(0).getFirstChild() != null) {
                if (getContext() != null)
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            streetEditText.setText(document.getElementsByTagName("Logradouro").item(0).getFirstChild().getTextContent());
                        }
                    });
            }

            // Each field is set only when its tag exists with a text child, so parts missing from
            // the reply leave the existing text untouched.
            if (document.getElementsByTagName("Bairro").item(0) != null && document.getElementsByTagName("Bairro").item(0).getFirstChild() != null) {
                if (getContext() != null)
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            neighborhoodEditText.setText(document.getElementsByTagName("Bairro").item(0).getFirstChild().getTextContent());
                        }
                    });
            }

            // Unlike the getContext checks above, requireContext throws when the fragment is
            // detached, and that exception propagates to the outer catch in processRequest.
            if (document.getElementsByTagName("Cidade").item(0) != null && document.getElementsByTagName("Cidade").item(0).getFirstChild() != null) {
                ((Activity) requireContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cityEditText.setText(document.getElementsByTagName("Cidade").item(0).getFirstChild().getTextContent());
                    }
                });
            }

            // The UF text becomes a spinner position through getUf, and the second argument
            // animates the selection change.
            if (document.getElementsByTagName("UF").item(0) != null && document.getElementsByTagName("UF").item(0).getFirstChild() != null) {
                ((Activity) requireContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateSpinner.setSelection(getUf(document.getElementsByTagName("UF").item(0).getFirstChild().getTextContent()), true);
                    }
                });
            }

            ((Activity) requireContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the search area the same way the focus listener does, and ends the
                    // searching state.
                    zipCodeEditText.setPadding(0, 0, 5, 0);
                    buttonBuscar.setVisibility(View.GONE);
                    setProgressVisibility(false);

                    // Focus moves on to the street number, which the reply never supplies, but
                    // only when the user is still in the zip code field.
                    if (zipCodeEditText.isFocused()) {
                        streetNumberEditText.requestFocus();
                    }
                }
            });
        } else {
            // Any reply without the success text, including a parsed error reply, ends here with
            // the same not-found message.
            if (getContext() != null)
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisibility(false);
                        Toast.makeText(getContext(), "CEP não encontrado.\nTente novamente mais tarde.", Toast.LENGTH_LONG).show();
                    }
                });
        }
    }

    /**
     * Keeps isSearching in step with the progress bar: true shows the bar in place of the search
     * icon, and false swaps them back. Callers run it on the UI thread.
     */
    private void setProgressVisibility(boolean b) {
        if (b) {
            isSearching = true;
            imageSearch.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            isSearching = false;
            imageSearch.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the reply text as UTF-8 bytes with namespaces on and doctype declarations refused
     * where the parser supports that feature. A parser without that feature is still used, with
     * entity expansion turned off.
     */
    private static Document documentFactory(String xml) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Keep the service response from pulling in external entities
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Parser does not support this feature
        }
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8)));
    }
}
