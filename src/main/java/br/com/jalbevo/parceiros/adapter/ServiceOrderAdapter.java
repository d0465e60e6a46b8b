/*
 * Binds service orders to swipeable list rows, narrows them by a search term and runs each row's
 * actions: delete, copy, share as a text link or as a PDF, and email. Two lists are kept: pedidos
 * holds every order and pedidosFiltered holds what the rows show. getCount, getItem, getItemId and
 * the row actions read the shown list; the filter reads the full list and swaps the shown one in
 * publishResults. The PDF and email actions run on a worker thread. They load the full order,
 * build a link with generateLinkBase, download the PDF to external storage and hand it to a
 * chooser through a FileProvider URI.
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
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.ServiceOrderDetailActivity;
import br.com.jalbevo.parceiros.db.ServiceOrderRepository;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrder;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;

/**
 * BaseSwipeAdapter builds each row in two steps: generateView inflates the layout and wires its
 * swipe, then fillValues binds listeners and data for a position.
 */
public class ServiceOrderAdapter extends BaseSwipeAdapter implements Filterable {

    /**
     * Complete order list; the filter always searches this list, never the shown one.
     */
    private List<ServiceOrder> pedidos;
    /**
     * Orders currently shown. It starts as the same list instance as pedidos and is replaced by
     * each filter run; every position lookup in this class indexes into it.
     */
    private List<ServiceOrder> pedidosFiltered;
    private PedidoFilter filter;
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Set when any row starts closing its swipe and read by every row's click handler, so that a
     * tap which only ends a swipe does not also open the order; positionClosing records which row
     * started closing.
     */
    private boolean closing = false;
    private int positionClosing;
    /**
     * Set when a tap on a closed row has been forwarded as an item click; cleared when a tap is
     * swallowed.
     */
    private boolean clickedSwipe = false;
    /**
     * Currency formatter for Brazilian Portuguese, so a totalValue of 1234.5 is shown as R$
     * 1.234,50.
     */
    private NumberFormat numberFormat;

    /**
     * Request code sent with the copy screen; the result comes back to the hosting Activity's
     * onActivityResult with this value.
     */
    private static final int REQUEST_SERVICE_ORDER_FORM = 300;

    private ServiceOrderRepository serviceOrderRepository;

    /**
     * Callback into the host; this adapter raises type 200 when storage read permission is missing
     * before a PDF download.
     */
    public interface EventListener {
        void onEvent(int type);
    }

    private EventListener listener;

    /**
     * Both list fields start on the same list object, so the list passed in is what the rows show
     * until a filter or refreshData replaces it. ctx must be an Activity for copy, PDF share and
     * email, which cast it.
     */
    public ServiceOrderAdapter(Context ctx, List<ServiceOrder> pedidos, EventListener listener) {
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        this.pedidos = pedidos;
        // Fetched once here and used by every row action.
        this.serviceOrderRepository = ApplicationController.getServiceOrderRepository();
        this.pedidosFiltered = pedidos;
        this.listener = listener;
        this.ctx = ctx;
        this.filter = new PedidoFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pedidosFiltered.size();
    }

    @Override
    public ServiceOrder getItem(int i) {
        return pedidosFiltered.get(i);
    }

    /**
     * Ids come from the shown list, matching the positions the rows were bound with.
     */
    @Override
    public long getItemId(int i) {
        return pedidosFiltered.get(i).id;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Inflated without attaching to parent, since the list view attaches rows itself.
        final View v = inflater.inflate(R.layout.row_pedidos_os, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the left edge reveals the right-hand action panel and the right edge
        // reveals the left one; LayDown keeps those panels fixed beneath the row while it slides.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Recording the position lets the click handler tell whether a tap belongs to the
                // row that is closing or to another row.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }


        });

        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // Listeners are set again on each bind because a view may be reused for another position;
        // each one reads the order from pedidosFiltered at click time using the captured position.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteServiceOrder(pedidosFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyServiceOrder(pedidosFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anchored to the whole row so the menu opens beside it.
                PopupMenu popup = new PopupMenu(ctx,convertView);

                popup.inflate(R.menu.share_context);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The text-link item shares a web link and the PDF item downloads and
                        // shares the file; cancel and any other item return false, leaving the
                        // click unhandled.
                        switch (item.getItemId()) {
                            case R.id.action_link_ant_text:
                                share(pedidosFiltered.get(position).id);
                                return true;
                            case R.id.action_pdf:
                                shareWithFile(pedidosFiltered.get(position).id);
                                return true;
                            case R.id.action_cancel:
                                return false;
                            default:
                                return false;
                        }
                    }
                });

                popup.show();

            }
        });

        convertView.findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(pedidosFiltered.get(position).id);
            }
        });


        // Same id as in generateView, so this finds the SwipeLayout configured there.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps act only when the row is fully closed; a tap on an open or half-open row
                // does nothing here.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    // No close has started since the last swallowed tap, so the tap is forwarded
                    // to the ListView as an item click, with a freshly built row view and the
                    // adapter's id, and clickedSwipe is set. If a close did start but on another
                    // row, the next branch still forwards the tap and leaves closing set.
                    if (!closing) {
                        clickedSwipe = true;
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (!closing && clickedSwipe) {
                        clickedSwipe = false;
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        // Reached when a close was started on this same row: the tap is taken as
                        // the end of that swipe, nothing opens, and both flags are reset so the
                        // next tap on a closed row opens normally.
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        // A new holder is made on every bind and stored as the row's tag.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.codigoPedido = (TextView) convertView.findViewById(R.id.codigo_pedido);
        viewHolder.nomePedido = (TextView) convertView.findViewById(R.id.nome_pedido);
        viewHolder.documentoPedido = (TextView) convertView.findViewById(R.id.documento_pedido);
        viewHolder.valorPedido = (TextView) convertView.findViewById(R.id.valor_pedido);
        viewHolder.dataPedido = (TextView) convertView.findViewById(R.id.data_pedido);
        viewHolder.statusPedido = (FrameLayout) convertView.findViewById(R.id.status_pedido);
        viewHolder.contasPedidos = (ImageView) convertView.findViewById(R.id.contas_pedidos);
        viewHolder.estoquePedidos = (ImageView) convertView.findViewById(R.id.estoque_pedidos);
        convertView.setTag(viewHolder);

        ServiceOrder data = pedidosFiltered.get(position);

        // Order number shown in bold only when present and non-zero; otherwise the code field gets
        // empty text. Example: serviceOrderId 42 renders as a bold 42.
        String html_codigo =  "";
        if (data.serviceOrderId != null  && data.serviceOrderId != 0) {
            html_codigo += "<strong>" + data.serviceOrderId  + "</strong> ";
        }
        viewHolder.codigoPedido.setText(Html.fromHtml(html_codigo));
        viewHolder.nomePedido.setText(data.clientName);

        // The document shown depends on client type: cpf for a person, cnpj_cliente otherwise.
        if (data.client != null) {
            viewHolder.documentoPedido.setVisibility(View.VISIBLE);

            if (data.client.isPerson()) {
                viewHolder.documentoPedido.setText(data.client.cpf);
            } else {
                viewHolder.documentoPedido.setText(data.client.cnpj_cliente);
            }
        } else if (data.client_id != null) {

            // Client not loaded yet, so it is looked up by client_id, first through queryoneById
            // with the id as text and then through queryById with it as a long. The found client
            // is kept on the order, so later binds of the same object skip the lookup.
            data.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(data.client_id));
            if (data.client == null) {
                data.client = ApplicationController.getClientRepository().queryById((long) data.client_id);
            }

            if (data.client != null) {
                viewHolder.documentoPedido.setVisibility(View.VISIBLE);
                if (data.client.isPerson()) {
                    viewHolder.documentoPedido.setText(data.client.cpf);
                } else {
                    viewHolder.documentoPedido.setText(data.client.cnpj_cliente);
                }
            } else {
                viewHolder.documentoPedido.setVisibility(View.GONE);
            }

        } else {
            // No client and no client_id: the document line is hidden.
            viewHolder.documentoPedido.setVisibility(View.GONE);
        }

        // A missing or empty date sets empty text, so a reused view does not keep the previous
        // row's date.
        if (data.dateOrder != null && !data.dateOrder.isEmpty()) {
            viewHolder.dataPedido.setText(DateUtils.fromTimestampFull(data.dateOrder));
        } else {
            viewHolder.dataPedido.setText("");
        }

        viewHolder.valorPedido.setText(numberFormat.format(data.totalValue));

        // The stock and accounts icons show only when their flag equals the integer 1; null or any
        // other value hides them.
        if (data.estoque_pedido != null && data.estoque_pedido.equals(1)) {
            viewHolder.estoquePedidos.setVisibility(View.VISIBLE);
        } else {
            viewHolder.estoquePedidos.setVisibility(View.GONE);
        }

        if (data.contas_pedido != null && data.contas_pedido.equals(1)) {
            viewHolder.contasPedidos.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contasPedidos.setVisibility(View.GONE);
        }

        // The cancelled indicator is the default, so a status not listed below keeps it. Example:
        // Atendido selects bg_lancamento_pago_indicator and Em Aberto selects
        // bg_lancamento_aberto_indicator.
        int idLancamentoStatusIndicator = R.drawable.bg_lancamento_cancelado_indicator;

        // A switch on a String needs status to be non-null; a null status throws
        // NullPointerException here.
        switch (data.status) {
            case "Em Aberto":
                idLancamentoStatusIndicator = R.drawable.bg_lancamento_aberto_indicator;
                break;
            case "Em Andamento":
                idLancamentoStatusIndicator = R.drawable.bg_lancamento_atrasado_indicator;
                break;
            case "Atendido":
                idLancamentoStatusIndicator = R.drawable.bg_lancamento_pago_indicator;
                break;
            case "Agrupado":
                idLancamentoStatusIndicator = R.drawable.bg_lancamento_agrupado_indicator;
        }

        viewHolder.statusPedido.setBackgroundResource(idLancamentoStatusIndicator);
    }

    /**
     * Points both fields at the new list, dropping any filter result, and redraws the rows.
     */
    public void refreshData(List<ServiceOrder> pedidos) {
        this.pedidos = pedidos;
        this.pedidosFiltered = pedidos;
        notifyDataSetChanged();
    }

    /**
     * Removal uses the order's equals, so the same instance or an equal order must be passed.
     */
    public void remove(ServiceOrder pedido) {
        this.pedidos.remove(pedido);
        this.pedidosFiltered.remove(pedido);
        notifyDataSetChanged();
    }

    /**
     * Returns the single filter made in the constructor; running it replaces pedidosFiltered
     * through publishResults.
     */
    @Override
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Only an order not yet synced is deleted here; a synced one only gets an error message.
     * Otherwise the stored record is flagged deleted with sync set to true and saved; the
     * adapter's lists are left as they are.
     */
    private void deleteServiceOrder(long id) {
        // Reloads the order by id instead of using the row's object; the lookup must find it,
        // since alreadySync is called on the result.
        ServiceOrder serviceOrder = serviceOrderRepository.queryById(id);

        if (serviceOrder.alreadySync()) {
            Toast.makeText(ctx, R.string.msg_ordem_delete_error, Toast.LENGTH_LONG).show();
        } else {
            serviceOrder.deleted = true;
            serviceOrder.sync = true;
            serviceOrderRepository.save(serviceOrder);
            Toast.makeText(ctx, R.string.msg_ordem_delete_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the detail screen in copy mode for this id with startActivityForResult, which is why
     * ctx must be an Activity.
     */
    private void copyServiceOrder(long id) {
        Intent intent = new Intent(ctx, ServiceOrderDetailActivity.class);
        intent.putExtra("ordem_servico_id", id);
        intent.putExtra("make_copy", true);
        ((Activity) ctx).startActivityForResult(intent, REQUEST_SERVICE_ORDER_FORM);
    }

    /**
     * Runs on a new thread because it reads the repository and may download the PDF over the
     * network; messages to the user are posted back with runOnUiThread.
     */
    private void sendEmail(final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Loads the full order and fills in its client by client_id if it came back
                // without one, before the HTML body is built from it.
                final ServiceOrder orderServicePost = serviceOrderRepository.queryByIdFull(id);

                if (orderServicePost.client == null && orderServicePost.client_id != null) {
                    orderServicePost.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(orderServicePost.client_id));
                }

                String body = HtmlUtils.generateSimpleOSHtml(ctx, orderServicePost);
                URL url;

                try {
                    String tipo_servico;
                    // The file name is a type prefix plus the order number. Example: type OS with
                    // serviceOrderId 42 gives Ordemdeservico42.pdf in the external storage root;
                    // any other type gives Orcamento42.pdf.
                    if (orderServicePost.tipo_servico != null && orderServicePost.tipo_servico.equals("OS")) {
                        tipo_servico = "Ordemdeservico";;
                    } else {
                        tipo_servico = "Orcamento";
                    }
                    File file = new File(Environment.getExternalStorageDirectory(), tipo_servico+orderServicePost.serviceOrderId + ".pdf");
                    String base_https = Constants.WEB_APP_URL + "/public/preview/ordem-servico/";
                    String token = generateLinkBase(orderServicePost.id);
                    String ending = "/pdf";
                    // The PDF link is the preview base path, then the token from generateLinkBase,
                    // then /pdf.
                    String link = base_https + token + ending;
                    url = new URL(link);

                    // Counted as granted below API 16, where READ_EXTERNAL_STORAGE did not exist;
                    // from API 16 on, the runtime state is checked.
                    int hasPermission = PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    // Missing permission is reported to the listener with type 200 and, in the
                    // else branch below, by a message; no email is built.
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        listener.onEvent(200);
                    }

                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {

                        Uri fileURi = null;

                        // Only synced orders get the PDF: the file is streamed from the link to
                        // disk in 1024-byte chunks until read returns -1, then exposed through a
                        // content URI. Unsynced orders get a message and the email still goes out
                        // without an attachment.
                        if (orderServicePost.isSync()) {
                            try (InputStream is = url.openStream();
                                 FileOutputStream fos = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");
                                int byteread;
                                byte[] buffer = new byte[1024];
                                while ((byteread = is.read(buffer)) > -1) {
                                    fos.write(buffer, 0, byteread);
                                }
                            }
                            // The authority is the package name plus .provider, which must match
                            // the FileProvider the app declares for getUriForFile to resolve the
                            // file.
                            fileURi = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);
                        } else {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Ordem de serviço não sincronizada anexo não será enviado", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/html");

                        // Html.fromHtml drops the markup, so EXTRA_TEXT carries the order summary
                        // as plain text.
                        String plain = Html.fromHtml(body).toString();
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, plain);

                        // These flags let the receiving app open the attached content URI.
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // The recipient is the client's email when known. Otherwise the client is
                        // reloaded by client_id, first with queryoneById and then with queryById,
                        // and an address is added only if one yields a client with an email; with
                        // no client_id no recipient is set.
                        if (orderServicePost.client != null && orderServicePost.client.email != null) {
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                        } else if (orderServicePost.client_id != null) {
                            orderServicePost.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(orderServicePost.client_id));
                            if (orderServicePost.client != null && orderServicePost.client.email != null) {
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                            } else {
                                orderServicePost.client = ApplicationController.getClientRepository().queryById((long) orderServicePost.client_id);
                                if (orderServicePost.client != null && orderServicePost.client.email != null) {
                                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                                }
                            }
                        }

                        String tipo_servico1;
                        String emitidoSuffix;
                        // Subject wording follows the order type: OS uses Emitida, others use
                        // Emitido. Example: OS number 42 gives a subject starting Ordem de serviço
                        // 42 Emitida, followed by the fixed trailing phrase.
                        if (orderServicePost.tipo_servico != null && orderServicePost.tipo_servico.equals("OS")) {
                            tipo_servico1 = "Ordem de serviço ";
                            emitidoSuffix = " Emitida ";

                        } else {
                            tipo_servico1 = "Orçamento ";
                            emitidoSuffix = " Emitido ";;
                        }

                        // Without an order number, the number is left out of the subject.
                        if (orderServicePost.serviceOrderId != null) {
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, tipo_servico1 + orderServicePost.serviceOrderId + emitidoSuffix + "via ACME");
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, tipo_servico1 + emitidoSuffix + "via ACME");
                        }

                        // fileURi stays null for unsynced orders, so they get no attachment.
                        if (fileURi != null) {
                            emailIntent.putExtra(Intent.EXTRA_STREAM, fileURi);
                        }

                        ctx.startActivity(Intent.createChooser(emailIntent, "Envio de  email..."));
                    } else {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                } catch (IOException e) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erro ao enviar email", Toast.LENGTH_LONG).show();
                        }
                    });

                    // An IOException from building the URL, downloading or writing the file ends
                    // the action with an error message, and no chooser opens.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Unlike sendEmail, this only shows a message for unsynced orders, since the PDF it shares is
     * always downloaded from the web link built for the synced order.
     */
    private void shareWithFile(final long id) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                final ServiceOrder orderServicePost = serviceOrderRepository.queryByIdFull(id);

                if (orderServicePost.client == null && orderServicePost.client_id != null) {
                    orderServicePost.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(orderServicePost.client_id));
                }

                URL url;

                // Only a synced order can be shared as PDF; the final else posts a message asking
                // the user to sync.
                if (orderServicePost.isSync()) {

                    try {
                        String tipo_servico;
                        if (orderServicePost.tipo_servico != null && orderServicePost.tipo_servico.equals("OS")) {
                            tipo_servico = "Ordemdeservico";;
                        } else {
                            tipo_servico = "Orcamento";
                        }
                        File file = new File(Environment.getExternalStorageDirectory(), tipo_servico+orderServicePost.serviceOrderId + ".pdf");
                        String base_https = Constants.WEB_APP_URL + "/public/preview/ordem-servico/";
                        String token = generateLinkBase(orderServicePost.id);
                        String ending = "/pdf";
                        String link = base_https + token + ending;
                        url = new URL(link);

                        int hasPermission = PackageManager.PERMISSION_GRANTED;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                        // As in sendEmail, missing permission notifies the listener with type 200
                        // and shows a message instead of downloading.
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            listener.onEvent(200);
                        }

                        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                            // Each share downloads the file again; FileOutputStream truncates any
                            // earlier file of the same name.
                            try (InputStream is = url.openStream();
                                 FileOutputStream fos = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");
                                int byteread;
                                byte[] buffer = new byte[1024];
                                while ((byteread = is.read(buffer)) > -1) {
                                    fos.write(buffer, 0, byteread);
                                }
                            }

                            Uri fileURi = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);

                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("application/pdf");

                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Recipient lookup follows the same order as in sendEmail.
                            if (orderServicePost.client != null && orderServicePost.client.email != null) {
                                sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                            } else if (orderServicePost.client_id != null) {
                                orderServicePost.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(orderServicePost.client_id));
                                if (orderServicePost.client != null && orderServicePost.client.email != null) {
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                                } else {
                                    orderServicePost.client = ApplicationController.getClientRepository().queryById((long) orderServicePost.client_id);
                                    if (orderServicePost.client != null && orderServicePost.client.email != null) {
                                        sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{orderServicePost.client.email});
                                    }
                                }
                            }

                            String tipo_servico1;
                            String emitidoSuffix;
                            if (orderServicePost.tipo_servico != null && orderServicePost.tipo_servico.equals("OS")) {
                                tipo_servico1 = "Ordem de serviço ";
                                emitidoSuffix = " Emitida ";

                            } else {
                                tipo_servico1 = "Orçamento ";
                                emitidoSuffix = " Emitido ";;
                            }

                            if (orderServicePost.serviceOrderId != null) {
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, tipo_servico1 + orderServicePost.serviceOrderId + emitidoSuffix + "via ACME");
                            } else {
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, tipo_servico1 + emitidoSuffix + "via ACME");
                            }

                            if (fileURi != null) {
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, fileURi);
                            }

                            // The chooser offers any app that accepts application/pdf.
                            ctx.startActivity(Intent.createChooser(sharingIntent, "Compartilhamento via PDF..."));
                        } else {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    } catch (IOException e) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Erro ao enviar PDF", Toast.LENGTH_LONG).show();
                            }
                        });

                        e.printStackTrace();
                    }

                } else {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Sincronize para compartilhar os dados da Ordem de serviço!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }


    // Token: raw-deflated query string, Base64, reversed, with '+' and '/' escaped
    private String generateLinkBase(long id) {

        // Returns null when the order has no syncId, after posting a message, or when any step
        // throws.
        String token = null;
        try {
            // Reloads the order itself, so callers pass only the local id; the token encodes
            // syncId, not that local id.
            ServiceOrder os = serviceOrderRepository.queryByIdFull(id);
            // Order never synced, so there is no code to encode. The message is posted to the UI
            // thread because sendEmail and shareWithFile call this from a worker thread.
            if (os.syncId == null || os.syncId == 0) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, R.string.msg_os_share_message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // Example: syncId 57 and company id 3 give the plain text codigo=57&empresa=3
                // before compression.
                String stringToEncrypt = "codigo=" + os.syncId.toString() + "&empresa=" + ProfileUtils.getFromPrefs(ctx).getId_empresa();
                // nowrap set to true gives raw deflate data without the zlib header and checksum,
                // and BEST_COMPRESSION gives the smallest output.
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);

                // Sized to the input length as a first guess; ByteArrayOutputStream grows if the
                // output is larger.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(stringToEncrypt.getBytes(Charsets.UTF_8).length);
                byte[] tmp = new byte[1024];

                deflater.setInput(stringToEncrypt.getBytes(Charsets.UTF_8));
                deflater.finish();

                // After finish() marks all input as supplied, deflate is called until finished()
                // reports the whole stream written; each call fills up to 1024 bytes of tmp.
                while (!deflater.finished()) {
                    int size = deflater.deflate(tmp);
                    baos.write(tmp, 0, size);
                }
                // end() releases the native memory held by the Deflater.
                deflater.end();
                baos.close();

                // NO_WRAP keeps the Base64 text on one line so it can sit inside a URL path.
                String encoded = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
                token = new StringBuilder(encoded).reverse().toString();
                // Each character is matched through a class to avoid regex meaning. In the second
                // replacement the dollar signs are escaped, since $ marks a group reference, so
                // each / becomes the literal $-$ and each + becomes @-@; any = padding stays as it
                // is.
                token = token.replaceAll("[+]", "@-@").replaceAll("[/]", "\\$-\\$");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Shares a text message with the web preview link; unlike the PDF actions it runs on the
     * calling UI thread and needs no permission or download.
     */
    private void share(long id) {
        try {
            ServiceOrder os = serviceOrderRepository.queryByIdFull(id);
            // An order without syncId has no link to share, so only a message is shown.
            if (os.syncId == null || os.syncId == 0) {
                Toast.makeText(ctx, R.string.msg_os_share_message, Toast.LENGTH_SHORT).show();
            } else {
                String tipo_servico;
                String emitidoSuffix;
                // generateLinkBase reloads the same order by this id to build the token.
                String token = generateLinkBase(id);
                if (os.tipo_servico != null && os.tipo_servico.equals("OS")) {
                    tipo_servico = "Ordemdeservico ";
                    emitidoSuffix = " Emitida ";

                } else {
                    tipo_servico = "Orcamento ";
                    emitidoSuffix = " Emitido ";;
                }

                // Message layout: type and number, a line break, the issued word and the fixed
                // phrase, another line break, then the preview link ending in / rather than /pdf.
                // Example: OS number 42 starts with Ordemdeservico 42.
                String carriage_return = " \n";
                String msg_tipo_servico = tipo_servico + os.serviceOrderId + carriage_return +emitidoSuffix+ " via ACME" + carriage_return + " " + Constants.WEB_APP_URL + "/public/preview/ordem-servico/" + token + "/";
                String sh_tipo_servico = "";

                // The subject uses the accented display words, while the message body above uses
                // the unaccented ones.
                if (os.tipo_servico != null && os.tipo_servico.equals("OS")) {
                    sh_tipo_servico = "Ordem de serviço ";

                } else {
                    sh_tipo_servico = "Orçamento ";;
                }


                Intent sendIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, msg_tipo_servico)
                        .setType("text/plain");

                if (os.serviceOrderId != null) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, sh_tipo_servico+os.serviceOrderId + emitidoSuffix + "via ACME");
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, sh_tipo_servico+emitidoSuffix + "via ACME");
                }

                ctx.startActivity(Intent.createChooser(sendIntent, "Compartilhar ordem de serviço com..."));
            }
        } catch (Exception e) {
            // A failure while loading the order or building the share shows an error message
            // instead of a chooser.
            Toast.makeText(ctx, R.string.msg_os_share_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The base adapter uses this id to find each row's SwipeLayout; generateView and fillValues
     * look it up the same way.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Holds the row views that fillValues finds by id before writing the order's data into them.
     */
    static class ViewHolder {
        TextView codigoPedido;
        TextView nomePedido;
        TextView documentoPedido;
        TextView valorPedido;
        TextView dataPedido;
        FrameLayout statusPedido;
        ImageView contasPedidos;
        ImageView estoquePedidos;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * pedidosFiltered is only replaced on the UI thread.
     */
    private class PedidoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty term resets the shown list to the full list object itself, not a
            // copy.
            if (constraint == null || constraint.length() == 0) {

                results.values = pedidos;
                results.count = pedidos.size();

            } else {

                List<ServiceOrder> ordensFiltradas = new ArrayList<ServiceOrder>();
                // The term and each name are lower-cased, so name matching ignores case.
                String termoBusca = constraint.toString().toLowerCase();

                for (ServiceOrder pedido : pedidos) {

                    // A name match adds the order and skips the number test, so an order matching
                    // both is added once. Example: term 12 matches a client named Loja 12 by name,
                    // and order number 1234 because 1234 contains 12.
                    if (pedido.clientName != null && pedido.clientName.toLowerCase().contains(termoBusca)) {
                        ordensFiltradas.add(pedido);
                        continue;
                    } else if(pedido.serviceOrderId != null) {
                        if (pedido.serviceOrderId.toString().contains(termoBusca)) {
                            ordensFiltradas.add(pedido);
                        }
                    }
                }

                results.values = ordensFiltradas;
                results.count = ordensFiltradas.size();
            }

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering always stores a List of
            // ServiceOrder in values.
            pedidosFiltered = (List<ServiceOrder>) results.values;
            notifyDataSetChanged();
        }
    }

}
