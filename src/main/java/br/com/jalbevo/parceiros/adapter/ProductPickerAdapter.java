/*
 * Shows products or services in plain rows for picking, with the same row layout, text formats and
 * search as the product list. The caller's list serves as both the full list and the filtered
 * view, so removals change that list. Counts, items, ids and rows read the filtered view.
 * ProdutoFilter searches the full list by description or code, and publishResults swaps in the
 * filtered view and redraws.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductPickerAdapter extends BaseAdapter implements Filterable {

    private ProdutoFilter filter;
    private List<Product> products;
    private List<Product> productsFiltered;
    /**
     * Fixed for the adapter's lifetime, so recycled rows never need their icon reset.
     */
    private boolean isProduct;
    private NumberFormat numberFormat;
    private LayoutInflater inflater;

    public ProductPickerAdapter(Context ctx, List<Product> products, boolean isProduct) {
        this.numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        this.products = products;
        this.productsFiltered = products;
        this.isProduct = isProduct;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // New rows are inflated and their views looked up once; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_produto, parent,
                    false);
            vh = new ViewHolder();
            vh.nomeProduto = (TextView) convertView.findViewById(R.id.nome_produto);
            vh.codigoProduto = (TextView) convertView.findViewById(R.id.codigo_produto);
            vh.precoProduto = (TextView) convertView.findViewById(R.id.preco_produto);
            vh.estoqueProduto = (TextView) convertView.findViewById(R.id.estoque_produto);
            vh.iconeProdutoServico = (ImageView) convertView.findViewById(R.id.icon4);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (!isProduct) {
            vh.iconeProdutoServico.setImageResource(R.drawable.services_icon_tools);
        }

        Product product = productsFiltered.get(position);

        vh.nomeProduto.setText(product.description);

        // Shows "Cód.:" plus the code, or "Cód.:-" when the code is null or empty.
        if (product.code != null && !product.code.isEmpty()) {
            vh.codigoProduto.setText("Cód.:".concat(product.code));
        } else {
            vh.codigoProduto.setText("Cód.:-");
        }

        // Built on each call; "#.##" with US symbols prints a stock of 7.25 as "7.25", 4.0 as "4"
        // and 0.129 as "0.13".
        final DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);

        // Brazilian currency format, so 9.9 shows as R$ 9,90.
        vh.precoProduto.setText(numberFormat.format(product.price));

        if (product.estoque_produto != null) {
            // Resources come from the parent view because the adapter keeps no Context.
            vh.estoqueProduto.setText(parent.getResources()
                    .getString(R.string.estoque_label)
                    .concat(" " + formatter.format(Double.valueOf(product.estoque_produto))));
        } else {
            vh.estoqueProduto.setText(parent.getResources()
                    .getString(R.string.estoque_label)
                    .concat(" " + parent.getResources().getString(R.string.zeroes_estoque)));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nomeProduto;
        TextView codigoProduto;
        TextView estoqueProduto;
        TextView precoProduto;
        ImageView iconeProdutoServico;
    }

    /**
     * Both fields take the caller's list and the list redraws at once.
     */
    public void refreshData(List<Product> products) {
        this.products = products;
        this.productsFiltered = products;
        notifyDataSetChanged();
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * When both fields are one list, the second remove finds nothing and changes nothing.
     */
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

            // An empty or null query restores the full list as the filtered view.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = products;
                filterResults.count = products.size();
            } else {
                List<Product> resultsList = new ArrayList<Product>();
                String filterString = charSequence.toString().toLowerCase();

                for (Product p : products) {
                    String description = p.description;
                    // A null code is treated as empty, and both sides are lowercased, so "PAR"
                    // matches description "Parafuso".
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
            // Runs on the UI thread after performFiltering has finished on a worker thread.
            productsFiltered = (List<Product>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
