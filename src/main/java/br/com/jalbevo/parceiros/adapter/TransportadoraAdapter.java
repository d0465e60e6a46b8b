/*
 * Lists carrier descriptions in row_price_list rows, backed by a full list and a displayed list.
 * The count, item, id and view methods all read the displayed list. The Filter builds it from the
 * full list with a case-insensitive substring match on the description. refreshData swaps both
 * lists to a new one without notifying observers itself.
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
import br.com.jalbevo.parceiros.refactor.models.Transportadora;

import java.util.ArrayList;
import java.util.List;

public class TransportadoraAdapter extends BaseAdapter implements Filterable {

    private List<Transportadora> transportadoras;
    private LayoutInflater inflater;
    private List<Transportadora> transportadoraFiltered;
    private Filter filter;

    public TransportadoraAdapter(Context context, List<Transportadora> transportadoras) {
        this.transportadoras = transportadoras;
        // Both fields start as the same list object.
        this.transportadoraFiltered = transportadoras;
        this.filter = new CostCentreFilter();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    //Método que retorna a quantidade de dados
    @Override
    public int getCount() {
        return transportadoraFiltered.size();
    }

    @Override
    public Transportadora getItem(int position) {
        return transportadoraFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the displayed list, so they follow the visible row rather than the full
        // list.
        return transportadoraFiltered.get(position).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Cria um Holder
        ViewHolder holder;

        // Pega o XML e transforma em um objeto View
        if (view == null) {
            // Inflates and wires a row only when there is no recycled view. Recycled views carry
            // their holder in the tag.
            view = inflater.inflate(R.layout.row_price_list, viewGroup, false);

            // Instancia o Holder
            holder = new ViewHolder();

            // Referencia o nameTransportadoraList
            holder.nameTransportadoraList = (TextView) view.findViewById(R.id.text_list_name);

            // Seta a view
            view.setTag(holder);
        } else {
            //Evita recriar o mesmo holder
            holder = (ViewHolder) view.getTag();
        }

        // Recupera a transportadora do adapter
        Transportadora transportadora = transportadoraFiltered.get(i);

        // Preenche as informações
        holder.nameTransportadoraList.setText(transportadora.desc_transportadora);

        return view;
    }

    static class ViewHolder {
        TextView nameTransportadoraList;
    }

    /**
     * Points both lists at the given list. This also drops any active filter result, and the
     * method does not call notifyDataSetChanged.
     */
    public void refreshData(List<Transportadora> transportadoras){

        this.transportadoras = transportadoras;
        this.transportadoraFiltered = transportadoras;

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Runs on the Filter's worker thread over the full list and skips null descriptions. An empty
     * or null constraint returns the full list object itself.
     */
    private class CostCentreFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<Transportadora> filteredList = new ArrayList<>();
                String filterPattern = constraint.toString().toLowerCase();

                for (Transportadora transportadora : transportadoras) {
                    if (transportadora.desc_transportadora != null && transportadora.desc_transportadora.toLowerCase().contains(filterPattern)) {
                        filteredList.add(transportadora);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                results.values = transportadoras;
                results.count = transportadoras.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list on the main thread and redraws the views.
            transportadoraFiltered = (List) results.values;
            notifyDataSetChanged();
        }
    }
}
