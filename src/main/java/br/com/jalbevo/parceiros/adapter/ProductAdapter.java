/*
 * Shows products or services in swipeable rows, where a left drag reveals a trash button that
 * soft-deletes the product through the product repository. The adapter copies the caller's list
 * into a full list and a filtered view; counts, items, ids and rows all read the filtered view,
 * and ProdutoFilter replaces it with matches on description or code. generateView builds a row and
 * its swipe listener, fillValues rebinds it on every show, and the two share closing, clickedSwipe
 * and positionClosing so the tap that ends a swipe-close is not taken as an item click.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Product;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseSwipeAdapter implements Filterable {

    private ProductAdapter.ProdutoFilter filter;
    private List<Product> products, productsFiltered;
    /**
     * Set by onStartClose and cleared when the closing row is tapped; with positionClosing it
     * tells the tap handler that a swipe-close is in progress.
     */
    private boolean closing = false;
    /**
     * Set when a tap is forwarded as an item click and cleared only by the tap handler.
     */
    private boolean clickedSwipe = false;
    private int positionClosing;
    /**
     * When false, every row's icon switches to the services drawable.
     */
    private boolean isProduct;
    private NumberFormat numberFormat;
    private LayoutInflater inflater;
    /**
     * The last permission toast shown, kept so that a new one can cancel it.
     */
    private Toast customtoast;
    private Context ctx;

    public ProductAdapter(Context ctx, List<Product> products, boolean isProduct) {
        this.numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // Both lists are separate copies, so removals here do not change the caller's list.
        this.products = new ArrayList<>(products);
        this.productsFiltered = new ArrayList<>(products);
        this.isProduct = isProduct;
        this.ctx = ctx;
        filter = new ProdutoFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return productsFiltered.size();
    }

    @Override
    public Product getItem(int position) {
        return productsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return productsFiltered.get(position).id;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // fillValues runs on every bind, so the holder, views and listeners are looked up and set
        // again each time rather than read back from the tag.
        ViewHolder vh = new ViewHolder();
        vh.nomeProduto = (TextView) convertView.findViewById(R.id.nome_produto);
        vh.codigoProduto = (TextView) convertView.findViewById(R.id.codigo_produto);
        vh.precoProduto = (TextView) convertView.findViewById(R.id.preco_produto);
        vh.estoqueProduto = (TextView) convertView.findViewById(R.id.estoque_produto);
        vh.iconeProdutoServico = (ImageView) convertView.findViewById(R.id.icon4);
        convertView.setTag(vh);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        // Taps on a closed row are forwarded to the ListView as item clicks
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on a closed row are acted on; a tap on an open row does nothing here.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    // With no close in progress the tap is forwarded and clickedSwipe is set. With
                    // a close in progress on another row it is forwarded too, and the flags stay
                    // unchanged. The forwarded click carries a new row built by the list's
                    // adapter, and this row must sit in a ListView for the casts to work.
                    if (closing == false) {
                        clickedSwipe = true;
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (closing == false && clickedSwipe == true) {
                        clickedSwipe = false;
                        ((ListView) convertView.getParent()).performItemClick(
                                ((ListView) convertView.getParent()).getAdapter().getView(position, null, null),
                                position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        // Reached when closing is true and the tap is on the closing row. The tap
                        // that ends a swipe-close is swallowed, and both flags reset so the next tap
                        // clicks normally.
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        // Only services change the icon; product rows keep the layout's default icon.
        if (!isProduct) {
            vh.iconeProdutoServico.setImageResource(R.drawable.services_icon_tools);
        }

        Product product = productsFiltered.get(position);

        vh.nomeProduto.setText(product.description);

        if (product.code != null && !product.code.isEmpty()) {
            // Code "A12" shows as "Cód.:A12"; a null or empty code shows as "Cód.:-".
            vh.codigoProduto.setText("Cód.:".concat(product.code));
        } else {
            vh.codigoProduto.setText("Cód.:-");
        }

        // Stock uses a dot separator, no trailing zeros and at most two decimals: 12.5 shows as
        // "12.5", 10.0 as "10" and 3.456 as "3.46".
        NumberFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);

        // The price uses the Brazilian currency format, so 1234.5 becomes R$ 1.234,50.
        vh.precoProduto.setText(numberFormat.format(product.price));

        // A null stock shows the label followed by the zeroes_estoque string instead of a number.
        if (product.estoque_produto != null) {
            vh.estoqueProduto.setText(this.ctx.getResources()
                    .getString(R.string.estoque_label)
                    .concat(" " + formatter.format(Double.valueOf(product.estoque_produto))));
        } else {
            vh.estoqueProduto.setText(this.ctx.getResources()
                    .getString(R.string.estoque_label)
                    .concat(" " + this.ctx.getResources().getString(R.string.zeroes_estoque)));
        }

        // The trash button lies in bottom_wrapper_right, the view that the left drag set in
        // generateView reveals.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProduto(position);
            }
        });
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final View v = inflater.inflate(R.layout.row_produto, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        // LayDown keeps the revealed view fixed underneath while the surface slides over it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records that a close has started. The next tap on this row is then treated as
                // the end of that swipe.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }
        });

        return v;
    }

    static class ViewHolder {
        TextView nomeProduto;
        TextView codigoProduto;
        TextView estoqueProduto;
        TextView precoProduto;
        ImageView iconeProdutoServico;
    }

    /**
     * Without the edit permission from UserUtils, this only shows a message. With it, the product
     * is reloaded by id, refused if it is already synced, and otherwise flagged deleted, marked
     * for sync and saved. It is then dropped from both lists so its row disappears.
     */
    private void deleteProduto(int position) {


        if (UserUtils.isMainProductEditActive(this.ctx)) {

            Product product = ApplicationController
                    .getProductRepository()
                    .queryById(productsFiltered.get(position).id);


            if (product.alreadySync()) {
                Toast.makeText(this.ctx, R.string.msg_produto_delete_error, Toast.LENGTH_LONG).show();
                return;
            }

            // The record stays in the repository with deleted set to "Sim" and sync set to true;
            // it is not removed.
            product.deleted = "Sim";
            product.sync = true;
            ApplicationController.getProductRepository().save(product);
            Toast.makeText(this.ctx, R.string.msg_produto_delete_success, Toast.LENGTH_LONG).show();
            // both lists may be the same instance, so remove by object
            Product removed = productsFiltered.get(position);
            products.remove(removed);
            productsFiltered.remove(removed);
            notifyDataSetChanged();
        } else {
            // Cancelling the previous toast means repeated taps show one message instead of a
            // queue of them.
            if (this.customtoast != null) {
                this.customtoast.cancel();
            }
            this.customtoast = Toast.makeText(this.ctx, "Você não tem permissão para alterar produtos entre em contato com o seu administrador.", Toast.LENGTH_LONG);
            this.customtoast.show();
        }




    }

    /**
     * Unlike the constructor, which copies, this stores the caller's list in both fields, so later
     * removals also change the caller's list.
     */
    public void refreshData(List<Product> products) {
        this.products = products;
        this.productsFiltered = products;
        notifyDataSetChanged();
    }

    /**
     * Returns the full, unfiltered list.
     */
    public List<Product> getProducts() {
        return products;
    }

    public void remove(Product object) {
        products.remove(object);
        productsFiltered.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ProdutoFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();

            // An empty or null query makes the filtered view the full list itself, so both fields
            // then refer to one list.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = products;
                filterResults.count = products.size();
            } else {
                List<Product> resultsList = new ArrayList<Product>();
                String filterString = charSequence.toString().toLowerCase();

                for (Product p : products) {
                    String description = p.description;
                    // A null code counts as empty, so such products match on description only;
                    // query "ab" matches description "Cabo" or code "AB-1".
                    String code = p.code == null ? "" : p.code;
                    if (description.toLowerCase().contains(filterString) || code.toLowerCase().contains(filterString)) {
                        resultsList.add(p);
                    }
                }

                filterResults.values = resultsList;
                filterResults.count = resultsList.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // performFiltering runs on a worker thread and this runs on the UI thread, so the swap
            // and the redraw happen where the list is drawn.
            productsFiltered = (List<Product>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
