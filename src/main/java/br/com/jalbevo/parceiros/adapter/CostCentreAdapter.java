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
import br.com.jalbevo.parceiros.refactor.models.CentroDeCusto;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists CentroDeCusto entries by desc_centro_custos and filters them by a case-insensitive
 * substring of it.
 */
public class CostCentreAdapter extends BaseAdapter implements Filterable {

    private List<CentroDeCusto> centros;
    private LayoutInflater inflater;
    private List<CentroDeCusto> centrosFiltered;
    private Filter filter;

    /**
     * The caller's list is kept, not copied, and both fields start as that same object.
     */
    public CostCentreAdapter(Context context, List<CentroDeCusto> centros) {
        this.centros = centros;
        this.centrosFiltered = centros;
        this.filter = new CostCentreFilter();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    //Método que retorna a quantidade de dados
    @Override
    public int getCount() {
        return centrosFiltered.size();
    }

    @Override
    public CentroDeCusto getItem(int position) {
        return centrosFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Read from the filtered list, so ids follow the current filter result.
        return centrosFiltered.get(position).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Cria um Holder
        ViewHolder holder;

        // Pega o XML e transforma em um objeto View
        if (view == null) {
            view = inflater.inflate(R.layout.row_price_list, viewGroup, false);

            // Instancia o Holder
            holder = new ViewHolder();

            // Referencia o nameCentroList
            holder.nameCentroList = (TextView) view.findViewById(R.id.text_list_name);

            // Seta a view
            view.setTag(holder);
        } else {
            //Evita recriar o mesmo holder
            holder = (ViewHolder) view.getTag();
        }

        // Recupera o centro de custo do adapter
        CentroDeCusto centro = centrosFiltered.get(i);

        // Preenche as informações
        holder.nameCentroList.setText(centro.desc_centro_custos);

        return view;
    }

    static class ViewHolder {
        TextView nameCentroList;
    }

    /**
     * Replaces both lists and drops any filter result. Nothing is notified here, so the caller has
     * to call notifyDataSetChanged or filter again for the view to update.
     */
    public void refreshData(List<CentroDeCusto> centros){

        this.centros = centros;
        this.centrosFiltered = centros;

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CostCentreFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<CentroDeCusto> filteredList = new ArrayList<>();
                String filterPattern = constraint.toString().toLowerCase();

                // Always searches the full list. Entries with a null desc_centro_custos never
                // match a non-empty pattern.
                for (CentroDeCusto centro : centros) {
                    if (centro.desc_centro_custos != null && centro.desc_centro_custos.toLowerCase().contains(filterPattern)) {
                        filteredList.add(centro);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                // An empty pattern restores the full list object itself.
                results.values = centros;
                results.count = centros.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so the list swap and the notify happen together.
            centrosFiltered = (List) results.values;
            notifyDataSetChanged();
        }
    }
}
