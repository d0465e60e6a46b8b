/*
 * Binds invoices to swipeable list rows and lets the user copy an invoice's payment line or share
 * its PDF from buttons that a swipe reveals. Each row shows the sync number, the description, a
 * reference date, the due date, the amount in Brazilian currency and a status colour. Like a plain
 * adapter, it keeps the full list and the on-screen list, and InvoicesFilter narrows the on-screen
 * list by description or sync id. The copy and share actions run repository and network work on
 * new threads and post toasts, clipboard writes and list reloads back through the Activity's UI
 * thread, so the Context passed in must be an Activity. Both actions build their download URL from
 * generateLinkBase. The swipe flags closing, positionClosing and clickedSwipe are shared by all
 * rows and separate a real tap from the tap that ends a swipe.
 */
package br.com.jalbevo.parceiros.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.InvoicesRepository;
import br.com.jalbevo.parceiros.network.FaturasRequestV2;
import br.com.jalbevo.parceiros.refactor.models.Invoice;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.ProfileUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.zip.Deflater;

public class InvoicesAdapter extends BaseSwipeAdapter implements Filterable {

    private Toast customtoast;

    /**
     * invoices feeds every filter pass. invoicesFiltered is what getCount, getItem, getItemId,
     * fillValues and the button handlers read.
     */
    private List<Invoice> invoices, invoicesFiltered;
    private LayoutInflater inflater;
    /**
     * pt-BR currency formatting: decimal comma and dot thousands separators.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private Context ctx;

    private ProgressDialog progressDialog;
    private InvoicesFilter filter;

    /**
     * A row's onStartClose sets closing and positionClosing. The surface click handler reads and
     * clears them, together with clickedSwipe.
     */
    private boolean closing = false;
    private int positionClosing;
    private boolean clickedSwipe = false;

    private InvoicesRepository invoicesRepository;

    /**
     * This is read once in the constructor, so later writes to the "sync-date" preference do not
     * reach this adapter. Its only use is as an argument to FaturasRequestV2.
     */
    private String dateLastSync;
    private ObjectMapper mapper;
    private EventListener listener;

    public InvoicesAdapter(Context ctx, List<Invoice> invoices, EventListener listener) {
        this.invoices = invoices;
        this.invoicesRepository = ApplicationController.getInvoicesRepository();
        this.invoicesFiltered = invoices;

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.dateLastSync = sharedpreferences.getString("sync-date", null);

        this.mapper = new ObjectMapper();
        // Lenient Jackson settings: unknown JSON fields are ignored, and single-quoted strings and
        // backslash escapes of any character are accepted. The mapper is only handed to
        // FaturasRequestV2.
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        this.mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        this.listener = listener;

        this.ctx = ctx;
        this.filter = new InvoicesFilter();
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.invoicesFiltered.size();
    }

    @Override
    public Invoice getItem(int position) {
        return invoicesFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The invoice's id is unboxed into the row id, so every displayed invoice needs a non-null
        // id.
        return invoicesFiltered.get(position).id;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_invoices, parent, false);
        // getSwipeLayoutResourceId returns R.id.swipe for any position, so every row looks up the
        // same view id.
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the left edge reveals bottom_wrapper_right, and dragging from the right
        // edge reveals bottom_wrapper_left. LayDown keeps those action panels fixed while the
        // surface slides over them.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, view.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.bottom_wrapper_left));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Recording which row began to close lets the surface's click handler swallow the
                // tap that ends a swipe on that same row.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }
        });

        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // A fresh ViewHolder is built and tagged on each bind, and the button and surface
        // listeners are reassigned each time as well.
        final ViewHolder holder = new ViewHolder();
        holder.id_fatura = (TextView)convertView.findViewById(R.id.id_fatura);
        holder.obs_descritivo = (TextView)convertView.findViewById(R.id.obs_descritivo);
        holder.referencia = (TextView)convertView.findViewById(R.id.referencia);
        holder.valorFatura = (TextView)convertView.findViewById(R.id.valor_fatura);
        holder.vencimentoFatura = (TextView)convertView.findViewById(R.id.vencimento_fatura);
        holder.statusFatura = (FrameLayout)convertView.findViewById(R.id.status_fatura);
        convertView.setTag(holder);

        // Copy line
        View.OnClickListener copyOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The invoice is looked up by the bound position when the button is clicked.
                // Cancelled is checked before paid, so an invoice with both flags shows the
                // cancelled message, and in neither case is anything copied.
                if (invoicesFiltered.get(position).cancelado) {
                    Toast.makeText(ctx,"Fatura cancelada", Toast.LENGTH_SHORT).show();
                    return;
                } else if(invoicesFiltered.get(position).liquidado) {
                	Toast.makeText(ctx,"Fatura paga", Toast.LENGTH_SHORT).show();
                    return;
                }

                copyInvoiceLine(invoicesFiltered.get(position));

            }
        };

        convertView.findViewById(R.id.copy).setOnClickListener(copyOnClickListener);

        // Share PDF
        View.OnClickListener shareWithTextOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (invoicesFiltered.get(position).cancelado) {
                    Toast.makeText(ctx,"Fatura cancelada", Toast.LENGTH_SHORT).show();
                    return;
                } else if(invoicesFiltered.get(position).liquidado) {
                    Toast.makeText(ctx,"Fatura paga", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the id is passed, because shareWithFile re-reads the invoice from the
                // repository on its own thread.
                shareWithFile(invoicesFiltered.get(position).id);

            }
        };

        convertView.findViewById(R.id.share).setOnClickListener(shareWithTextOnClickListener);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a row that is open or opening are ignored; only a closed surface can
                // forward an item click.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    // With no close pending, the tap is forwarded through performItemClick using a
                    // freshly built row view, the position and the item id, so the ListView's
                    // OnItemClickListener sees an ordinary row click. Example: if row 3 started
                    // closing and row 5 is then tapped, the flag is cleared and the tap is
                    // forwarded. If row 3 itself is tapped, the final else only resets both flags,
                    // so that tap is swallowed.
                    if (!closing) {
                        clickedSwipe = true;
                        ((ListView)convertView.getParent()).performItemClick(((ListView)convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView)convertView.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        closing = false;
                        ((ListView)convertView.getParent()).performItemClick(((ListView)convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView)convertView.getParent()).getAdapter().getItemId(position));
                    } else if ( (closing == false) && clickedSwipe ) {
                        clickedSwipe = false;
                        ((ListView)convertView.getParent()).performItemClick(((ListView)convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView)convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        Invoice invoice = invoicesFiltered.get(position);

        // The sync id is shown in bold through HTML. A null or zero sync id gives an empty label.
        String idFaturaPlx = invoice.syncId != null && invoice.syncId.intValue() != 0 ? "<strong>" + invoice.syncId + "</strong> " : "";
        holder.id_fatura.setText(Html.fromHtml(idFaturaPlx));

        holder.obs_descritivo.setText(invoice.obs_descritivo);
        if (invoice.data_cad_fatura != null) {
            holder.referencia.setVisibility(View.VISIBLE);
            // The reference line appears only when a registration date exists, and
            // DateUtils.toTimestampShort formats it.
            holder.referencia.setText("Referente a ".concat(DateUtils.toTimestampShort(invoice.data_cad_fatura)));
        } else {
            holder.referencia.setVisibility(View.GONE);
        }

        // A missing or empty due date leaves the field blank instead of calling the formatter.
        if (invoice.vencimento_fatura != null && !invoice.vencimento_fatura.isEmpty())
            holder.vencimentoFatura.setText(DateUtils.fromTimestampFull(invoice.vencimento_fatura));
        else
            holder.vencimentoFatura.setText("");
            
        holder.valorFatura.setText(numberFormat.format(invoice.valor_fatura));

        // A due date that can't be read leaves an open invoice shown as open, not overdue.
        int backgroundResource = R.drawable.bg_lancamento_aberto_indicator;
        // Status precedence is cancelled, then paid, then overdue, with open as the default.
        if (invoice.cancelado)
            backgroundResource = R.drawable.bg_lancamento_cancelado_indicator;
        else if (invoice.liquidado)
                backgroundResource = R.drawable.bg_lancamento_pago_indicator;
        else try {
            Calendar dataFatura = Calendar.getInstance();
            dataFatura.setTime(DateUtils.format1.parse(invoice.vencimento_fatura));

            Calendar today = Calendar.getInstance();
            // Today is truncated to midnight, so only a due date earlier than the start of today
            // counts as overdue. Example: a due date parsed as today at midnight compares equal,
            // compareTo returns 0, and the invoice stays open; a date from yesterday gives a
            // positive result and the overdue colour.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            if (today.compareTo(dataFatura) > 0)
                    backgroundResource = R.drawable.bg_lancamento_atrasado_indicator;
        } catch (Exception e) {e.printStackTrace();}
        holder.statusFatura.setBackgroundResource(backgroundResource);

    }

    public void refreshData(List<Invoice> invoices) {
        // Both references point to the new list, so any previous filter is discarded until the
        // filter runs again.
        this.invoices = invoices;
        this.invoicesFiltered = invoices;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    static class ViewHolder {
        TextView id_fatura;
        TextView obs_descritivo;
        TextView referencia;
        TextView vencimentoFatura;
        TextView valorFatura;
        FrameLayout statusFatura;
    }

    private class InvoicesFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();

            // An empty query publishes the full list object itself.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = invoices;
                filterResults.count = invoices.size();
            } else {
                List<Invoice> invoicesArray = new ArrayList<>();
                String charSequenceToLowerCase = charSequence.toString().toLowerCase();
                for (Invoice fatura : invoices) {
                    // A description match is added and the loop skips to the next invoice, so an
                    // invoice matching both tests is listed once. Example: the query "12" matches
                    // a syncId of 4123 through its decimal string.
                    if (fatura.obs_descritivo != null && fatura.obs_descritivo.toLowerCase().contains(charSequenceToLowerCase)) {
                        invoicesArray.add(fatura);
                        continue;
                    }
                    if (fatura.syncId != null && fatura.syncId.toString().contains(charSequenceToLowerCase)) {
                        invoicesArray.add(fatura);
                    }
                }
                filterResults.values = invoicesArray;
                filterResults.count = invoicesArray.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // This runs on the UI thread once filtering completes.
            invoicesFiltered = (List<Invoice>) results.values;
            notifyDataSetChanged();
        }
    }

    // Invoice line auxiliaries

    private void copyInvoiceLine(final Invoice invoice) {
        // A missing or empty line, or the fixed "not available" text, starts regeneration on a
        // background thread. Any other value is copied at once on the calling thread.
        if (invoice.linha_digitavel == null || invoice.linha_digitavel.isEmpty() || invoice.linha_digitavel.equals("Linha digitável não disponível")) {

            // The dialog is indeterminate and cannot be cancelled by the user; the background
            // steps below are the ones that dismiss it.
            progressDialog = ProgressDialog.show(ctx, "Sincronizando", "Gerando boleto", true,false);
            progressDialog.show();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // The invoice is re-read from the repository so the sync id used for the link
                    // is the stored one.
                    Invoice faturaItemAtualizar = invoicesRepository.queryById(invoice.id);

                    try {
                        // The URL is opened and the whole response is read with the bytes
                        // discarded. If this fails, an error toast is shown, but execution still
                        // falls through to the sync step below.
                        String code = generateLinkBase(faturaItemAtualizar.syncId.intValue());
                        String urlExternal = Constants.WEB_APP_URL + "/includes/outros/baixar-boleto.php?key==" + code;
                        URL url = new URL(urlExternal);
                        InputStream is = url.openStream();
                        try {
                            byte[] buffer = new byte[1024];
                            while ((is.read(buffer)) > -1) {}
                        } finally {
                            is.close();
                        }
                    } catch(Exception e) {
                        progressDialog.dismiss();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Erro ao gerar linha", Toast.LENGTH_LONG).show();
                            }
                        };
                        ((Activity)ctx).runOnUiThread(runnable);
                        e.printStackTrace();
                    }

                    try {

                        // FaturasRequestV2 is constructed with the database, context, last sync
                        // date and mapper, and the invoice is then re-read. The ExecutionException
                        // and InterruptedException handlers below cover this block.
                        new FaturasRequestV2(ApplicationController.getDatabase(), ctx, dateLastSync, mapper);
                        final Invoice result = invoicesRepository.queryById(invoice.id);

                        // If the re-read invoice still has no line, the dialog closes, a failure
                        // toast is shown, and nothing is copied.
                        if (result.linha_digitavel == null || result.linha_digitavel.isEmpty()) {
                            progressDialog.dismiss();
                            showCustomToastThread("Não foi possível copiar a linha digitável");
                            return;
                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                // Clip
                                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
                                // The clip label is a fixed prefix followed by the sync id, and
                                // the clip text is the payment line.
                                ClipData clip = ClipData.newPlainText("Fatura ORBITA".concat(result.syncId.toString()), result.linha_digitavel);
                                if (clip != null && clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                    showCustomToastThread("Linha digítavel copiada com sucesso");

                                    // Reloading from the repository lets the row show the newly
                                    // stored line.
                                    updateFields();
                                    progressDialog.dismiss();
                                }
                            }
                        };

                        ((Activity)ctx).runOnUiThread(runnable);
                    } catch (ExecutionException e) {
                        progressDialog.dismiss();
                        showCustomToastThread("Não foi possível copiar a linha digitável");
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        progressDialog.dismiss();
                        showCustomToastThread("Não foi possível copiar a linha digitável");
                        e.printStackTrace();
                    }

                }
            };

            // The network and repository work runs on a new plain thread. Every UI change from it
            // goes through runOnUiThread, which requires ctx to be an Activity.
            new Thread(runnable).start();

        } else {

            // Clip

            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            // The line is already known, so it is copied directly without a network call or
            // progress dialog.
            ClipData clip = ClipData.newPlainText("Fatura ORBITA".concat(invoice.syncId.toString()), invoice.linha_digitavel);
            if (clip != null && clipboard != null) {
                clipboard.setPrimaryClip(clip);
                showCustomToast("Linha digítavel copiada com sucesso");
            }

        }
    }

    private void updateFields() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both lists are replaced by repository results for non-deleted invoices, so any
                // active filter is lost after a copy that needed regeneration.
                invoicesFiltered = invoicesRepository.queryAllInvoicesNotDeleted();
                invoices = invoicesRepository.queryAllInvoicesNotDeleted();
                notifyDataSetChanged();
            }
        };
        ((Activity)ctx).runOnUiThread(runnable);
    }

    private void showCustomToast(String text) {

        // Cancelling the previous toast means only the newest message shows, instead of toasts
        // queuing one after another.
        if (customtoast != null)
            customtoast.cancel();

        customtoast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        customtoast.show();

    }

    private void showCustomToastThread(final String text) {

        // Same behaviour as showCustomToast, but the work is posted to the UI thread so background
        // threads can call it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (customtoast != null)
                    customtoast.cancel();

                customtoast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
                customtoast.show();

            }
        };

        ((Activity)ctx).runOnUiThread(runnable);

    }

    // Share invoice with file auxiliaries

    private void shareWithFile(final Long id) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The repository read and the download both happen on the new thread started
                // below.
                Invoice invoice = invoicesRepository.queryById(id);

                try {

                    // The PDF goes to the external storage root under a name built from the sync
                    // id. FileOutputStream truncates the file, so each share overwrites the
                    // previous copy.
                    File f = new File(Environment.getExternalStorageDirectory(), "fatura"+invoice.syncId+".pdf");

                    String code = generateLinkBase(invoice.syncId.intValue());

                    String urlExternal = Constants.WEB_APP_URL + "/includes/outros/baixar-boleto.php?key==" + code;

                    URL url = new URL(urlExternal);

                    // Below API 16 the permission is treated as granted. From API 16 on,
                    // READ_EXTERNAL_STORAGE is checked.
                    int permission = PackageManager.PERMISSION_GRANTED;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        permission = ActivityCompat.checkSelfPermission(ctx,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, the listener receives 200 and the else
                        // branch below shows a toast; nothing is downloaded.
                        listener.onEvent(200);
                    }

                    if (permission == PackageManager.PERMISSION_GRANTED) {

                        // try-with-resources closes both streams before sharing, so the file is
                        // complete when another app opens it. Data is copied in 1024-byte chunks
                        // until read returns -1.
                        try (InputStream is = url.openStream();
                             OutputStream fos = new FileOutputStream(f)) {

                            System.out.println("[OK] - reading file...");

                            byte[] buffer = new byte[1024];
                            int read;

                            while ((read = is.read(buffer)) > -1) {
                                fos.write(buffer, 0, read);
                            }

                        }

                        // The authority is the package name plus ".provider", which has to match a
                        // FileProvider declared for the app.
                        Uri fileUri = FileProvider.getUriForFile(
                                ctx,
                                ctx.getApplicationContext().getPackageName() + ".provider", f);

                        Intent i = new Intent(Intent.ACTION_SEND);

                        i.setType("*/*");
                        // These flags let the receiving app open the content URI without holding
                        // any storage permission of its own.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        if (invoice.syncId != null)
                            i.putExtra(Intent.EXTRA_SUBJECT, "Fatura "+ invoice.syncId + " Sistema ORBITA");
                        else
                            i.putExtra(Intent.EXTRA_SUBJECT, "Fatura");

                        if (fileUri != null)
                            i.putExtra(Intent.EXTRA_STREAM, fileUri);

                        // The chooser lets the user pick the receiving app each time.
                        ctx.startActivity(Intent.createChooser(i,"Compartilhamento via PDF..."));

                    } else {

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(ctx, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();

                            }
                        };

                        ((Activity) ctx).runOnUiThread(runnable);

                    }

                } catch(Exception e) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erro ao enviar PDF", Toast.LENGTH_LONG).show();
                        }
                    };

                    ((Activity)ctx).runOnUiThread(runnable);

                    e.printStackTrace();

                }

            }
        };

        new Thread(runnable).start();

    }

    private String generateLinkBase(long syncId ) {
        String linkBase = null;
        try {

            Invoice invoice = invoicesRepository.queryBySyncId(syncId);

            // With no sync id, or a sync id of zero, the method returns null before any encoding
            // happens.
            if (invoice.syncId == null || invoice.syncId.intValue() == 0) return null;

            Deflater deflater;
            ByteArrayOutputStream outputStream;
            byte[] buffer;
            // The plain payload is a query string holding the invoice's sync id and the company id
            // from the stored profile.
            String content = "?FaturaNFE=" + invoice.syncId.toString() + "&Cliente=" + ProfileUtils.getFromPrefs(ctx).getId_empresa();

            // nowrap set to true produces raw deflate output with no zlib header or checksum.
            deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
            // The byte length of the payload only sizes the initial buffer; the stream grows if it
            // needs to.
            outputStream = new ByteArrayOutputStream(content.getBytes(Charsets.UTF_8).length);
            buffer = new byte[1024];

            deflater.setInput(content.getBytes(Charsets.UTF_8));
            deflater.finish();
            // After finish(), deflate is called repeatedly until all compressed bytes are drained,
            // at most 1024 per pass.
            while (!deflater.finished()) {
                int resultLength = deflater.deflate(buffer);
                outputStream.write(buffer, 0, resultLength);
            }
            deflater.end();

            outputStream.close();

            // B64 Encode
            linkBase = new String(Base64.encode(outputStream.toByteArray(), Base64.NO_WRAP));

            // Reverse link
            linkBase = new StringBuilder(linkBase).reverse().toString();

            // Fix '+'
            linkBase = linkBase.replaceAll("[+]", "@-@");

            // Fix '/' (literal replacement, '$' is not a group reference here)
            linkBase = linkBase.replace("/", "$-$");

        } catch(Exception e) {
            // An exception before the Base64 step leaves linkBase null, and null is returned.
            e.printStackTrace();
        }

        // Example: a Base64 text of "ab+/" is reversed to "/+ba", then '+' becomes "@-@" and '/'
        // becomes "$-$", giving "$-$@-@ba".
        return linkBase;

    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Lets the host react to events the adapter cannot handle. In the code shown, the only call
     * sends 200 when the storage permission is missing.
     */
    public interface EventListener {

        void onEvent(int statusCode);

    }

}
