/*
 * Shows one invoice as a read-only detail form and lets the user share its payment slip as a PDF
 * or copy its typeable payment line. newInstance stores the invoice in the arguments, onCreate
 * reads it back with today's date and a JSON mapper, and onCreateView fills the views and calls
 * setupStatusSpinner to pick a status. Downloads, repository reads and the refresh of the payment
 * line run on plain worker threads. Those threads reach the UI only through runOnUiThread, sharing
 * the customtoast and progressDialog fields with the main thread. The download link's key comes
 * from generateLinkBase, and permission requests use code 200 in callRequestPermission and
 * onRequestPermissionsResult.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.InvoicesRepository;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.DateDialogFormViewWithIndicator;
import br.com.jalbevo.parceiros.formview.InlineTextFormView;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.NDSpinner;
import br.com.jalbevo.parceiros.util.ProfileUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.zip.Deflater;

/**
 * Needs a host activity that is an AppCompatActivity, since onCreateView and onViewCreated cast to
 * it to reach the support action bar.
 */
public class FaturaDetailFormFragment extends Fragment {

    public static final String ARG_FATURA = "fatura";
    private String UrlBucket = "https://api.acme.example";
    /**
     * Kept so each new toast can first cancel the previous one, both in the copy handler and in
     * showCustomToastThread.
     */
    private Toast customtoast;
    private View baseContainer;
    private TextView linha_digitavel;
    private TextView nome_fatura_top;
    private Invoice invoice;
    private WidgetFormView statusSpinnerWidget;
    private NDSpinner statusSpinner;
    private CurrencyInlineFormView valor_pago;
    private DateDialogFormViewWithIndicator vencimentoConta;
    private InlineTextFormView referencia_fatura;
    /**
     * Starts true so the first selection callback arriving with a null view is ignored; later
     * null-view callbacks recompute the status.
     */
    private boolean isFallbackBehaviour = true;
    /**
     * Created by the payment-line click handler and dismissed by its worker thread on every
     * outcome path.
     */
    private ProgressDialog progressDialog;
    /**
     * Value of the "sync-date" preference read in onCreate, or null if it was never stored; handed
     * to FaturasRequestV2.
     */
    private String dateLastSync;
    private InvoicesRepository invoicesRepository;

    private ObjectMapper mapper;
    /**
     * Set to midnight in onCreate, so the overdue test in setupStatusSpinner compares against the
     * start of the current day.
     */
    Calendar hoje = Calendar.getInstance();

    /**
     * Stores the invoice as a Serializable argument, so the fragment can be rebuilt from its
     * arguments; onCreate reads it back under ARG_FATURA.
     */
    public static FaturaDetailFormFragment newInstance(Invoice fatura) {
        FaturaDetailFormFragment faturaDetailFormFragment = new FaturaDetailFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_FATURA, fatura);
        faturaDetailFormFragment.setArguments(bundle);
        return faturaDetailFormFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with a null invoice in them, an empty Invoice is used, so later
        // field reads work on default values.
        Bundle args = getArguments();
        //set date in zero hours min sec
        hoje.set(Calendar.HOUR_OF_DAY, 0);
        hoje.set(Calendar.MINUTE, 0);
        hoje.set(Calendar.SECOND, 0);
        hoje.set(Calendar.MILLISECOND, 0);
        invoicesRepository = ApplicationController.getInvoicesRepository();
        if(args != null && args.getSerializable(ARG_FATURA) != null){
            invoice = (Invoice) args.getSerializable(ARG_FATURA);
        }else{
            invoice = new Invoice();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        dateLastSync = prefs.getString("sync-date", null);
        mapper = new ObjectMapper();
        // The mapper ignores unknown JSON properties and accepts single quotes and backslash
        // escapes of any character; it is only passed on to FaturasRequestV2.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    //HANDLE FOR THE UI RENDERING ON SCREEN
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        View view = inflater.inflate(R.layout.fragment_invoice_form, container, false);

        // Views are looked up and filled here, so every field below is valid only after
        // onCreateView has run.
        setHasOptionsMenu(true);

        ActionBar toolbar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (null != toolbar) {
            toolbar.setDisplayHomeAsUpEnabled(true);
            toolbar.setElevation(0);
        }

        nome_fatura_top = view.findViewById(R.id.nome_fatura_top);
        TextView valor_fatura_top = view.findViewById(R.id.valor_fatura_top);
        Button baixar_boleto = view.findViewById(R.id.baixar_boleto);
        RelativeLayout linha_digitavel_layout = view.findViewById(R.id.linha_digitavel_layout);
        linha_digitavel = view.findViewById(R.id.linha_digitavel);
        referencia_fatura = view.findViewById(R.id.referencia_fatura);
        valor_pago = view.findViewById(R.id.valor_pago);
        statusSpinner = view.findViewById(R.id.status_spinner);
        // Runs before statusSpinnerWidget is assigned, which is fine because setupStatusSpinner
        // touches only statusSpinner and the invoice.
        setupStatusSpinner();
        statusSpinnerWidget = view.findViewById(R.id.status_spinner_widget);
        vencimentoConta = view.findViewById(R.id.vencimento_fatura);
        // The due date is shown without its indicator; disableViews later makes the field
        // non-editable too.
        vencimentoConta.setIndicatorActive(false);

        baseContainer = view;

        nome_fatura_top.setText(invoice.obs_descritivo);
        // Brazilian currency format; capping fraction digits at two means 1234.567 is rounded
        // (half-even by default) and shown as R$ 1.234,57.
        NumberFormat formatCurrency = NumberFormat.getCurrencyInstance(
                new Locale("pt", "BR")
        );

        //Trunca para somente 2 casas decimais
        formatCurrency.setMaximumFractionDigits(2);
        valor_fatura_top.setText(formatCurrency.format(invoice.valor_fatura));
        valor_pago.setText(formatCurrency.format(invoice.valor_pago));
        // A missing line shows the not-found string; the copy handler treats that text, or an
        // empty text, as the signal to fetch a fresh line.
        if(invoice.linha_digitavel != null){
            linha_digitavel.setText(invoice.linha_digitavel);
        }else{
            linha_digitavel.setText(requireContext().getString(R.string.linha_digitavel_not_found));
        }

        if(invoice.vencimento_fatura !=null){
            vencimentoConta.setText(DateUtils.fromTimestampFull(invoice.vencimento_fatura));
        }

        if(invoice.data_cad_fatura != null){
            // The reference text is "Referente a " followed by the registration date in the short
            // format from DateUtils.
            referencia_fatura.setText("Referente a ".concat(DateUtils.toTimestampShort2(invoice.data_cad_fatura)));
        }


        baixar_boleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled wins over paid, and only an invoice that is neither starts the
                // background download and share in shareWithFile.
                if(invoice.cancelado){
                    Toast.makeText(requireContext(), "Fatura cancelada", Toast.LENGTH_SHORT).show();
                }else if(invoice.liquidado){
                    Toast.makeText(requireContext(), "Fatura paga", Toast.LENGTH_SHORT).show();
                }else {
                    shareWithFile(invoice.id);
                }
            }
        });

        linha_digitavel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invoice.cancelado){
                    Toast.makeText(requireContext(), "Fatura cancelada", Toast.LENGTH_SHORT).show();
                }else if(invoice.liquidado){
                    Toast.makeText(requireContext(), "Fatura paga", Toast.LENGTH_SHORT).show();
                }else if(linha_digitavel.getText().toString().isEmpty() || linha_digitavel.getText().toString().equals("Linha digitável não disponível")){
                    //SHOW CUSTOM PROGRESS BAR
                    progressDialog = ProgressDialog.show(requireContext(), "Sincronizando", "Gerando boleto", true, false);
                    progressDialog.show();
                    new Thread(new Runnable() {
                        public void run() {
                            // Reads the stored invoice on this worker thread, keeping the
                            // repository query off the main thread.
                            Invoice invoiceBD = invoicesRepository.queryById(invoice.id);
                            try {

                                // Builds the same slip URL used by shareWithFile, with the key
                                // from generateLinkBase over the stored sync id.
                                String urlapi = Constants.WEB_APP_URL + "/includes/outros/baixar-boleto.php?key==" + generateLinkBase(invoiceBD.syncId.intValue());
                                URL url = new URL(urlapi);
                                // The response is read to its end and discarded; nothing from it
                                // is used, and only the repository re-read below decides the
                                // outcome.
                                try (InputStream in = url.openStream()) {
                                    byte[] buffer = new byte[1024];
                                    int bytesRead = 0;
                                    while( (bytesRead = in.read(buffer))>-1) {
                                    }
                                }



                            }catch (Exception e){
                                // A failed request dismisses the dialog and shows an error, but
                                // execution still continues into the second block, which re-reads
                                // the invoice.
                                progressDialog.dismiss();
                                e.printStackTrace();
                                //RUN ON UI THREAD TOAST ERROR GERANDO LINHA
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "Erro ao gerar linha", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }

                            try {

                                FaturasRequestV2 faturasRequestV2 = new FaturasRequestV2(ApplicationController.getDatabase(), requireContext(), dateLastSync, mapper);
                                // Queried again after the request, so any payment line stored
                                // since the first read is picked up.
                                final Invoice finalInvoiceBD = invoicesRepository.queryById(invoice.id);
                                if(finalInvoiceBD.linha_digitavel != null && !finalInvoiceBD.linha_digitavel.isEmpty()){
                                    // Casts the fragment's context to Activity so the clipboard
                                    // work below can be posted to the UI thread.
                                    Activity activity = (Activity) requireContext();

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            // The clip label is the fixed text followed by the
                                            // sync id, for example sync id 42 gives the label
                                            // ending in 42.
                                            ClipData clip = ClipData.newPlainText("Fatura ACME".concat(finalInvoiceBD.syncId.toString()), finalInvoiceBD.linha_digitavel);
                                            // The view text and the dialog are updated only inside
                                            // this check, so without a clipboard service the
                                            // dialog stays open.
                                            if (clip != null && null != clipboard) {
                                                clipboard.setPrimaryClip(clip);
                                                linha_digitavel.setText(finalInvoiceBD.linha_digitavel);
                                                showCustomToastThread("Linha digítavel copiada com sucesso");
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });

                                }else{
                                    // No line stored yet: the dialog is closed and a failure
                                    // message is shown through the thread-aware toast helper.
                                    progressDialog.dismiss();
                                    showCustomToastThread("Não foi possível copiar a linha digitável");
                                }
                            }
                            catch (ExecutionException e) {
                                progressDialog.dismiss();
                                showCustomToastThread("Não foi possível copiar a linha digitável");
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                progressDialog.dismiss();
                                showCustomToastThread("Não foi possível copiar a linha digitável");
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
                else {
                    // A line is already shown, so it is copied directly on the main thread without
                    // any network call.
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Fatura ACME".concat(invoice.syncId.toString()), linha_digitavel.getText().toString());
                    if (clip != null && null != clipboard) {
                        clipboard.setPrimaryClip(clip);
                        if(customtoast != null){ //prevent multiples toast stacked on screen
                            customtoast.cancel();
                        }

                        customtoast = Toast.makeText(baseContainer.getContext(), "Linha digítavel copiada com sucesso", Toast.LENGTH_SHORT);
                        customtoast.show();
                    }
                }
            }
        });

        // Every form field is read-only; only the slip button and the payment-line area react to
        // taps.
        disableViews();

        return view;

    }

    /**
     * Disables the field views and the spinner and its wrapper, also making both non-clickable, so
     * the status cannot be changed by the user.
     */
    private void disableViews() {
        valor_pago.setEnabled(false);
        referencia_fatura.setEnabled(false);
        statusSpinner.setEnabled(false);
        statusSpinner.setClickable(false);
        statusSpinnerWidget.setEnabled(false);
        statusSpinnerWidget.setClickable(false);
        vencimentoConta.setEnabled(false);
    }

    /**
     * Can be called from worker threads; it does nothing if the fragment has no activity, and
     * otherwise posts the toast to the UI thread.
     */
    private void showCustomToastThread(String s) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first keeps repeated messages from queueing up one
                // after another.
                if(customtoast != null){ //prevent multiples toast stacked on screen
                    customtoast.cancel();
                }
                customtoast = Toast.makeText(activity, s, Toast.LENGTH_LONG);
                customtoast.show();
            }
        });
    }

    private void setupStatusSpinner(){
        // The adapter holds the labels from Invoice.Status.ALL; positions are found by label text
        // with getPosition, so the four labels below must be present in that list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_right_aligned_indicator, Invoice.Status.ALL);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);

        statusSpinner.setSelected(false);
        // Position 0 is the selection left in place when the due date cannot be parsed.
        statusSpinner.setSelection(0, true);
        //set liquidado or cancelado according to fatura
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // With a view, the selected row's text decides its border drawable and text
                // colour; "Em Aberto" is also replaced by a string resource.
                if (view != null && getContext() != null) {
                    if(((TextView) view.findViewById(R.id.text1)).getText().equals("Cancelado")) {
                        adapterView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_red_spinner);
                        ((TextView)view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.isDanger));
                    }else if(((TextView) view.findViewById(R.id.text1)).getText().equals("Em Atraso")) {
                        adapterView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_yellow_spinner);
                        ((TextView)view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_in_progress));
                    }else if(((TextView) view.findViewById(R.id.text1)).getText().equals("Pago")) {
                        adapterView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_green_spinner);
                        ((TextView)view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_attended));
                    }else if(((TextView) view.findViewById(R.id.text1)).getText().equals("Em Aberto")) {
                        ((TextView)view.findViewById(R.id.text1)).setText(R.string.aberto_pedido_os);
                        adapterView.findViewById(R.id.text1).setBackgroundResource(R.drawable.background_border_indicator_grey_spinner);
                        ((TextView)view.findViewById(R.id.text1)).setTextColor(getContext().getResources().getColor(R.color.text_color_open));
                    }
                }else{
                    // The first null-view callback only clears the flag; later ones reset the
                    // selection from the invoice data, the same way as the block at the end.
                    if(isFallbackBehaviour){
                        isFallbackBehaviour = false;
                    }else{
                        statusSpinner.setSelected(false);
                        try {
                            //parse the due date into a Calendar
                            Calendar vencimento = Calendar.getInstance();
                            vencimento.setTime(DateUtils.format1.parse(invoice.vencimento_fatura));
                            // "Em Aberto" is set first as the default, then overridden with the
                            // priority cancelled, paid, overdue.
                            statusSpinner.setSelection(adapter.getPosition("Em Aberto"),true);
                            if(invoice.cancelado){
                                statusSpinner.setSelection(adapter.getPosition("Cancelado"),true);
                            }else if(invoice.liquidado){
                                statusSpinner.setSelection(adapter.getPosition("Pago"),true);
                            }else if(hoje.compareTo(vencimento) > 0){
                                statusSpinner.setSelection(adapter.getPosition("Em Atraso"),true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpinner.setSelected(false);
        // Initial status, with the same rules as the listener: cancelled beats paid, paid beats
        // overdue, otherwise open.
        try {
            Calendar vencimento = Calendar.getInstance();
            // A null or badly formatted due date throws here, before any selection below, so the
            // spinner stays at position 0.
            vencimento.setTime(DateUtils.format1.parse(invoice.vencimento_fatura));
            statusSpinner.setSelection(adapter.getPosition("Em Aberto"), true);
            if(invoice.cancelado){
                statusSpinner.setSelection(adapter.getPosition("Cancelado"), true);
            }else if(invoice.liquidado){
                statusSpinner.setSelection(adapter.getPosition("Pago"), true);
            }else if(hoje.compareTo(vencimento) > 0){
                statusSpinner.setSelection(adapter.getPosition("Em Atraso"), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Elevation is cleared again after the view exists, matching the setting made in
        // onCreateView.
        ActionBar toolbar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        if (null != toolbar) {
            toolbar.setElevation(0);
        }


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before pausing so it does not stay open over the next screen.
        hideKeyboard();
        super.onPause();
    }

    private void hideKeyboard() {
        if(getActivity() != null){
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                // Uses nome_fatura_top's window token, which is set only after onCreateView; a
                // flag of 0 hides the keyboard unconditionally.
                imm.hideSoftInputFromWindow(nome_fatura_top.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs entirely on a new thread: reads the invoice, checks storage permission, downloads the
     * PDF and opens a share chooser.
     */
    private void shareWithFile(Long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Invoice invoiceRequest = invoicesRepository.queryById(id);
                try{

                    // The PDF goes to the external storage root with a name built from the sync
                    // id, for example fatura42.pdf, and is overwritten on each share.
                    File file = new File(Environment.getExternalStorageDirectory(), "fatura" + invoiceRequest.syncId + ".pdf");
                    String urlapi = Constants.WEB_APP_URL + "/includes/outros/baixar-boleto.php?key==" + generateLinkBase(invoiceRequest.syncId.intValue());
                    URL url = new URL(urlapi);
                    // Below Jelly Bean the permission is treated as granted without asking.
                    int readStoragePermission = PackageManager.PERMISSION_GRANTED;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        readStoragePermission = ActivityCompat.checkSelfPermission(requireContext(),
                                android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    // Without permission this only asks for it and shows a message; the download
                    // does not resume after the grant, so the user must tap again.
                    if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        callRequestPermission();
                    }
                    if (readStoragePermission == PackageManager.PERMISSION_GRANTED) {

                        // Streams the response into the file in 1024-byte chunks; both streams
                        // close when the block ends, even on error.
                        try (InputStream in = url.openStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            System.out.println("[OK] - reading file...");
                            int length = -1;
                            byte[] buffer = new byte[1024];// buffer for portion of data from connection
                            while ((length = in.read(buffer)) > -1) {
                                fos.write(buffer, 0, length);
                            }
                        }
                        //share file
                        Uri localUri = FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".provider", file);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // The wildcard type lets any app that accepts shared content appear in the
                        // chooser.
                        sharingIntent.setType("*/*");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // With a sync id the subject names the invoice number; otherwise a plain
                        // subject is used.
                        if(invoiceRequest.syncId != null){
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fatura "+ invoiceRequest.syncId + " Sistema ACME");
                        }else{
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fatura");
                        }

                        if (null != localUri) {
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, localUri);
                        }
                        requireContext().startActivity(Intent.createChooser(sharingIntent, "Compartilhamento via PDF..."));
                    }else{
                        Activity activity = (Activity) requireContext();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }catch (Exception e){
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Erro ao enviar PDF", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    e.printStackTrace();
                }


            }
        }).start();


    }

    /**
     * Returns null when the invoice has no sync id, the id is 0, or any step throws; callers then
     * build a URL whose key text is null.
     */
    private String generateLinkBase(long syncId){
        String s = null;
        try{
            Invoice model = invoicesRepository.queryBySyncId(syncId);
            if(model.syncId != null && model.syncId.intValue() !=0) {
                // The payload pairs the invoice's sync id with the company id from the stored
                // profile.
                String data = "?FaturaNFE=" + model.syncId.toString() + "&Cliente=" + ProfileUtils.getFromPrefs(requireContext()).getId_empresa();

                // The true argument selects raw deflate with no zlib header or checksum, at the
                // highest compression level.
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);

                ByteArrayOutputStream bos = new ByteArrayOutputStream(data.getBytes(Charsets.UTF_8).length);

                byte[] buf = new byte[1024];

                deflater.setInput(data.getBytes(Charsets.UTF_8));

                // finish must come before the loop, or finished() would never become true and the
                // loop would not end.
                deflater.finish();

                while (!deflater.finished()) {
                    int count = deflater.deflate(buf);

                    bos.write(buf, 0, count);
                }

                deflater.end();

                bos.close();

                byte[] compressedData = bos.toByteArray();

                // NO_WRAP keeps the Base64 text on one line with no newline characters that would
                // break the URL.
                s = new String (Base64.encode(compressedData, Base64.NO_WRAP));
                // Reversing and then substituting means the reversed text "c/+ba" becomes
                // "c$-$@-@ba".
                s = new StringBuilder(s).reverse().toString();
                //replace all + with @-@ and / with $-$
                s = s.replaceAll("[+]", "@-@");
                // replace works on plain characters, not a regex, so the dollar signs in "$-$" are
                // inserted as they are.
                s = s.replace("/", "$-$");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public void callRequestPermission(){


        // Request code 200 is the value onRequestPermissionsResult checks; from Jelly Bean on,
        // read access is requested together with write access.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            requestPermissions(

                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},

                    200);
        }else {
            requestPermissions(

                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},

                    200);
        }
    }

    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case 200:

                // Granted is 0 and denied is -1, so the sum is 0 only when both of the first two
                // results are granted: [0, 0] passes, [0, -1] gives -1 and fails.
                if (PResult.length > 0 && PResult[0] + (PResult.length > 1 ? PResult[1] : 0) == PackageManager.PERMISSION_GRANTED) {

                    // Only informs the user; a new tap on the slip button is needed to start the
                    // download.
                    Toast.makeText(getActivity(), R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();

                }

                break;
        }
    }


}
