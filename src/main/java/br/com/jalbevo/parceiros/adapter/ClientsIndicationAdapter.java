/*
 * Shows client indications in a RecyclerView as one rounded card split into rows, each with a
 * status badge, and offers a text filter. The constructor turns two dp sizes into pixel margins
 * once. onBindViewHolder uses those margins, together with the row's place in itemsFiltered, to
 * choose a top, middle, bottom or single-card look. Tapping a row opens the detail screen for that
 * indication, and swiping is turned off. items holds every indication and itemsFiltered holds
 * those shown; the filter reads items and publishes into itemsFiltered.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.ClientsIndicationDetailActivity;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientsIndicationAdapter extends RecyclerSwipeAdapter<ClientsIndicationAdapter.SimpleViewHolder> implements Filterable {
    private List<ClientsIndicationDto> items;
    private List<ClientsIndicationDto> itemsFiltered;
    private Context ctx;
    private ClientsIndicationFilter filter;
    private int mediumValue, greatValue;

    public ClientsIndicationAdapter(Context ctx, List<ClientsIndicationDto> items) {
        // The caller's list is kept without copying, and both fields start as that same list.
        this.items = items;
        this.itemsFiltered = items;
        this.ctx = ctx;
        //converter dp em pixels
        float valueMediumDP = 13;
        // Converted with the screen density: at density 2.0, 13 dp gives 26 px, and at 1.5 it
        // gives 19.5, which intValue truncates to 19.
        float pixelsMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueMediumDP, ctx.getResources().getDisplayMetrics());
        mediumValue = Float.valueOf(pixelsMedium).intValue();

        //converter dp em pixels
        float valueGreatDP = 20;
        // Same conversion: 20 dp gives 40 px at density 2.0 and 30 px at 1.5.
        float pixelsGreat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueGreatDP, ctx.getResources().getDisplayMetrics());
        greatValue = Float.valueOf(pixelsGreat).intValue();

        filter = new ClientsIndicationFilter();
    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter.
        return itemsFiltered.size();
    }

    @Override
    public long getItemId(int position) {
        return itemsFiltered.get(position).id;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clients_indication, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        // Example with three rows: row 0 gets the top-rounded background, a top margin and a
        // visible separator; row 1 gets the plain background with no vertical margin; row 2 gets
        // the bottom-rounded background, a bottom margin and no separator. A lone row is handled
        // here, with the fully rounded background and its separator hidden.
        if (position == 0) {
            //verificando se so tem um item no array
            if (itemsFiltered.size() != 1)
                holder.mainCard.setBackgroundResource(R.drawable.background_rounded_white_top);
            else
                holder.mainCard.setBackgroundResource(R.drawable.background_rounded_white_all);

            // The cast requires mainCard to sit inside a LinearLayout. The side margins use the 20
            // dp value and the top margin uses the 13 dp value.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainCard.getLayoutParams();
            layoutParams.setMargins(greatValue, mediumValue, greatValue, 0);
            holder.mainCard.setLayoutParams(layoutParams);
            //so mostra a linha entre itens se houver mais de um item
            int visibility = itemsFiltered.size() != 1 ? View.VISIBLE : View.GONE;
            holder.separatorExtra.setVisibility(visibility);
        } else if (position == itemsFiltered.size() - 1 || itemsFiltered.size() == 1) {
            holder.mainCard.setBackgroundResource(R.drawable.background_rounded_white_bottom);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainCard.getLayoutParams();
            layoutParams.setMargins(greatValue, 0, greatValue, mediumValue);
            holder.mainCard.setLayoutParams(layoutParams);
            //no bottom nao mostra a linha entre itens
            holder.separatorExtra.setVisibility(View.GONE);
        } else {
            holder.mainCard.setBackgroundResource(R.drawable.background_rounded_white_normal);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainCard.getLayoutParams();
            layoutParams.setMargins(greatValue, 0, greatValue, 0);
            holder.mainCard.setLayoutParams(layoutParams);
            holder.separatorExtra.setVisibility(View.VISIBLE);
        }

        // Every position uses the same SwipeLayout id.
        SwipeLayout swipeLayout = (SwipeLayout) holder.itemView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not captured at bind
                // time.
                startAct(itemsFiltered.get(holder.getAdapterPosition()));
            }
        });
        // Swiping is disabled, so the swipe layout serves here only as the click target.
        swipeLayout.setSwipeEnabled(false);

        ClientsIndicationDto c = itemsFiltered.get(position);
        String status = c.status;
        // The index in this array picks the case, matched by exact, case-sensitive equality.
        // "lixeira" and "bloqueado" share one style. Any other value, null included, gives -1, and
        // the status views are cleared.
        String[] valuesStatus = {"trial", "cliente", "lead", "contatado", "lixeira", "bloqueado"};
        int i = Arrays.asList(valuesStatus).indexOf(status);
        switch (i) {
            case 0:
                holder.statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_trial);
                holder.status.setText(ctx.getResources().getString(R.string.res_trial));
                holder.status.setTextColor(ctx.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_cliente);
                holder.status.setText(ctx.getResources().getString(R.string.res_client));
                holder.status.setTextColor(ctx.getResources().getColor(R.color.white));
                break;
            case 2:
                holder.statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_lead);
                holder.status.setText(ctx.getResources().getString(R.string.res_lead));
                holder.status.setTextColor(ctx.getResources().getColor(R.color.white));
                break;
            case 3:
                holder.statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_contatado);
                holder.status.setText(ctx.getResources().getString(R.string.res_contatado));
                holder.status.setTextColor(ctx.getResources().getColor(R.color.white));
                break;
            case 4:
            case 5:
                holder.statusLayout.setBackgroundResource(R.drawable.background_partner_indicator_bloqueado);
                holder.status.setText(ctx.getResources().getString(R.string.res_bloqueado));
                holder.status.setTextColor(ctx.getResources().getColor(R.color.white));
                break;
            default:
                // Resource 0 removes the background. The text colour is left as an earlier bind
                // set it.
                holder.statusLayout.setBackgroundResource(0);
                holder.status.setText("");
                break;
        }

        // The responsible person fills the name field, and usuario fills the line below it.
        holder.nome.setText(c.responsavel);
        holder.usuario.setText(c.usuario);
    }

    public void refreshData(List<ClientsIndicationDto> data) {
        this.items = data;
        this.itemsFiltered = this.items;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created, and tags the item view with the
     * holder.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainCard, statusLayout;
        TextView nome;
        TextView status;
        TextView usuario;
        View separatorExtra;
        int position;

        private SimpleViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            usuario = (TextView) itemView.findViewById(R.id.usuario);
            mainCard = (RelativeLayout) itemView.findViewById(R.id.mainCard);
            status = (TextView) itemView.findViewById(R.id.status);
            statusLayout = (RelativeLayout) itemView.findViewById(R.id.statusLayout);

            separatorExtra = itemView.findViewById(R.id.separatorExtra);
            itemView.setTag(this);
        }
    }

    /**
     * Opens the detail screen, passing the indication's id under the key "indication_id".
     */
    private void startAct(ClientsIndicationDto model) {
        Intent i = new Intent(ctx, ClientsIndicationDetailActivity.class);
        i.putExtra("indication_id", model.id);
        ctx.startActivity(i);
    }

    public void remove(ClientsIndicationDto item) {
        // Removes the item from both lists in place, each time through List.remove and the item's
        // equals, then redraws.
        items.remove(item);
        itemsFiltered.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    private class ClientsIndicationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty or null query publishes items itself, so itemsFiltered becomes the same
            // list as items.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = items;
                filterResults.count = items.size();
            } else {
                List<ClientsIndicationDto> listaFiltrada = new ArrayList<ClientsIndicationDto>();
                // Only responsavel is lowercased before matching; status and usuario are compared
                // as stored. For example, query "Lead" becomes "lead" and matches status "lead".
                // Because the checks form an else-if chain, each item is added at most once.
                String queryText = constraint.toString().toLowerCase();
                for (ClientsIndicationDto c : items) {

                    if (c.responsavel != null && c.responsavel.toLowerCase().contains(queryText)) {
                        listaFiltrada.add(c);
                    } else if (c.status != null && c.status.contains(queryText)) {
                        listaFiltrada.add(c);
                    } else if (c.usuario != null && c.usuario.contains(queryText)) {
                        listaFiltrada.add(c);
                    }
                }
                filterResults.values = listaFiltrada;
                filterResults.count = listaFiltrada.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread. It swaps in the result list and redraws.
            itemsFiltered = (List<ClientsIndicationDto>) results.values;
            notifyDataSetChanged();
        }
    }

}
