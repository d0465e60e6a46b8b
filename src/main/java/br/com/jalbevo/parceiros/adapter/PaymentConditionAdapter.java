/*
 * Lists payment conditions by name in rows and filters them by a case-insensitive substring of the
 * name. The rows are bound from conditionsFiltered, which is the same object as the full list
 * until a non-empty query is published.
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
import br.com.jalbevo.parceiros.refactor.models.CondicaoPagamento;

import java.util.ArrayList;
import java.util.List;

public class PaymentConditionAdapter extends BaseAdapter implements Filterable {

    private List<CondicaoPagamento> conditionsLists;
    /**
     * What getCount, getItem, getItemId and getView read from.
     */
    private List<CondicaoPagamento> conditionsFiltered;
    private LayoutInflater inflater;
    private Filter filter;

    public PaymentConditionAdapter(Context context, List<CondicaoPagamento> conditionsLists) {
        this.conditionsLists  = conditionsLists;
        conditionsFiltered    = conditionsLists;
        this.filter           = new ConditionsListFilter();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return conditionsFiltered.size();
    }

    @Override
    public CondicaoPagamento getItem(int i) {
        return conditionsFiltered.get(i);
    }

    @Override
    public long getItemId(int i) {
        return conditionsFiltered.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Reuses a recycled row's holder from its tag, so findViewById runs only when a row is
        // inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.row_price_list, viewGroup, false);
            holder = new ViewHolder();
            holder.nameConditionsList = view.findViewById(R.id.text_list_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CondicaoPagamento condicao = conditionsFiltered.get(i);
        holder.nameConditionsList.setText(condicao.nome_condicao);

        return view;
    }

    static class ViewHolder {
        TextView nameConditionsList;
    }

    /**
     * Replaces both lists and clears any filter, but does not notify, so the caller must refresh
     * the view.
     */
    public void refreshData(List<CondicaoPagamento> conditionsLists) {
        this.conditionsLists  = conditionsLists;
        conditionsFiltered    = conditionsLists;
    }

    @Override
    public Filter getFilter() { return filter; }

    private class ConditionsListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            if (charSequence != null && charSequence.length() != 0) {
                List<CondicaoPagamento> filterList = new ArrayList<>();
                String filterPattern = charSequence.toString().toLowerCase();

                for (CondicaoPagamento condicao : conditionsLists) {
                    // Conditions with a null name never match a query, yet they still appear when
                    // the query is empty.
                    if(condicao.nome_condicao != null) {
                        if (condicao.nome_condicao.toLowerCase().contains(filterPattern)) {
                            filterList.add(condicao);
                        }
                    }
                }

                results.values = filterList;
                results.count  = filterList.size();
            } else {
                // An empty or null query gives back the full list object itself.
                results.values = conditionsLists;
                results.count  = conditionsLists.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter runs this on the main thread after performFiltering finishes on a worker
            // thread.
            conditionsFiltered = (List<CondicaoPagamento>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
