/*
 * Shows estimates in a swipeable list. Each row is a SwipeLayout whose side panels hold delete,
 * copy, share and email buttons, and a tap on a closed row is passed to the ListView as an item
 * click. Rows always read from estimatesFiltered, which starts as the same list as estimates and
 * is replaced by EstimateFilter results or by refreshData. The share and email actions reload the
 * full estimate from EstimateRepository and build a public preview link through generateLinkBase;
 * the PDF actions run on worker threads that download the file to external storage before opening
 * a chooser. The swipe listener set in generateView and the click listener set in fillValues share
 * the closing, positionClosing and clickedSwipe fields.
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
import br.com.jalbevo.parceiros.EstimateDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.EstimateRepository;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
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
 * BaseSwipeAdapter splits row work between generateView, which builds the row structure, and
 * fillValues, which binds data and listeners; Filterable hands out the single EstimateFilter
 * created in the constructor.
 */
public class EstimateAdapter extends BaseSwipeAdapter implements Filterable {

    /**
     * Request code sent with the copy intent, so the host Activity can tell this result apart in
     * onActivityResult.
     */
    private static final int REQUEST_ORDER_FORM = 300;
    /**
     * Cast to Activity in copyEstimate and on the worker threads, so the adapter has to be built
     * with an Activity context, not any Context.
     */
    private Context ctx;
    private List<Estimate> estimates;
    /**
     * List that getCount, getItem and every row listener index into; it is the same object as
     * estimates until a non-empty filter publishes a new ArrayList.
     */
    private List<Estimate> estimatesFiltered;
    private EstimateFilter filter;
    private EstimateRepository estimateRepository;
    private LayoutInflater inflater;
    private EventListener listener;
    /**
     * Swipe-close state: the listener from generateView records which row began closing, and the
     * click handler in fillValues reads and resets these flags to decide whether a tap should open
     * the item.
     */
    private int positionClosing;
	private boolean closing=false;
	private boolean clickedSwipe=false;
	/**
	 * Formats totalValue in pt-BR currency style, with comma decimals and dot grouping, so 1234.5
	 * shows as R$ 1.234,50.
	 */
	private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public EstimateAdapter(Context ctx, List<Estimate> estimates,EventListener listener) {
        this.estimates = estimates;
        estimateRepository = ApplicationController.getEstimateRepository();
        // Both fields start as the same list reference; they only diverge after a filter with a
        // non-empty constraint runs.
        estimatesFiltered = estimates;
        this.listener = listener;
        this.ctx = ctx;
        filter = new EstimateFilter();

        //usado para construir a view
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the filtered view, so every position given to getItem, fillValues and the click
        // handlers refers to estimatesFiltered.
        return estimatesFiltered.size();
    }

    @Override
    public Estimate getItem(int position) {
        return estimatesFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the estimate's database id as the row id; the row click handler passes it on
        // through performItemClick.
        return estimatesFiltered.get(position).id;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
		// Only the row structure and swipe behaviour are set up here; text, icons and listeners
		// are bound in fillValues.
		View v = inflater.inflate(R.layout.row_pedidos_os, parent, false);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// LayDown mode keeps the action panels beneath the surface; bottom_wrapper_right is
		// attached to the left drag edge and bottom_wrapper_left to the right edge.
		swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
		swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
			@Override
			public void onStartClose(SwipeLayout swipeLayout) {
				// Records that a close has started and on which row, so the tap that follows on
				// that row can be treated as ending the swipe rather than opening the item.
				positionClosing=position;
				closing=true;
			}
			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			}
		});

        return v;
    }



    @Override
    public void fillValues(final int position, final View v) {
        // A new holder is filled on each bind and stored as the view tag; the views are looked up
        // again every time.
        final ViewHolder holder = new ViewHolder();

        holder.codigoPedido = (TextView) v.findViewById(R.id.codigo_pedido);
        holder.nomePedido = (TextView) v.findViewById(R.id.nome_pedido);
        holder.documentoPedido = (TextView) v.findViewById(R.id.documento_pedido);
        holder.valorPedido = (TextView) v.findViewById(R.id.valor_pedido);
        holder.dataPedido = (TextView) v.findViewById(R.id.data_pedido);
        holder.statusPedido = (FrameLayout) v.findViewById(R.id.status_pedido);
        holder.contasPedidos = (ImageView) v.findViewById(R.id.contas_pedidos);
        holder.estoquePedidos = (ImageView) v.findViewById(R.id.estoque_pedidos);

        v.setTag(holder);

		//quick access buttons
		v.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button listeners read estimatesFiltered when clicked, using the captured
				// position, so they act on whatever estimate is at that index at tap time.
				deleteEstimate(estimatesFiltered.get(position).id);
			}
		});


		v.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				copyEstimate(estimatesFiltered.get(position).id);
			}
		});
		v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View sharedView) {
				// The popup is anchored to the whole row view v, not to the share button that was
				// tapped.
				PopupMenu popupMenu=new PopupMenu(ctx,v);
				popupMenu.inflate(R.menu.share_context);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The link option shares a preview URL as text, and the pdf option
						// downloads and attaches the file; cancel and unknown items return false,
						// which reports the click as not handled.
						switch (item.getItemId()) {
							case R.id.action_link_ant_text:
								share(estimatesFiltered.get(position).id);
								return true;
							case R.id.action_pdf:
								shareWithFile(estimatesFiltered.get(position).id);
								return true;
							case R.id.action_cancel:

								return false;
							default:
								return false;
						}
					}
				});
				popupMenu.show();
			}
		});
		v.findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmail(estimatesFiltered.get(position).id);
			}
		});

		// The surface click listener below uses the shared flags so that a tap which only closes a
		// swiped row does not also open the estimate.
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View swipeView) {
				// Only taps on a fully closed row count; taps while a panel is open do nothing.
				if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
					// With no close pending, the tap opens the item through the parent ListView's
					// performItemClick, passing a freshly built row view from getView(position,
					// null, null). A pending close on a different row also opens this one and
					// leaves the flags set.
					if(!closing) {
						clickedSwipe = true;
						((ListView) v.getParent()).performItemClick(((ListView) v.getParent()).getAdapter().getView(position, null, null), position, ((ListView) v.getParent()).getAdapter().getItemId(position));
					}
					else if (positionClosing != position) {
						((ListView) v.getParent()).performItemClick(((ListView) v.getParent()).getAdapter().getView(position, null, null), position, ((ListView) v.getParent()).getAdapter().getItemId(position));
					}else {
						// This branch is reached only when closing is true for this same row, so
						// the test fails and the tap just clears both flags, swallowing the tap
						// that ended the swipe.
						if (!closing && clickedSwipe) {
							clickedSwipe=false;
							((ListView) v.getParent()).performItemClick(((ListView) v.getParent()).getAdapter().getView(position, null, null), position, ((ListView) v.getParent()).getAdapter().getItemId(position));
						}
						else {
							clickedSwipe=false;
							closing=false;
							/*prevent opening item screen in this swipe close condition*/
						}
					}
				}
			}
		});

        // Data binding starts here and reads the same filtered list as the listeners above.
        Estimate estimate = estimatesFiltered.get(position);

        String identificadorPedido = "";

        // The estimate code appears in bold only when id_orcamento is non-null and non-zero;
        // otherwise the code view gets an empty string.
        if(estimate.id_orcamento!=null && estimate.id_orcamento.intValue()!=0)
            identificadorPedido+="<strong>"+estimate.id_orcamento+"</strong> ";

        holder.codigoPedido.setText(Html.fromHtml(identificadorPedido));
        holder.nomePedido.setText(estimate.clientName);


        // Shows the CPF for a person client and the CNPJ otherwise. If the client object isn't
        // loaded but client_id is set, it is looked up by string id through queryoneById, then by
        // long id through queryById, and the result is stored on the estimate so later binds skip
        // the lookup.
        if(estimate.client!=null){
            holder.documentoPedido.setVisibility(View.VISIBLE);
            if(estimate.client.isPerson()){
                holder.documentoPedido.setText(estimate.client.cpf);
            }else {
                holder.documentoPedido.setText(estimate.client.cnpj_cliente);
            }
        } else if(estimate.client_id != null) {
            estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
            if (estimate.client == null) {
                estimate.client = ApplicationController.getClientRepository().queryById((long) estimate.client_id.intValue());
            }
            if (estimate.client != null) {
                holder.documentoPedido.setVisibility(View.VISIBLE);
                if (estimate.client.isPerson()) {
                    holder.documentoPedido.setText(estimate.client.cpf);
                } else {
                    holder.documentoPedido.setText(estimate.client.cnpj_cliente);
                }
            } else{
                // The document view is hidden when neither lookup finds the client, and also when
                // there is no client_id at all.
                holder.documentoPedido.setVisibility(View.GONE);
            }
        }else{
            holder.documentoPedido.setVisibility(View.GONE);
        }


        // A null or empty date sets empty text, so the view never keeps a date from an earlier
        // bind.
        if(estimate.date!=null && !estimate.date.isEmpty()){
            holder.dataPedido.setText(DateUtils.fromTimestampFull(estimate.date));
        } else {
            holder.dataPedido.setText("");
        }

		holder.valorPedido.setText(numberFormat.format(estimate.totalValue));


        // Each flag icon shows only when its field equals 1; null or any other value hides it.
        if(estimate.estoque_pedido!=null && estimate.estoque_pedido.equals(1)){
            holder.estoquePedidos.setVisibility(View.VISIBLE);
        }else{
            holder.estoquePedidos.setVisibility(View.GONE);
        }

        if(estimate.contas_pedido!=null && estimate.contas_pedido.equals(1)){
            holder.contasPedidos.setVisibility(View.VISIBLE);
        }else{
            holder.contasPedidos.setVisibility(View.GONE);
        }

        // Any status not matched below, including the open state, keeps this open indicator; for
        // example "Atendido" selects the paid indicator and "Em Andamento" the overdue one.
        int statusOrder = R.drawable.bg_lancamento_aberto_indicator;

        switch (estimate.status) {
			case "Em Andamento":
                statusOrder = R.drawable.bg_lancamento_atrasado_indicator;
                break;
            case "Atendido":
                statusOrder = R.drawable.bg_lancamento_pago_indicator;
                break;
            case "Agrupado":
                statusOrder = R.drawable.bg_lancamento_agrupado_indicator;
                break;
            case "Cancelado":
                statusOrder = R.drawable.bg_lancamento_cancelado_indicator;
                break;
        }

        holder.statusPedido.setBackgroundResource(statusOrder);
    }

    static class ViewHolder {
        //Codigo do pedido
        TextView codigoPedido;
        //Nome do cliente do pedido
        TextView nomePedido;
        //Documento do cliente do pedido
        TextView documentoPedido;
        //Data de emissao do pedido
        TextView dataPedido;
        //Valor total do pedido
        TextView valorPedido;
        //Status do pedido
        FrameLayout statusPedido;
        /**
         * Flag icons, toggled from contas_pedido and estoque_pedido in fillValues.
         */
        ImageView contasPedidos;
        ImageView estoquePedidos;
    }

    //Atualizar os dados ja exibidos na lista
    public void refreshData(List<Estimate> estimates){
        // Both fields get the same new list, so any active filter result is dropped until the
        // filter runs again.
        this.estimates = estimates;
        this.estimatesFiltered = estimates;
        this.notifyDataSetChanged();
    }

    //Metodo usado para remover um item especifico da lista que esta exibindo
    public void remove(Estimate estimate) {
        this.estimates.remove(estimate);
        this.estimatesFiltered.remove(estimate);
        this.notifyDataSetChanged();
    }

    //Funcoes para ativar o filtro
    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class EstimateFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so the result list is only assigned to estimatesFiltered on the UI thread.
            FilterResults result = new FilterResults();

            // A null or empty constraint returns the estimates list itself, not a copy, so
            // publishing it makes estimatesFiltered the same object as estimates again.
            if (constraint != null && constraint.length() != 0) {

                List<Estimate> filteredEstimates = new ArrayList<>();
                // Matching is a case-insensitive substring test on clientName, or a plain
                // substring test on the digits of id_orcamento; for example "12" keeps estimate
                // 3120 and any client whose name contains "12".
                String searchConstraint = constraint.toString().toLowerCase();

                for (Estimate estimate : estimates) {

                    //Fazer a busca por nome do cliente ou codigo do orcamento
                    if (estimate.clientName!=null && estimate.clientName.toLowerCase().contains(searchConstraint)) {
                        filteredEstimates.add(estimate);
                    }
                    else if(estimate.id_orcamento!=null && estimate.id_orcamento.toString().contains(searchConstraint)){
                        filteredEstimates.add(estimate);
                    }

                }

                result.values = filteredEstimates;
                result.count = filteredEstimates.size();
            }else {
                result.values = estimates;
                result.count = estimates.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Unchecked cast; performFiltering always stores a List<Estimate> in values.
            estimatesFiltered = (List<Estimate>) results.values;
            notifyDataSetChanged();
        }

    }

    //===================== Funcoes gerais para o pedido ==============================
    private void deleteEstimate(long estimateId) {
        // Already-synced estimates are refused with an error toast. A local one is saved with
        // deleted and sync set to true; the adapter's own lists are not changed here.
        Estimate estimate = estimateRepository.queryById(estimateId);

        if (estimate.alreadySync()) {
            Toast.makeText(ctx, R.string.msg_orcamento_delete_error, Toast.LENGTH_LONG).show();
        } else {
            estimate.deleted = true;
            estimate.sync = true;
            estimateRepository.save(estimate);

            Toast.makeText(ctx, R.string.msg_orcamento_delete_success, Toast.LENGTH_LONG).show();


        }
    }

    private void copyEstimate(long estimateId){
        // Opens the detail screen with the estimate id and make_copy set to true; the result comes
        // back to the host Activity under REQUEST_ORDER_FORM.
        Intent editItemIntent = new Intent(ctx, EstimateDetailActivity.class)
                .putExtra("pedido_id", estimateId)
                .putExtra("make_copy", true);
        ((Activity) ctx).startActivityForResult(editItemIntent, REQUEST_ORDER_FORM);
    }

    private void sendEmail(final Long id){
        // Runs on a new thread because it queries the repository, downloads the PDF over the
        // network and writes a file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The full estimate is loaded; if its client isn't attached, one lookup by
                // client_id is tried before the HTML body is built.
                Estimate estimate = estimateRepository.queryByIdFull(id);
                if(estimate.client==null && estimate.client_id!=null){
                    estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
                }

                String html = HtmlUtils.generateSimpleOrcamentoHtml(ctx,estimate);

                try {
                    // Target file sits in the external storage root and is named after
                    // id_orcamento, so estimate 57 writes orcamento57.pdf, replacing any file with
                    // that name.
                    File file = new File(Environment.getExternalStorageDirectory(), "orcamento"+estimate.id_orcamento+".pdf");
                    URL url = null;
                    String urlLink = Constants.WEB_APP_URL + "/public/preview/orcamento/"+generateLinkBase(id)+"/pdf";

                    url = new URL(urlLink);

                    // Below Jelly Bean the read permission counts as granted; otherwise it is
                    // checked, and when it is missing the listener is told and the user gets a
                    // toast instead of the chooser.
                    int hasPermission = PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    if(hasPermission!= PackageManager.PERMISSION_GRANTED){
                        //pede ao host para solicitar a permissao de leitura
                        listener.onEvent(200);
                    }

                    if(hasPermission == PackageManager.PERMISSION_GRANTED){
                        Uri uri = null;
                        // Only synced estimates get the PDF attachment; an unsynced one still
                        // opens the chooser with the text body and no stream, after a toast posted
                        // to the UI thread.
                        if(estimate.isSync()) {
                            try (InputStream input = url.openStream();
                                 FileOutputStream output = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");

                                byte data[] = new byte[1024];
                                int count;
                                // Copies 1 KB chunks until read returns -1; try-with-resources
                                // closes both streams even when the download fails partway.
                                while ((count = input.read(data)) > -1) {
                                    output.write(data, 0, count);
                                }
                            }
                            // The authority is the package name plus ".provider", which has to
                            // match the FileProvider declared in the manifest or getUriForFile
                            // throws.
                            uri = FileProvider.getUriForFile(ctx,ctx.getApplicationContext().getPackageName()+".provider", file);
                        }else{
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Orçamento não sincronizado anexo não será enviado", Toast.LENGTH_LONG).show();

                                }
                            });
                        }

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/html");
                        // The HTML is flattened to plain text with Html.fromHtml before going into
                        // EXTRA_TEXT, even though the type is text/html.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html).toString());
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // The recipient comes from the attached client; if none is attached, one
                        // more lookup by client_id is tried, and only a non-null email is added.
                        if(estimate.client!=null){
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {estimate.client.email});
                        }else if(estimate.client_id!=null) {
                            estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
                            if (estimate.client != null) {
                                if (estimate.client.email != null) {
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{estimate.client.email});
                                }
                            }
                        }
                        // The subject includes id_orcamento when it is known, and otherwise uses
                        // the generic wording.
                        if(estimate.id_orcamento!=null) {

                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento "+estimate.id_orcamento+" Emitido via Acme");
                        }else{
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento Emitido via Acme");
                        }

                        if(uri!=null)
                        emailIntent.putExtra(Intent.EXTRA_STREAM,uri);


                        ctx.startActivity(Intent.createChooser(emailIntent, "Envio de  email..."));

                    }else{

                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(ctx, R.string.msg_pedido_send_permission_success, Toast.LENGTH_LONG).show();

                            }
                        });

                    }
                } catch (Exception e) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ctx, "Erro ao enviar email", Toast.LENGTH_LONG).show();

                        }
                    });
                    // Errors from building the URL, downloading or writing the file all end here;
                    // the toast goes through runOnUiThread because this code is on the worker
                    // thread.
                    e.printStackTrace();

                }
            }
        }).start();
    }

    /**
     * Works like sendEmail but sends only the PDF, typed application/pdf, and refuses unsynced
     * estimates with a toast instead of sending without an attachment.
     */
    private void shareWithFile(final Long id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Estimate estimate = estimateRepository.queryByIdFull(id);
                if(estimate.client==null && estimate.client_id!=null){
                    estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
                }
                if(estimate.isSync()) {
                    try {


                        File file = new File(Environment.getExternalStorageDirectory(), "orcamento" + estimate.id_orcamento + ".pdf");
                        URL url = null;
                        String urlLink = Constants.WEB_APP_URL + "/public/preview/orcamento/" + generateLinkBase(id) + "/pdf";

                        url = new URL(urlLink);
                        int hasPermission = PackageManager.PERMISSION_GRANTED;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            hasPermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            //pede ao host para solicitar a permissao de leitura
                            listener.onEvent(200);
                        }
                        if (hasPermission == PackageManager.PERMISSION_GRANTED) {

                            // Here the download always runs before the chooser, so the attachment
                            // URI is set whenever getUriForFile returns without throwing.
                            try (InputStream input = url.openStream();
                                 FileOutputStream output = new FileOutputStream(file)) {
                                System.out.println("[OK] - reading file...");

                                byte data[] = new byte[1024];
                                int count;
                                while ((count = input.read(data)) > -1) {
                                    output.write(data, 0, count);
                                }
                            }

                            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);

                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("application/pdf");
                           emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            if (estimate.client != null) {
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{estimate.client.email});
                            } else if (estimate.client_id != null) {
                                estimate.client = ApplicationController.getClientRepository().queryoneById(String.valueOf(estimate.client_id));
                                if (estimate.client != null) {
                                    if (estimate.client.email != null) {
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{estimate.client.email});
                                    }
                                }
                            }
                            if (estimate.id_orcamento != null) {

                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento " + estimate.id_orcamento + " Emitido via Acme");
                            } else {
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento Emitido via Acme");
                            }
                            if (uri != null)
                                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);


                            ctx.startActivity(Intent.createChooser(emailIntent, "Compartilhamento via PDF..."));

                        } else {

                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                public void run() {

                                    Toast.makeText(ctx, R.string.msg_pedido_send_permission_success_2, Toast.LENGTH_LONG).show();

                                }
                            });

                        }
                    } catch (Exception e) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx, "Erro ao enviar email", Toast.LENGTH_LONG).show();

                            }
                        });
                        e.printStackTrace();
                    }
                }else{
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ctx, "Sincronize para compartilhar os dados do Orçamento!", Toast.LENGTH_LONG).show();

                        }
                    });
                }
            }
        }).start();
    }

	/**
	 * Builds the opaque path segment of the preview link. It joins syncId, the company id from
	 * profile prefs and id_orcamento into a query string, raw-deflates it, Base64-encodes it
	 * without line breaks, reverses the text, and then replaces characters that would break the
	 * URL. It returns null when syncId is null or zero, or when any step throws.
	 */
	private String generateLinkBase(long id){
		String linkBase = null;
		try{
			Estimate  estimate = estimateRepository.queryByIdFull(id);
			if(estimate.syncId!=null &&estimate.syncId.intValue()!=0) {
				String codigoPedido = "codigo="+estimate.syncId.toString()+"&empresa="+ ProfileUtils.getFromPrefs(ctx).getId_empresa()+"&id_pedido="+estimate.id_orcamento;
				// Passing true for nowrap gives raw DEFLATE with no zlib header or checksum, so
				// whatever decodes this link has to inflate in nowrap mode too.
				Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(codigoPedido.getBytes(Charsets.UTF_8).length);
				byte[] buf = new byte[1024];
				deflater.setInput(codigoPedido.getBytes(Charsets.UTF_8));
				deflater.finish();
				// Drains the deflater in 1 KB chunks until finished reports true; end() then frees
				// the deflater's native memory.
				while (!deflater.finished()) {
					int n = deflater.deflate(buf);
					bos.write(buf, 0, n);
				}
				deflater.end();
				bos.close();
				byte[] ziped = bos.toByteArray();
				// Base64 output is pure ASCII, so converting it with the default charset is
				// lossless.
				String encodedZip = new String(Base64.encode(ziped, Base64.NO_WRAP));
				encodedZip = new StringBuilder(encodedZip).reverse().toString();
				encodedZip=encodedZip.replaceAll("[+]","@-@");
				// In a replaceAll replacement string "\\$" is a literal dollar sign, so '/'
				// becomes "$-$"; for example "ab/c+" ends up as "ab$-$c@-@".
				linkBase = encodedZip.replaceAll("[/]", "\\$-\\$");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return linkBase;
	}

	/**
	 * Shares a text message with the estimate number, a line break and the preview URL ending in
	 * '/'. Only estimates with a non-zero syncId get a link; others get a toast, and any exception
	 * shows a share-error toast. It runs on the calling thread because no network access is
	 * involved.
	 */
	private void share(long id){
    	try {
			Estimate estimate = estimateRepository.queryByIdFull(id);
			if(estimate.syncId!=null && estimate.syncId.intValue()!=0){
				String linkBase = generateLinkBase(id);
				Intent sendIntent = new Intent(Intent.ACTION_SEND)
						.putExtra(Intent.EXTRA_TEXT, "Orçamento " + estimate.id_orcamento + " \nEmitido via Acme \n " + Constants.WEB_APP_URL + "/public/preview/orcamento/"+linkBase+"/")
						.setType("text/plain");
				if(estimate.id_orcamento!=null) {

					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento "+estimate.id_orcamento+" Emitido via Acme");
				}else{
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Orçamento Emitido via Acme");
				}
				ctx.startActivity(Intent.createChooser(sendIntent, "Compartilhar orçamento com..."));
			}else{
				Toast.makeText(ctx, R.string.msg_orcamento_share_message, Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
    		Toast.makeText(ctx, R.string.msg_orcamento_share_error, Toast.LENGTH_SHORT).show();
    		e.printStackTrace();
		}
	}


    //===================== Interfaces para comunicacao ===============================
    public interface EventListener{
        /**
         * Host callback; the adapter only sends 200, when storage read permission is missing, and
         * it calls from a worker thread, so an implementation that touches views or asks for
         * permissions has to move to the UI thread.
         */
        void onEvent(int type);
    }
}
