/*
 * Backs a filterable list of price lists, with one text row per entry showing its name. The
 * adapter keeps the full list and a filtered view. Every count, item, id and row reads the
 * filtered view, which starts as the same list. PriceListFilter builds a new filtered list from
 * the full one by a case-insensitive name match, swaps it in on publish, and then tells the list
 * to redraw.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.PriceList;

import java.util.ArrayList;
import java.util.List;

public class PriceListAdapter extends BaseAdapter implements Filterable {

    private PriceListFilter filter;
    /**
     * The full list as given by the caller; the filter always searches this one, never the
     * filtered view.
     */
    private List<PriceList> priceLists;
    private List<PriceList> priceListsFiltered;
    private LayoutInflater inflater;

    public PriceListAdapter(Context ctx, List<PriceList> priceLists) {
        this.priceLists = priceLists;
        this.priceListsFiltered = priceLists;
        filter = new PriceListFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return priceListsFiltered.size();
    }

    @Override
    public PriceList getItem(int position) {
        return priceListsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the filtered position, so after a search position 0 may map to any
        // entry's id.
        return priceListsFiltered.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new row is inflated and its name view looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_price_list, parent,
                    false);
            vh = new ViewHolder();
            vh.namePriceList = (TextView) convertView.findViewById(R.id.text_list_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PriceList priceList = priceListsFiltered.get(position);

        vh.namePriceList.setText(priceList.nome_lista);


        return convertView;
    }


    static class ViewHolder {
        TextView namePriceList;
    }


    /**
     * Both fields get the caller's list and no redraw is triggered here, so callers notify the
     * adapter themselves.
     */
    public void refreshData(List<PriceList> priceLists) {
        this.priceLists = priceLists;
        this.priceListsFiltered = priceLists;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    private class PriceListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();

            // An empty or null query restores the full list itself as the filtered view.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = priceLists;
                filterResults.count = priceLists.size();
            } else {
                List<PriceList> resultsList = new ArrayList<PriceList>();
                String filterString = charSequence.toString().toLowerCase();

                for (PriceList p : priceLists) {
                    String description = p.nome_lista;
                    // Entries with a null name never match; query "TAB" matches both "Tabela A"
                    // and "tabela b".
                    if (description != null && description.toLowerCase().contains(filterString)) {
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
            priceListsFiltered = (List<PriceList>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
