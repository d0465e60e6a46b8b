/*
 * Lists redemptions in swipe rows that show a date, an amount and a status colour, with a filter
 * over status and date. The adapter keeps the full list and a filtered view, and both start as the
 * caller's list. Counts, items, ids and rows read the filtered view, and RedemptionFilter replaces
 * it. generateView builds each row with swiping disabled, and fillValues fills the row each time
 * it is shown.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Redemption;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RedemptionAdapter extends BaseSwipeAdapter implements Filterable {

    private RedemptionFilter filter;
    private List<Redemption> redemptions;
    private List<Redemption> redemptionsFiltered;
    private LayoutInflater inflater;
    private boolean closing = false;
    private boolean clickedSwipe = false;
    private int positionClosing;
    /**
     * Brazilian currency format for valor_resgate, so 50 becomes R$ 50,00.
     */
    private NumberFormat numberFormat;

    public RedemptionAdapter(Context ctx, List<Redemption> redemptions) {
        this.numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        this.redemptions = redemptions;
        this.redemptionsFiltered = redemptions;
        filter = new RedemptionFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final View v = inflater.inflate(R.layout.row_redemption, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Left drag reveals bottom_wrapper_right and right drag reveals bottom_wrapper_left, but
        // swiping is turned off right after, so dragging reveals neither.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));

        swipeLayout.setSwipeEnabled(false);

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records which row began closing.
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

    @Override
    public int getCount() {
        return redemptionsFiltered.size();
    }

    @Override
    public Redemption getItem(int position) {
        return redemptionsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id of the entry at the filtered position, not of the full list.
        return redemptionsFiltered.get(position).id;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Both fields take the caller's list, so removals later change it, and the list redraws.
     */
    public void refreshData(List<Redemption> redemptions) {
        this.redemptions = redemptions;
        this.redemptionsFiltered = redemptions;
        notifyDataSetChanged();
    }

    /**
     * When both fields are one list, the second remove finds nothing and has no effect.
     */
    public void remove(Redemption object) {
        redemptions.remove(object);
        redemptionsFiltered.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class RedemptionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();

            // An empty or null query restores the full list itself as the filtered view.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = redemptions;
                filterResults.count = redemptions.size();
            } else {
                List<Redemption> resultsList = new ArrayList<Redemption>();
                String filterString = charSequence.toString().toLowerCase();

                // The else-if adds each redemption at most once, even when both status and date
                // match.
                for (Redemption r : redemptions) {
                    // Status is compared in lowercase, so query "pag" matches "Pago".
                    if(r.status_resgate != null && r.status_resgate.toLowerCase().contains(filterString)){
                        resultsList.add(r);
                    }else if(r.data_resgate != null && r.data_resgate.contains(filterString)){
                        resultsList.add(r);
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
            redemptionsFiltered = (List<Redemption>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView dataPedido, valor_resgate, data_resgate;
        TextView codigoPedido, documentoPedido;
        /**
         * Gets its background drawable from the redemption's status in fillValues.
         */
        FrameLayout statusPedido;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // fillValues runs on every bind, so a new holder and fresh lookups are made each time.
        ViewHolder vh = new ViewHolder();
        vh.codigoPedido = (TextView) convertView.findViewById(R.id.codigo_pedido);
        vh.data_resgate = (TextView) convertView.findViewById(R.id.data_resgate);
        vh.documentoPedido = (TextView) convertView.findViewById(R.id.documento_pedido);
        vh.valor_resgate = (TextView) convertView.findViewById(R.id.valor_resgate);
        vh.dataPedido = (TextView) convertView.findViewById(R.id.data_pedido);
        vh.statusPedido = (FrameLayout) convertView.findViewById(R.id.status_pedido);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }

        });
        convertView.setTag(vh);

        Redemption redemption = redemptionsFiltered.get(position);

        // A null or empty date clears the date field's text.
        if(redemption.data_resgate != null && !redemption.data_resgate.isEmpty()){
            vh.data_resgate.setText(DateUtils.fromTimestampFull(redemption.data_resgate));
        } else {
            vh.data_resgate.setText("");
        }

        vh.valor_resgate.setText(numberFormat.format(redemption.valor_resgate));

        // Default drawable, kept when the status matches none of the cases below.
        int bg = R.drawable.bg_lancamento_aberto_indicator;

        // A null status_resgate gets the fallback drawable. Matching is
        // exact and case-sensitive: "Em Aberto" maps to the atrasado drawable, and the aberto
        // drawable is only the fallback.
        switch (redemption.status_resgate == null ? "" : redemption.status_resgate) {
            case "Em Aberto":
                bg = R.drawable.bg_lancamento_atrasado_indicator;
                break;
            case "Pago":
                bg = R.drawable.bg_lancamento_pago_indicator;
                break;
            case "Cancelado":
                bg = R.drawable.bg_lancamento_cancelado_indicator;
                break;
        }

        // Status "Pago" gives the pago drawable, while "pago" or "Vencido" keep the default aberto
        // drawable.
        vh.statusPedido.setBackgroundResource(bg);
    }
}
