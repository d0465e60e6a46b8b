/*
 * Backs an Android ListView of notifications whose rows are swipe layouts, and filters them by
 * text. Two lists are kept: notifications is the full source, and notificationsFiltered is what
 * getCount, getItem, getItemId and row binding read; both point at the same list until a filter
 * publishes a new one. generateView inflates each row and sets up its drag edges, and fillValues
 * binds the text, origin label and read indicator. Adapter-wide closing and clickedSwipe flags
 * decide whether a tap on a row is passed to the ListView as an item click.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseSwipeAdapter implements Filterable {

    private List<Notification> notifications;
    /**
     * The list that every position-based lookup reads, including the click handlers, so a position
     * always refers to the current filtered order.
     */
    private List<Notification> notificationsFiltered;
    private NotificationFilter filter;
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Shared by all rows: positionClosing and closing are set when any row starts closing, and
     * clickedSwipe when a tap has been forwarded.
     */
    private int positionClosing;
    private boolean closing = false, clickedSwipe = false;

    public NotificationAdapter(Context ctx, List<Notification> notifications) {
        this.notifications = notifications;
        // Same reference as the full list, so until a filter runs the adapter shows every
        // notification.
        this.notificationsFiltered = notifications;
        this.ctx = ctx;
        this.filter = new NotificationFilter();
        this.inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.notificationsFiltered.size();
    }

    @Override
    public Notification getItem(int position) {
        return this.notificationsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the notification's own id rather than the position, so the id of an item does not
        // change when filtering moves it.
        return this.notificationsFiltered.get(position).id;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View convertView = this.inflater.inflate(R.layout.row_notifications, parent, false);
        // getSwipeLayoutResourceId returns R.id.swipe for every position.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // Turns off opening rows by a drag gesture. The drag edges below are still registered.
        swipeLayout.setSwipeEnabled(false);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The left edge uses bottom_wrapper_right and the right edge uses bottom_wrapper_left.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, convertView.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, convertView.findViewById(R.id.bottom_wrapper_left));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                // Records which row began closing, for the click listener set up in fillValues.
                positionClosing = position;
                closing = true;
            }
        });
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        // A new holder is built on every bind. It is stored as the tag but fillValues never reads
        // it back.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titulo_notificacao = (TextView) convertView.findViewById(R.id.titulo_notificacao);
        viewHolder.conteudo_notificacao = (TextView) convertView.findViewById(R.id.conteudo_notificacao);
        viewHolder.origem_notificacao = (TextView) convertView.findViewById(R.id.origem_notificacao);
        viewHolder.data_recebimento = (TextView) convertView.findViewById(R.id.data_recebimento);
        viewHolder.visualizada = (FrameLayout) convertView.findViewById(R.id.visualizada);
        convertView.setTag(viewHolder);

        // Copy and share both look up the notification at click time and show a toast only when it
        // is marked visualizada.
        convertView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Notification notification = notificationsFiltered.get(position);
                if (notification.visualizada) {
                    Toast.makeText(ctx, "Fatura cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notification notification = notificationsFiltered.get(position);
                if (notification.visualizada) {
                    Toast.makeText(ctx, "Fatura cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // Forwards a click on a closed row to the list, unless the click ends a swipe close
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an open or opening row are ignored.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    // With no close in progress, the tap is forwarded through the parent
                    // ListView's performItemClick using this position's view and id, and
                    // clickedSwipe is set.
                    if (!closing) {
                        clickedSwipe = true;
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        if (positionClosing != position && !closing) {
                            ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                        } else if (!closing && clickedSwipe) {
                            clickedSwipe = false;
                            ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                        } else {
                            // When closing is set, the tap that ends a close is consumed here and
                            // both flags reset, so the next tap on a closed row is forwarded.
                            clickedSwipe = false;
                            closing = false;
                        }
                    }
                }
            }
        });

        Notification notification = this.notificationsFiltered.get(position);
        viewHolder.titulo_notificacao.setText(notification.titulo_notificacao);
        viewHolder.conteudo_notificacao.setText(notification.conteudo_notificacao);

        // Cleared first so that, when the date is null, no earlier text stays in the row.
        viewHolder.data_recebimento.setText("");
        if (notification.data_recebimento != null)
            viewHolder.data_recebimento.setText(DateUtils.fromTimestampFull(notification.data_recebimento));

        viewHolder.origem_notificacao.setText("");
        if (notification.origem_notificacao != null) {

            // Matches the raw origin codes. Any other value leaves the label empty.
            if (notification.origem_notificacao.equals("NOTIFICATION"))
                viewHolder.origem_notificacao.setText("Notificação");

            else if (notification.origem_notificacao.equals("INVOICE"))
                viewHolder.origem_notificacao.setText("Fatura");
        }

        viewHolder.notification = notification;
        try {
            // Read notifications get the aberto indicator and unread ones get the pago indicator.
            int drawable = R.drawable.bg_lancamento_aberto_indicator;
            if (!notification.visualizada)
                drawable = R.drawable.bg_lancamento_pago_indicator;
            viewHolder.visualizada.setBackgroundResource(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points both lists at the new data, so any filter text in effect is dropped until the filter
     * runs again.
     */
    public void refreshData(List<Notification> notifications) {
        this.notifications = notifications;
        this.notificationsFiltered = notifications;
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Holds the row's views and the bound notification.
     */
    static class ViewHolder {
        TextView titulo_notificacao;
        TextView conteudo_notificacao;
        TextView data_recebimento;
        TextView origem_notificacao;
        FrameLayout visualizada;
        Notification notification;
    }

    /**
     * Android's Filter runs performFiltering off the UI thread and then calls publishResults on
     * the UI thread.
     */
    private class NotificationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty constraint yields the full list.
            if (constraint != null && constraint.length() != 0) {
                List<Notification> notificationsFilter = new ArrayList<>();

                // The constraint is lowercased once and each field is lowercased for a substring
                // match. The else-if chain adds a notification only once even if several fields
                // match. For example, "fat" matches the title "Fatura paga", but "fatura" does not
                // match origin "INVOICE", because the raw code is searched, not the displayed
                // label.
                constraint = constraint.toString().toLowerCase();
                for (Notification notification : notifications) {

                    if (notification.titulo_notificacao != null && notification.titulo_notificacao.toLowerCase().contains(constraint.toString())) {
                        notificationsFilter.add(notification);

                    } else if (notification.conteudo_notificacao != null && notification.conteudo_notificacao.toLowerCase().contains(constraint.toString())) {
                        notificationsFilter.add(notification);

                    } else if (notification.origem_notificacao != null && notification.origem_notificacao.toLowerCase().contains(constraint.toString())) {
                        notificationsFilter.add(notification);
                    }
                }

                filterResults.values = notificationsFilter;
                filterResults.count = notificationsFilter.size();

            } else {
                // Returns the full list object itself, so publishing it makes
                // notificationsFiltered the same reference as notifications again.
                filterResults.values = notifications;
                filterResults.count = notifications.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores a List of Notification in
            // values.
            notificationsFiltered = (List<Notification>) results.values;
            notifyDataSetChanged();
        }
    }
}
