/*
 * Backs a swipeable list of orders: each row shows the order number, the client name, the client
 * document, the date, the total and a status colour. Swiping a row reveals delete, copy, share and
 * mail actions. The adapter holds two lists: the full list is what the filter searches, and the
 * filtered list is what every position lookup reads; PedidoFilter replaces the filtered list on
 * the UI thread. A tap on a closed row becomes a ListView item click, guided by flags the swipe
 * listener sets when a row starts closing. Mail and PDF sharing run on background threads that
 * load the full order, download its PDF from the web app's preview URL, and hand it to a chooser
 * through a FileProvider URI, while the text share builds the same preview link from
 * generateLinkBase.
 */
package br.com.jalbevo.parceiros.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.OrderDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.OrderRepository;
import br.com.jalbevo.parceiros.refactor.models.Order;
import br.com.jalbevo.parceiros.util.Constants;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.HtmlUtils;
import br.com.jalbevo.parceiros.util.ProfileUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;

public class OrderAdapter extends BaseSwipeAdapter implements Filterable {
    /**
     * Unfiltered source list; the filter always searches this one, and refreshData replaces it.
     */
    private List<Order> pedidos;
    private OrderRepository orderRepository;
    /**
     * List that getCount, getItem, getItemId and every row action read by position; it is the same
     * instance as pedidos until a non-empty search publishes a new list.
     */
    private List<Order> pedidosFiltered;
    private LayoutInflater inflater;
    /**
     * Formats totals as Brazilian reais, so 1234.5 shows with a dot for thousands and a comma
     * before the cents.
     */
    private NumberFormat numberFormat =  NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private PedidoFilter filter;
    private Context ctx;
    /**
     * Receives code 200 when a background mail or PDF share finds the storage permission missing.
     */
    private EventListener listener;
    /**
     * closing and positionClosing are set by the swipe listener when a row starts closing, and
     * read by the row click handler so that a tap which only ends a swipe does not open the order.
     */
    private boolean closing = false;
    private int positionClosing;
    /**
     * Set when a tap on a closed row is forwarded as an item click.
     */
    private boolean clickedSwipe = false;
    /**
     * Request code sent with the copy form, so the host Activity can recognise that result in
     * onActivityResult.
     */
    private static final int REQUEST_ORDER_FORM = 300;



    /**
     * Both lists start as the instance passed in, and the repository is fetched from the
     * application once. The context must be an Activity, since copy, mail and share cast it to
     * start activities and to post toasts to the UI thread.
     */
    public OrderAdapter(Context context, List<Order> pedidos, EventListener listener) {

        this.pedidos = pedidos;
        this.orderRepository = ApplicationController.getOrderRepository();
        this.pedidosFiltered = pedidos;
        this.listener = listener;

        this.ctx = context;
        this.filter = new PedidoFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts only the filtered list, so rows hidden by a search are absent.
        return pedidosFiltered.size();
    }

    @Override
    public Order getItem(int i) {
        return pedidosFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Database id of the order, which the row click handler passes on to performItemClick.
        return pedidosFiltered.get(i).id;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id, whatever the position.
        return R.id.swipe;
    }


    @Override
    public View generateView(final int position, final ViewGroup viewGroup) {

        View inflate = inflater.inflate(R.layout.row_pedidos_os, viewGroup, false);
        SwipeLayout swipeLayout = (SwipeLayout) inflate.findViewById(getSwipeLayoutResourceId(position));
        // LayDown keeps the action panels fixed underneath while the row surface slides over them.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Dragging from the left edge uncovers the right-hand panel, and dragging from the right
        // uncovers the left one.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, inflate.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, inflate.findViewById(R.id.bottom_wrapper_left));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records which row began closing, so the click handler can drop the tap on that
                // same row that ended the swipe.
                positionClosing = position;
                closing = true;
            }

        });
        return inflate;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // A new holder is built and tagged on every bind. The listeners below capture position and
        // read pedidosFiltered again when tapped, so they act on whatever order sits at that
        // position at click time.
        ViewHolder holder = new ViewHolder();
        holder.codigoPedido = (TextView) convertView.findViewById(R.id.codigo_pedido);
        holder.nomePedido = (TextView) convertView.findViewById(R.id.nome_pedido);
        holder.documentoPedido = (TextView) convertView.findViewById(R.id.documento_pedido);
        holder.valorPedido = (TextView) convertView.findViewById(R.id.valor_pedido);
        holder.dataPedido = (TextView) convertView.findViewById(R.id.data_pedido);
        holder.statusPedido = (FrameLayout) convertView.findViewById(R.id.status_pedido);
        holder.contasPedidos = (ImageView) convertView.findViewById(R.id.contas_pedidos);
        holder.estoquePedidos = (ImageView) convertView.findViewById(R.id.estoque_pedidos);
        convertView.setTag(holder);
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                deleteOrder(pedidosFiltered.get(position).id);
            }
        });
        convertView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                copyOrder(pedidosFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup anchors to the whole row; its link item shares a text link, its PDF
                // item downloads and shares the file, and cancel only closes the popup.
                PopupMenu popup = new PopupMenu(ctx, convertView);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.share_context);
                 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.action_link_ant_text: {
                                share(pedidosFiltered.get(position).id);
                                return true;
                            }
                            case R.id.action_pdf: {
                                shareWithFile(pedidosFiltered.get(position).id);
                                return true;
                            }

                            case R.id.action_cancel: {

                                return false;
                            }
                            default:
                                break;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
        convertView.findViewById(R.id.mail).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                sendEmail(pedidosFiltered.get(position).id);
            }
        });

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        // Only taps while the row is fully closed count; a tap on an open or half-open row does
        // nothing here.
        swipeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check open status of swipeLayout
                if(SwipeLayout.Status.Close == swipeLayout.getOpenStatus()){
                    if(!closing){
                        // No close is in progress, so the tap is forwarded as an item click on the
                        // parent ListView, which must be the row's direct parent for the casts to
                        // hold; a fresh row view is built with getView for the call.
                        clickedSwipe = true;
                        ((ListView)convertView.getParent()).performItemClick(
                                ((ListView)convertView.getParent()).getAdapter().getView(
                                        position, null, null
                                ),
                                position,
                                ((ListView)convertView.getParent()).getAdapter().getItemId(position)
                        );
                    }else if(positionClosing != position){
                        ((ListView)convertView.getParent()).performItemClick(
                                ((ListView)convertView.getParent()).getAdapter().getView(
                                        position, null, null
                                ),
                                position,
                                ((ListView)convertView.getParent()).getAdapter().getItemId(position)
                        );
                    }else if(!closing && clickedSwipe){
                        clickedSwipe = false;
                        ((ListView)convertView.getParent()).performItemClick(
                                ((ListView)convertView.getParent()).getAdapter().getView(
                                        position, null, null
                                ),
                                position,
                                ((ListView)convertView.getParent()).getAdapter().getItemId(position)
                        );
                    }else {
                        // A close is in progress on this same row, so the tap is dropped and both
                        // flags are cleared, letting the next tap open the order; if a different
                        // row was the one closing, the branch above still forwards the tap.
                        clickedSwipe = false;
                        closing = false;
                    }

                }
            }
        });

        Order pedido = pedidosFiltered.get(position);

        String codigoPedido = "";
        // An id_pedido that is null or 0 shows no number; otherwise the number is bolded through
        // Html.fromHtml, so 57 shows as a bold "57 ".
        if(pedido.id_pedido != null && pedido.id_pedido != 0){
            codigoPedido = "<strong>" + pedido.id_pedido +"</strong> ";
        }
        holder.codigoPedido.setText(Html.fromHtml(codigoPedido));
        holder.nomePedido.setText(pedido.clientName);


        // Document line shows the CPF for a person and the CNPJ otherwise, and is hidden when no
        // client can be found.
        if (pedido.client != null) {
            holder.documentoPedido.setVisibility(View.VISIBLE);
            if (pedido.client.isPerson()) {
                holder.documentoPedido.setText(pedido.client.cpf);
            }else{
                holder.documentoPedido.setText(pedido.client.cnpj_cliente);
            }
        }else if(pedido.client_id != null) {
            // Client not loaded yet: it is looked up by the string id, then by the numeric id, and
            // stored on the order so later binds of the same Order object skip the query.
            pedido.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedido.client_id));
            if(pedido.client == null){
                pedido.client =  ApplicationController.getClientRepository().queryById((long) pedido.client_id.intValue());
            }
            if(pedido.client != null) {
                holder.documentoPedido.setVisibility(View.VISIBLE);
                if (pedido.client.isPerson()) {
                    holder.documentoPedido.setText(pedido.client.cpf);
                } else {
                    holder.documentoPedido.setText(pedido.client.cnpj_cliente);
                }
            }else{
                holder.documentoPedido.setVisibility(View.GONE);
            }
        }
        else{
            holder.documentoPedido.setVisibility(View.GONE);
        }

        // A null or empty timestamp leaves the date blank instead of reaching DateUtils.
        if(pedido.date != null && !pedido.date.isEmpty()){
            holder.dataPedido.setText(DateUtils.fromTimestampFull(pedido.date));
        }else{
            holder.dataPedido.setText("");
        }
        holder.valorPedido.setText(numberFormat.format(pedido.totalValue));

        // Stock and accounts icons show only when their flag equals 1; null or any other value
        // hides them.
        if(pedido.estoque_pedido != null && pedido.estoque_pedido.equals(1)){
            holder.estoquePedidos.setVisibility(View.VISIBLE);
        }else{
            holder.estoquePedidos.setVisibility(View.GONE);
        }

        if(pedido.contas_pedido != null && pedido.contas_pedido.equals(1)){
            holder.contasPedidos.setVisibility(View.VISIBLE);
        }else{
            holder.contasPedidos.setVisibility(View.GONE);
        }

        // The open indicator is the default and stays for any status not listed below; status must
        // not be null, because a switch on a null String throws NullPointerException.
        int resId = R.drawable.bg_lancamento_aberto_indicator;
        switch(pedido.status){
            case "Atendido":
                resId = R.drawable.bg_lancamento_pago_indicator;
                break;
            case "Agrupado":
                resId = R.drawable.bg_lancamento_agrupado_indicator;
                break;
            case "Em Andamento":
                resId = R.drawable.bg_lancamento_atrasado_indicator;
                break;
            case "Cancelado":
                resId = R.drawable.bg_lancamento_cancelado_indicator;
                break;
        }
        holder.statusPedido.setBackgroundResource(resId);
    }

    /**
     * Points both lists at the new list, so any active search is dropped until the filter runs
     * again.
     */
    public void refreshData(List<Order> pedidos){
        this.pedidos = pedidos;
        this.pedidosFiltered = pedidos;
        notifyDataSetChanged();
    }

    public void remove(Order pedido) {
        this.pedidos.remove(pedido);
        // When both fields hold the same instance, this second remove finds nothing; matching
        // follows Order's equals.
        this.pedidosFiltered.remove(pedido);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * performFiltering runs on the Filter's worker thread and reads pedidos directly;
     * publishResults runs on the UI thread and is where a search changes the filtered list.
     */
    private class PedidoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // An empty or null query shows every order by returning the source list itself.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = pedidos;
                filterResults.count = pedidos.size();
            } else {
                List<Order> pedidosFiltrados = new ArrayList<>();
                // Case-insensitive match on the client name, or else a substring match on the
                // order number: "ana" matches "Mariana", and "12" matches order 3120.
                String query = constraint.toString().toLowerCase();
                for (Order p : pedidos) {
                    if (p.clientName != null && p.clientName.toLowerCase().contains(query)) {
                        pedidosFiltrados.add(p);
                    } else if(p.id_pedido != null && p.id_pedido.toString().contains(query)){
                        pedidosFiltrados.add(p);
                    }
                }
                filterResults.values = pedidosFiltrados;
                filterResults.count = pedidosFiltrados.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            pedidosFiltered = (List<Order>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holder lives only as the row's tag; fillValues always creates a new one and never reads it
     * back.
     */
    static class ViewHolder{
        TextView codigoPedido;
        TextView nomePedido;
        FrameLayout statusPedido;
        TextView valorPedido;
        TextView dataPedido;
        ImageView contasPedidos;
        ImageView estoquePedidos;
        TextView documentoPedido;
    }

    /**
     * Synced orders are refused with a toast. An unsynced one is only flagged deleted, marked for
     * sync and saved, so its row stays in this adapter's lists until refreshData or remove is
     * called.
     */
    private void deleteOrder(long idPedido){
        Order pedidoSelected = orderRepository.queryById(idPedido);

        if(pedidoSelected.alreadySync()){
            Toast.makeText(ctx, R.string.msg_pedido_delete_error, Toast.LENGTH_LONG).show();
        }else{
            pedidoSelected.deleted = true;
            pedidoSelected.sync = true;
            orderRepository.save(pedidoSelected);
            Toast.makeText(ctx, R.string.msg_pedido_delete_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the order form with the id and make_copy set, so the form performs the copy;
     * startActivityForResult needs ctx to be an Activity.
     */
    private void copyOrder(long idPedido){
        Intent orderFormIntent = new Intent(ctx, OrderDetailActivity.class);
        orderFormIntent.putExtra("pedido_id", idPedido);
        orderFormIntent.putExtra("make_copy", true);
        ((Activity)ctx).startActivityForResult(orderFormIntent, REQUEST_ORDER_FORM);
    }

    /**
     * Builds an email for one order on a new thread, since it queries the database and may
     * download a file.
     */
    private void sendEmail(final Long idPedido){


        Thread t = new Thread(new Runnable() {
            public void run()
            {

                // Loads the full order; a client missing from it is fetched by its client id.
                Order pedidoLocal = orderRepository.queryByIdFull(idPedido);
                if(pedidoLocal.client == null && pedidoLocal.client_id != null){
                    pedidoLocal.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedidoLocal.client_id));
                }
                String html = HtmlUtils.generateSimplePedidoHtml( ctx, pedidoLocal);

                try
                {
                    URL url = null;
                    // Starts as granted so that below API 16, where the check is skipped, the flow
                    // goes ahead.
                    int readExternalStorage = PackageManager.PERMISSION_GRANTED;

                    // Target file in the external storage root, named from the order number: order
                    // 57 gives pedido57.pdf, and a file already there is overwritten.
                    File outputFile = new File(Environment.getExternalStorageDirectory(), "pedido"+pedidoLocal.id_pedido+".pdf");

                    // PDF preview URL: the web app base, then the token from generateLinkBase,
                    // then a /pdf suffix.
                    String pdfUrl = Constants.WEB_APP_URL + "/public/preview/pedido/"+generateLinkBase(pedidoLocal.id)+"/pdf";
                    url = new URL(pdfUrl);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        readExternalStorage = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    // A missing permission is passed to the host as code 200, and this call ends
                    // with a toast instead of an email.
                    if (readExternalStorage != PackageManager.PERMISSION_GRANTED)
                    {
                        //Solicitando permissão para o usuario
                        listener.onEvent(200);
                    }

                    if(readExternalStorage == PackageManager.PERMISSION_GRANTED){
                        Uri fileUri = null;
                        // Only synced orders get the PDF attachment; unsynced ones show a toast,
                        // and the email still goes out with just the text body.
                        if(pedidoLocal.isSync()) {
                            try (InputStream input = url.openStream();
                                 FileOutputStream output = new FileOutputStream(outputFile)) {

                                System.out.println("[OK] - reading file...");
                                byte[] buffer = new byte[1024];
                                int length = 0;

                                // Copies in 1024-byte chunks until read returns -1;
                                // try-with-resources closes both streams before the URI is made.
                                while ((length = input.read(buffer)) > -1) {
                                    output.write(buffer, 0, length);
                                }
                            }
                            // The FileProvider authority is the package name plus .provider, and
                            // it must match the provider declared in the manifest; the read grant
                            // flag below lets the chosen app open the file.
                            fileUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", outputFile);
                        }else{
                            ((Activity)ctx).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ctx, "Pedido não sincronizado anexo não será enviado", Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                        }


                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/html");
                        // Html.fromHtml turns the HTML summary into plain text before it becomes
                        // the body.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html).toString());
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Recipient comes from the client; if the client is still null, a second
                        // lookup runs and adds a recipient only when an email is present.
                        if(pedidoLocal.client != null){
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pedidoLocal.client.email});
                        }else if(pedidoLocal.client_id != null) {
                            pedidoLocal.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedidoLocal.client_id));
                            if(pedidoLocal.client != null && pedidoLocal.client.email != null){
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pedidoLocal.client.email});
                            }
                        }

                        // Subject carries the order number when there is one.
                        if(pedidoLocal.id_pedido != null) {
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedidoLocal.id_pedido + " Emitido via ACMEVENDAS");
                        }else{
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ACMEVENDAS");
                        }

                        if(fileUri != null){
                            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        }

                        ctx.startActivity(Intent.createChooser(emailIntent, "Envio de  email..."));
                    }else{
                        ((Activity)ctx).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ctx, R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
                    }
                }
                catch (Exception e) {
                    ((Activity)ctx).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Erro ao enviar email", Toast.LENGTH_LONG).show();
                                }
                            }
                    );
                    // Any failure in building the URL, downloading or launching the chooser ends
                    // here and shows as a toast on the UI thread.
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * PDF-only share on a background thread; an unsynced order gets a toast asking for a sync, and
     * nothing else happens.
     */
    private void shareWithFile(final Long idPedido){

        Thread t = new Thread(new Runnable() {
            public void run()
            {

                Order pedidoLocal = orderRepository.queryByIdFull(idPedido);
                if(pedidoLocal.client == null && pedidoLocal.client_id != null){
                    pedidoLocal.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedidoLocal.client_id));
                }

                if(pedidoLocal.isSync()) {
                    try {
                        URL url = null;
                        int readExternalStorage = PackageManager.PERMISSION_GRANTED;

                        File outputFile = new File(Environment.getExternalStorageDirectory(), "pedido" + pedidoLocal.id_pedido + ".pdf");

                        String pdfUrl = Constants.WEB_APP_URL + "/public/preview/pedido/" + generateLinkBase(pedidoLocal.id) + "/pdf";
                        url = new URL(pdfUrl);

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            readExternalStorage = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                            //Solicitando permissão para o usuario
                            listener.onEvent(200);
                        }

                        // Same download and FileProvider steps as sendEmail, followed by an
                        // application/pdf send intent that carries the file as its stream.
                        if (readExternalStorage == PackageManager.PERMISSION_GRANTED) {
                            Uri fileUri = null;

                            try (InputStream input = url.openStream();
                                 FileOutputStream output = new FileOutputStream(outputFile)) {

                                System.out.println("[OK] - reading file...");
                                byte[] buffer = new byte[1024];
                                int length = 0;

                                while ((length = input.read(buffer)) > -1) {
                                    output.write(buffer, 0, length);
                                }
                            }
                            fileUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", outputFile);

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("application/pdf");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (pedidoLocal.client != null) {
                                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pedidoLocal.client.email});
                            } else if (pedidoLocal.client_id != null) {
                                pedidoLocal.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedidoLocal.client_id));
                                if (pedidoLocal.client != null && pedidoLocal.client.email != null) {
                                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{pedidoLocal.client.email});
                                }
                            }

                            if (pedidoLocal.id_pedido != null) {
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedidoLocal.id_pedido + " Emitido via ACMEVENDAS");
                            } else {
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ACMEVENDAS");
                            }

                            if (fileUri != null) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            }

                            ctx.startActivity(Intent.createChooser(shareIntent, "Compartilhamento via PDF..."));
                        } else {
                            ((Activity) ctx).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ctx, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                        }
                    } catch (Exception e) {
                        ((Activity) ctx).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ctx, "Erro ao enviar PDF", Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
                        e.printStackTrace();
                    }
                }else{
                    ((Activity)ctx).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Sincronize para compartilhar os dados do Pedido!", Toast.LENGTH_LONG).show();
                                }
                            }
                    );

                }
            }
        });
        t.start();
    }



    // Builds the public preview token: raw-deflated query string, Base64 encoded, reversed and made URL-safe
    private String generateLinkBase(long idPedido){
        // Stays null when the order has no nonzero sync id or when any step throws, so callers can
        // receive null.
        String encoded = null;
        try {
            Order order = orderRepository.queryByIdFull(idPedido);
        if(order.syncId != null && order.syncId != 0) {
            String codigo = order.syncId.toString();
            // With sync id 901, company 3 and order 57 the plain text is
            // codigo=901&empresa=3&id_pedido=57 before compression.
            StringBuilder sb = new StringBuilder()
                    .append("codigo=").append(codigo)
                    .append("&empresa=").append(ProfileUtils.getFromPrefs(ctx).getId_empresa())
                    .append("&id_pedido=").append(order.id_pedido);
            // nowrap set to true gives raw deflate data with no zlib header or checksum, at the
            // highest compression level.
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(sb.toString().getBytes(Charsets.UTF_8).length);
            byte[] buf = new byte[1024];

            deflater.setInput(sb.toString().getBytes(Charsets.UTF_8));
            deflater.finish();
            // finish() was called first, so deflate keeps filling buf until every compressed byte
            // is out; end() then frees the native resources.
            while (!deflater.finished()) {
                int length = deflater.deflate(buf);
                bos.write(buf, 0, length);
            }
            deflater.end();
            bos.close();
            // Base64 without line breaks, reversed, then + becomes @-@ and / becomes $-$, with $
            // escaped because replaceAll treats it as a group reference: "ab+/" reversed is
            // "/+ba", which gives "$-$@-@ba".
            encoded = new StringBuilder((new String(Base64.encode(bos.toByteArray(),Base64.NO_WRAP))).toString()).reverse().toString().replaceAll("[+]", "@-@").replaceAll("[/]", "\\$-\\$");


        }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Text share of the preview link, run on the calling thread; orders without a nonzero sync id
     * get a toast instead, and any exception shows the share error toast.
     */
    private void share(final long idPedido){

        try {
            Order pedidoLocal = orderRepository.queryByIdFull(idPedido);
            if(pedidoLocal.syncId != null && pedidoLocal.syncId != 0 ) {
                String linkToken = generateLinkBase(idPedido);

                // Unlike the PDF paths, this link ends with a slash instead of /pdf.
                Intent sendIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, "Pedido " + pedidoLocal.id_pedido + " \nEmitido via ACMEVENDAS \n " + Constants.WEB_APP_URL + "/public/preview/pedido/" + linkToken + "/")
                        .setType("text/plain");
                if (pedidoLocal.id_pedido != null) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedidoLocal.id_pedido + " Emitido via ACMEVENDAS");
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ACMEVENDAS");
                }
                ctx.startActivity(Intent.createChooser(sendIntent, "Compartilhar pedido com..."));
            }else{
                Toast.makeText(ctx, R.string.msg_pedido_share_message, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(ctx, R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }



    /**
     * Callback to the host Activity; this adapter only ever sends 200, meaning the storage
     * permission has to be requested.
     */
    public interface EventListener {
        void onEvent(int code);
    }

}
