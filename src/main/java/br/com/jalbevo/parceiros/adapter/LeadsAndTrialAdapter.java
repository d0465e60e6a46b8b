/*
 * Backs a swipeable ListView of orders, binding each row's number, client name, CPF or CNPJ
 * document, date, currency total, stock and accounts icons and status color, and wiring per-row
 * delete, copy, link share, PDF share and email actions. The full list lives in pedidos and the
 * displayed subset in pedidosFiltered; PedidoFilter builds the subset from pedidos, and every row
 * action reads its order from pedidosFiltered by position at click time. The email and PDF actions
 * run on a new thread, download a PDF from a preview path built from generateLinkBase's token into
 * external storage, and hand it to a chooser through FileProvider. A missing storage permission is
 * reported to the EventListener given at construction.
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

/**
 * BaseSwipeAdapter splits row work in two: generateView inflates the row and wires its
 * SwipeLayout, and fillValues binds the data and click handlers for a position.
 */
public class LeadsAndTrialAdapter extends BaseSwipeAdapter implements Filterable {




    /**
     * Callback to the host; this adapter only sends code 200, and only when READ_EXTERNAL_STORAGE
     * is not granted before a PDF download.
     */
    public interface EventListener {
        void onEvent(int code);
    }



    /**
     * Called from the worker threads started in sendEmail and shareWithFile, so an implementation
     * cannot assume it runs on the UI thread.
     */
    private EventListener listener;


    /**
     * Position of the last row whose swipe started closing, written in onStartClose and compared
     * in the row click handler so a tap that closes a swipe is not taken as a row click.
     */
    private int positionClosing;

    /**
     * Set to true when any row starts closing and cleared only by the final else branch of the row
     * click handler.
     */
    private boolean closing = false;

    /**
     * Set when a tap is forwarded as an item click and cleared in the later branches of the row
     * click handler.
     */
    private boolean clickedSwipe = false;

    /**
     * Request code passed with the copy form, so the hosting Activity's onActivityResult can
     * recognize the copied order's result.
     */
    private static final int REQUEST_ORDER_FORM = 300;

    /**
     * Repositório para consultar e deletar pedidos
     */
    private OrderRepository orderRepository;
    /**
     * Brazilian currency format used for the row total; for example 1234.5 is shown as "R$
     * 1.234,50".
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private Context ctx;
    /**
     * Full source list that the filter searches and that an empty query restores.
     */
    private List<Order> pedidos;
    /**
     * Displayed subset; getCount, getItem, getItemId and every row action index into this list,
     * not pedidos.
     */
    private List<Order> pedidosFiltered;
    /**
     * Single filter instance, so repeated getFilter calls share one Filter and its pending work.
     */
    private PedidoFilter filter;
    private LayoutInflater inflater;


     /**
     * Constructor
      *
      * @param ctx ctx da activity
     * @param pedidos lista de pedidos/orçamentos
     */
    public LeadsAndTrialAdapter(Context ctx, List<Order> pedidos, EventListener listener) {
        this.pedidos = pedidos;
        orderRepository = ApplicationController.getOrderRepository();
        // Both fields point to the same list object until a non-empty query builds a separate one.
        pedidosFiltered = pedidos;
        this.listener = listener;
        // The context is cast to Activity in copyOrder and in the worker threads' runOnUiThread
        // calls, so it must be an Activity.
        this.ctx = ctx;

        filter = new PedidoFilter();

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return pedidosFiltered.size();
    }

    @Override
    public Order getItem(int i) {
        return pedidosFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The order's own id becomes the row id, and the forwarded row click passes it as the id
        // argument of performItemClick.
        return pedidosFiltered.get(i).id;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params while the ListView adds it.
        View v = inflater.inflate(R.layout.row_pedidos_os, viewGroup, false);

        // getSwipeLayoutResourceId returns R.id.swipe for every position, so each row must contain
        // a SwipeLayout with that id.
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // LayDown keeps the action panel fixed under the row while the front surface slides over
        // it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Dragging from the left edge reveals bottom_wrapper_right and from the right edge
        // bottom_wrapper_left; the two panels hold the trash, copy, share and mail buttons looked
        // up in fillValues.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records which row is closing so the click that follows on that same row can be
                // swallowed instead of opening the order.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

            }
        });
        return v;
    }

    /**
     * Holds the row's views; fillValues fills one per call and stores it as the row tag.
     */
    static class ViewHolder {
        TextView codigoPedido;
        TextView nomePedido;
        TextView documentoPedido;
        TextView dataPedido;
        TextView valorPedido;
        FrameLayout statusPedido;
        ImageView contasPedidos;
        ImageView estoquePedidos;

    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // A new holder is built and its views looked up on every fillValues call, so binding never
        // relies on a tag left from an earlier position.
        final ViewHolder holder = new ViewHolder();
        holder.codigoPedido = (TextView) convertView.findViewById(R.id.codigo_pedido);
        holder.nomePedido = (TextView) convertView.findViewById(R.id.nome_pedido);
        holder.documentoPedido = (TextView) convertView.findViewById(R.id.documento_pedido);
        holder.valorPedido = (TextView) convertView.findViewById(R.id.valor_pedido);
        holder.dataPedido = (TextView) convertView.findViewById(R.id.data_pedido);
        holder.statusPedido = (FrameLayout) convertView.findViewById(R.id.status_pedido);
        holder.contasPedidos = (ImageView) convertView.findViewById(R.id.contas_pedidos);
        holder.estoquePedidos = (ImageView) convertView.findViewById(R.id.estoque_pedidos);

        convertView.setTag(holder);
        // Each action captures position and reads pedidosFiltered at click time, so it acts on
        // whatever order sits at that index when the button is pressed.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(pedidosFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrder(pedidosFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the whole row, so the share menu opens over the row rather than over
                // the share button.
                PopupMenu popupMenu = new PopupMenu(ctx, convertView);
                popupMenu.inflate(R.menu.share_context);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The link item shares a text link, the PDF item downloads and shares the
                        // file, and cancel returns false, leaving the menu to close by itself.
                        switch (item.getItemId()) {
                            case R.id.action_link_ant_text:
                                share(pedidosFiltered.get(position).id);
                                return true;
                            case R.id.action_cancel:
                                return false;
                            case R.id.action_pdf:
                                shareWithFile(pedidosFiltered.get(position).id);
                                return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        convertView.findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(pedidosFiltered.get(position).id);
            }
        });

        // Row taps are handled on the SwipeLayout itself, and the inner check ignores them unless
        // the swipe is fully closed.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // só passa se estiver fechado
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {

                    // outra possiblidade clicar normal e fechar o swipe
                    if (!closing) {
                        // With no close in progress the tap is forwarded as a ListView item click,
                        // building a fresh view with getView(position, null, null); the row's
                        // parent must be the ListView itself for these casts to hold.
                        clickedSwipe = true;
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (!closing && clickedSwipe) {
                        clickedSwipe = false;
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        // Reached when the tap lands on the same row that was just closing: the
                        // click is swallowed and both flags reset, so the next tap on that row
                        // opens it normally.
                        clickedSwipe = false;
                        closing = false;
                    }

                }
            }
        });

        // Saving values into view
        final Order order = pedidosFiltered.get(position);

        String str_numPedido = "";
        // The order number is shown in bold only when id_pedido is set and non-zero; for example
        // 57 becomes "<strong>57</strong> ", while null or 0 leaves an empty label.
        if (order.id_pedido != null && order.id_pedido != 0) {
            str_numPedido = "<strong>" + order.id_pedido + "</strong> ";
        }

        holder.codigoPedido.setText(Html.fromHtml(str_numPedido));
        holder.nomePedido.setText(order.clientName);

        // Persons show their CPF and other clients their CNPJ; the document label is hidden only
        // when no client can be found.
        if (order.client != null) {
            holder.documentoPedido.setVisibility(View.VISIBLE);
            if (order.client.isPerson())
                holder.documentoPedido.setText(order.client.cpf);
            else
                holder.documentoPedido.setText(order.client.cnpj_cliente);
        } else if (order.client_id != null) {
            // When only client_id is known, the client is loaded first by string id and then, if
            // that fails, by numeric id, and the result is kept on the order object so later
            // bindings of the same object skip the lookup; this database work runs while the row
            // is being bound.
            order.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(order.client_id));
            if (order.client == null) {
                order.client = ApplicationController.getClientRepository().queryById((long) order.client_id.intValue());
            }

            if (order.client != null) {
                holder.documentoPedido.setVisibility(View.VISIBLE);
                if (order.client.isPerson())
                    holder.documentoPedido.setText(order.client.cpf);
                else
                    holder.documentoPedido.setText(order.client.cnpj_cliente);
            } else {
                holder.documentoPedido.setVisibility(View.GONE);
            }
        } else {
            holder.documentoPedido.setVisibility(View.GONE);
        }

        // Null or empty dates clear the label, so a recycled row never keeps an older order's
        // date.
        if(order.date != null && !order.date.isEmpty())
            holder.dataPedido.setText(DateUtils.fromTimestampFull(order.date));
        else
            holder.dataPedido.setText("");

        holder.valorPedido.setText(numberFormat.format(order.totalValue));

        // The stock and accounts icons appear only when their flag equals exactly 1; null or any
        // other value hides them.
        if (order.estoque_pedido != null && order.estoque_pedido.equals(1)) {
            holder.estoquePedidos.setVisibility(View.VISIBLE);
        } else {
            holder.estoquePedidos.setVisibility(View.GONE);
        }

        if (order.contas_pedido != null && order.contas_pedido.equals(1)) {
            holder.contasPedidos.setVisibility(View.VISIBLE);
        } else {
            holder.contasPedidos.setVisibility(View.GONE);
        }

        // Inicializações do background do indicador de status
        int indicatorBgResId = R.drawable.bg_lancamento_aberto_indicator;

        // Definições do background do indicador de status
        switch (order.status) {
            // Statuses not listed keep the default open-state background; a switch on a String
            // throws NullPointerException when order.status is null, so every order needs a
            // status.
            case "Em Andamento":
                indicatorBgResId = R.drawable.bg_lancamento_atrasado_indicator;
                break;
            case "Atendido":
                indicatorBgResId = R.drawable.bg_lancamento_pago_indicator;
                break;
            case "Cancelado":
                indicatorBgResId = R.drawable.bg_lancamento_cancelado_indicator;
                break;
            case "Agrupado":
                indicatorBgResId = R.drawable.bg_lancamento_agrupado_indicator;
                break;
        }

        holder.statusPedido.setBackgroundResource(indicatorBgResId);
    }

    /**
     * Both fields again share the new list, so any earlier filter result is dropped until the
     * filter runs again.
     */
    public void refreshData(List<Order> pedidos) {
        this.pedidos = pedidos;
        this.pedidosFiltered = pedidos;
        notifyDataSetChanged();
    }

    /**
     * Removes the order from the source and displayed lists and redraws the rows.
     */
    public void remove(Order pedido) {
        this.pedidos.remove(pedido);
        this.pedidosFiltered.remove(pedido);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class PedidoFilter extends Filter {



        @Override
        protected FilterResults performFiltering(CharSequence query) {
            final FilterResults results = new FilterResults();


            // Results to show
            if(query != null && query.length() != 0) {

                List<Order> pedidosFiltrados = new ArrayList<>();

                String enteredQuery = query.toString().toLowerCase();

                for (Order pedido : LeadsAndTrialAdapter.this.pedidos) {
                    if(pedido.clientName != null &&
                            pedido.clientName.toLowerCase().contains(enteredQuery)) {

                        pedidosFiltrados.add(pedido);
                    } else if(pedido.id_pedido != null &&
                            pedido.id_pedido.toString().contains(enteredQuery)) {

                        pedidosFiltrados.add(pedido);
                    }
                }

                results.values = pedidosFiltrados;
                results.count = pedidosFiltrados.size();

            } else {
                // An empty or null query hands back the source list itself, so pedidosFiltered and
                // pedidos become the same object again.
                results.values = LeadsAndTrialAdapter.this.pedidos;
                results.count = LeadsAndTrialAdapter.this.pedidos.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread after performFiltering, swapping in the new subset before the
            // redraw.
            pedidosFiltered = (List<Order>) filterResults.values;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }


    /**
     * Orders that alreadySync cannot be deleted here and only get an error toast; other orders are
     * soft-deleted by setting deleted and sync and saving them through the repository.
     */
    private void deleteOrder(long id) {
        Order pedido = orderRepository.queryById(id);
        if (pedido.alreadySync()) {
            Toast.makeText(ctx, R.string.msg_pedido_delete_error, Toast.LENGTH_LONG).show();
            return;
        }

        pedido.deleted = true;
        pedido.sync = true;
        orderRepository.save(pedido);

        Toast.makeText(ctx, R.string.msg_pedido_delete_success, Toast.LENGTH_LONG).show();
    }


    /**
     * Opens the order form on the chosen id with make_copy set; the result returns to the hosting
     * Activity under REQUEST_ORDER_FORM.
     */
    private void copyOrder(long id) {
        Intent goOrderForm = new Intent(ctx, OrderDetailActivity.class);
        goOrderForm.putExtra("pedido_id", id);
        goOrderForm.putExtra("make_copy", true);
        ((Activity) ctx).startActivityForResult(goOrderForm, REQUEST_ORDER_FORM);

    }

    /**
     * Work runs on a new thread: loads the full order, fills in its client if needed, renders the
     * HTML body, attaches the downloaded PDF when the order is synced, and opens an email chooser.
     */
    private void sendEmail(final Long id){

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Order pedido = orderRepository.queryByIdFull(id);

                if(pedido.client == null && pedido.client_id != null) {
                    pedido.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedido.client_id));
                }

                String html = HtmlUtils.generateSimplePedidoHtml(ctx, pedido);
                Uri uri = null;
                try {
                    // The file goes to the external storage root named after the order number, for
                    // example pedido57.pdf for number 57, and a later download for the same number
                    // overwrites it.
                    File file = new File(Environment.getExternalStorageDirectory(), "pedido"+ pedido.id_pedido + ".pdf");
                    String linkToken = generateLinkBase(pedido.id);
                    String pdfUrl = Constants.WEB_APP_URL + "/public/preview/pedido/"+linkToken+"/"+ "pdf";
                    URL url  = new URL (pdfUrl);

                    boolean havepermission = true;
                    // From API 16 on, a missing READ_EXTERNAL_STORAGE permission sends code 200 to
                    // the listener and ends in a toast instead of an email.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        havepermission = false;
                        listener.onEvent(200);
                    }

                    if(havepermission) {
                        // Unsynced orders skip the download and leave uri null, so the email is
                        // still sent, without attachment, after the warning toast.
                        if(pedido.isSync()){

                            // try-with-resources closes both streams even if copying fails; data
                            // is copied in 1024-byte chunks until read returns -1.
                            try (InputStream is = url.openStream();
                                 FileOutputStream fos = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");

                                int len = 0;
                                byte[] buffer = new byte[1024];
                                while ((len = is.read(buffer)) > -1) {
                                    fos.write(buffer, 0, len);
                                }
                            }

                             // The authority is the package name plus ".provider", so it must
                             // match a FileProvider declared in the manifest that exposes the
                             // external storage root.
                             uri = FileProvider.getUriForFile(
                                    ctx,
                                    ctx.getApplicationContext()
                                            .getPackageName() + ".provider", file);
                        }else{
                            ((Activity)ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx,"Pedido não sincronizado anexo não será enviado",Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        // The type is text/html, but the body is the HTML rendered to plain text
                        // by Html.fromHtml(...).toString().
                        Intent it = new Intent(Intent.ACTION_SEND);
                        it.setType("text/html");
                        it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html).toString());
                        // These flags let the app chosen from the chooser open the attached
                        // content URI.
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // The recipient is the client's email; if the client is still missing, one
                        // more lookup by client_id is tried, and without a client no recipient is
                        // set.
                        if (pedido.client != null)
                            it.putExtra(Intent.EXTRA_EMAIL, new String[]{pedido.client.email});
                        else if (pedido.client_id != null) {
                            pedido.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedido.client_id));

                            if (pedido.client != null) {
                                if(pedido.client.email != null) {
                                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{pedido.client.email});
                                }
                            }
                        }

                        // Without an order number the subject falls back to the same fixed text
                        // minus the number.
                        if (pedido.id_pedido != null)
                            it.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedido.id_pedido + " Emitido via ERPNUVEM");
                        else
                            it.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ERPNUVEM");
                        if(uri != null){
                            it.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        ctx.startActivity(Intent.createChooser(it, "Envio de  email..."));
                    }else {
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch (Exception ex){
                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Any failure in building the URL, downloading, creating the content
                            // URI or launching the chooser ends here, and the toast is posted to
                            // the UI thread because this code runs on the worker thread.
                            Toast.makeText(ctx,"Erro ao enviar email",Toast.LENGTH_LONG).show();
                         }
                    });
                    ex.printStackTrace();
                }


            }
        });
        t.start();

    }

    /**
     * Same download and FileProvider flow as sendEmail, except the order must be synced before
     * anything starts, the share type is application/pdf and no body text is added.
     */
    private void shareWithFile(final Long id) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Order pedido = orderRepository.queryByIdFull(id);
                if (pedido.client == null && pedido.client_id != null) {
                    pedido.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedido.client_id));
                }


                // Unsynced orders go straight to the final else and only get a toast asking the
                // user to synchronize.
                if (pedido.isSync()) {
                    try {
                        File file = new File(Environment.getExternalStorageDirectory(), "pedido" + pedido.id_pedido + ".pdf");
                        String linkToken = generateLinkBase(pedido.id);
                        String pdfUrl = Constants.WEB_APP_URL + "/public/preview/pedido/" + linkToken + "/" + "pdf";
                        URL url = new URL(pdfUrl);

                        boolean havepermission = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            havepermission = false;
                            // Same permission rule as in sendEmail: code 200 to the listener, then
                            // a toast from the else branch below.
                            listener.onEvent(200);
                        }

                        if (havepermission) {

                            try (InputStream is = url.openStream();
                                 FileOutputStream fos = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");

                                int len = 0;
                                byte[] buffer = new byte[1024];
                                while ((len = is.read(buffer)) > -1) {
                                    fos.write(buffer, 0, len);
                                }
                            }

                            // Same authority rule as in sendEmail: it must match the FileProvider
                            // declared in the manifest.
                            Uri uri = FileProvider.getUriForFile(
                                    ctx,
                                    ctx.getApplicationContext()
                                            .getPackageName() + ".provider", file);

                            Intent it = new Intent(Intent.ACTION_SEND);
                            it.setType("application/pdf");
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Recipient lookup follows the same two steps as in sendEmail.
                            if (pedido.client != null)
                                it.putExtra(Intent.EXTRA_EMAIL, new String[]{pedido.client.email});
                            else if (pedido.client_id != null) {
                                pedido.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(pedido.client_id));

                                if (pedido.client != null) {
                                    if (pedido.client.email != null) {
                                        it.putExtra(Intent.EXTRA_EMAIL, new String[]{pedido.client.email});
                                    }
                                }
                            }

                            if (pedido.id_pedido != null)
                                it.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedido.id_pedido + " Emitido via ERPNUVEM");
                            else
                                it.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ERPNUVEM");
                            if (uri != null) {
                                it.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            ctx.startActivity(Intent.createChooser(it, "Compartilhamento via PDF..."));
                        } else {
                            ((Activity)ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Posted to the UI thread because this catch runs on the worker
                                // thread.
                                Toast.makeText(ctx, "Erro ao enviar PDF", Toast.LENGTH_LONG).show();
                            }
                        });
                        ex.printStackTrace();
                    }
                }else {
                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Sincronize para compartilhar os dados do Pedido!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        t.start();

    }



    /**
     * Builds the token used in preview links, or returns null when the order has no syncId, syncId
     * is 0, or any step throws.
     */
    private String generateLinkBase(long id){

        String link = null;
        try {
            Order pedido = orderRepository.queryByIdFull(id);

            if(pedido.syncId != null && pedido.syncId != 0) {

                // The plain payload is a query string of the order's syncId, the company id read
                // from the saved profile and the order number.
                String data = "codigo=" + pedido.syncId.toString() + "&empresa=" + ProfileUtils.getFromPrefs(ctx).getId_empresa() + "&id_pedido=" + pedido.id_pedido;
                // The true argument selects raw DEFLATE without the zlib header and checksum, at
                // the highest compression level.
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
                // Initial capacity equals the input length; the stream grows if the compressed
                // output is larger.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.getBytes(Charsets.UTF_8).length);

                byte[] buffer = new byte[1024];
                deflater.setInput(data.getBytes(Charsets.UTF_8));
                deflater.finish();

                // finish() was called before this loop, so deflate drains all remaining output and
                // finished() eventually turns true.
                while (!deflater.finished()) {
                    int count = deflater.deflate(buffer);
                    outputStream.write(buffer, 0, count);
                }
                deflater.end();

                outputStream.close();

                // NO_WRAP keeps the Base64 text on one line, so the token has no line breaks
                // inside a URL path.
                String base64 = new String(Base64.encode(outputStream.toByteArray(), Base64.NO_WRAP));
                // Reversing the Base64 text is part of the token format, so whatever reads the
                // token must reverse it back before decoding.
                link = new StringBuilder(base64).reverse().toString();
                link = link.replaceAll("[+]", "@-@");
                // Plus signs become "@-@" and slashes "$-$", keeping the token to one path
                // segment; in replaceAll a bare $ names a group, so "\\$-\\$" yields a literal
                // "$-$". For example, Base64 "ab+/" reversed is "/+ba" and ends as "$-$@-@ba".
                link = link.replaceAll("[/]", "\\$-\\$");


            }
          }catch (Exception ex){
            ex.printStackTrace();
        }
        return link;
    }

    /**
     * Compartilamento via link
     * @param id pedido
     */
    private void share(long id) {
        // Runs on the calling thread, so the toasts below are shown directly without
        // runOnUiThread.
        try {
            Order pedido = orderRepository.queryByIdFull(id);

            // Orders without a syncId get no link and only an informative toast; generateLinkBase
            // checks the same condition.
            if(pedido.syncId != null && pedido.syncId != 0) {
                // The message ends with the preview path built from this token under
                // Constants.WEB_APP_URL, without the pdf suffix used for downloads.
                String link = generateLinkBase(id);

                // Formação do texto para Compartilhamento
                String msg = "Pedido " + pedido.id_pedido +
                        " \nEmitido via ERPNUVEM \n " + Constants.WEB_APP_URL + "/public/preview/pedido/" + link + "/";

                // Criação do intent de compartilhamento
                Intent it = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, msg)
                        .setType("text/plain");

                // Título do texto
                if (pedido.id_pedido != null)
                    it.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedido.id_pedido + " Emitido via ERPNUVEM");
                else
                    it.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido via ERPNUVEM");

                // The chooser lets the user pick any app that accepts plain text.
                ctx.startActivity(Intent.createChooser(it, "Compartilhar pedido com..."));


            }else{
                Toast.makeText(ctx, R.string.msg_pedido_share_message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any failure while loading the order or building the link shows a generic error toast
            // instead of opening the chooser.
            Toast.makeText(ctx, R.string.msg_pedido_share_error, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

}
