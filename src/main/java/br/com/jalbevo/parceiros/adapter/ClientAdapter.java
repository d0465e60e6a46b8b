/*
 * Shows clients in a swipeable list built on BaseSwipeAdapter, with a text filter and a delete
 * action on each row. generateView builds a row and hooks a swipe listener that records when a
 * swipe starts closing. fillValues binds the data and turns taps on closed rows into ListView item
 * clicks, using that closing state to swallow the tap that ends a swipe. Two lists are kept:
 * clients holds every client and clientsFiltered holds what the list shows. ClienteFilter reads
 * clients and publishes into clientsFiltered, while deleteClient, refreshData and remove assign
 * new lists instead of editing the current ones.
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
import br.com.jalbevo.parceiros.db.ClientRepository;
import br.com.jalbevo.parceiros.refactor.models.Client;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClientAdapter extends BaseSwipeAdapter implements Filterable {
    /**
     * A swipe that starts closing sets closing and positionClosing. The next tap on that row then
     * only clears these flags and does not open the client; a tap on another row still does.
     */
    private boolean closing = false, clickedSwipe = false;
    private int positionClosing;
    /**
     * Every method here assigns a new list rather than editing this one, and the field is
     * volatile. That way the filter, whose performFiltering runs off the main thread, sees the
     * latest list and walks one that no method here changes during the walk.
     */
    private volatile List<Client> clients;
    /**
     * The rows now shown. getCount, getItem, getItemId and both click handlers index into this
     * list, so every position is a position in the filtered view, not in clients.
     */
    private List<Client> clientsFiltered;
    private Context ctx;
    /**
     * When false, each row's icon is switched to the group-account drawable.
     */
    private boolean isClient;
    private Filter filter;
    private LayoutInflater inflater;

    public ClientAdapter(Context ctx, List<Client> clients, boolean isClient) {
        // Both lists start as separate copies, so later edits to the caller's list do not reach
        // the adapter.
        this.clients = new ArrayList<Client>(clients);
        this.clientsFiltered = new ArrayList<Client>(clients);
        this.ctx = ctx;
        this.isClient = isClient;
        this.filter = new ClienteFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return clientsFiltered.size();
    }

    @Override
    public Client getItem(int position) {
        return clientsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The client's id serves as the row id and is passed on by performItemClick in the tap
        // handler.
        return clientsFiltered.get(position).id;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // A fresh holder is built and tagged on every bind, so nothing here depends on a tag left
        // from an earlier bind.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.nameClient = (TextView) convertView.findViewById(R.id.text_client_name);
        viewHolder.cpfClient = (TextView) convertView.findViewById(R.id.text_client_cpf);
        viewHolder.imageClient = (ImageView) convertView.findViewById(R.id.icon3);
        convertView.setTag(viewHolder);

        // Captured so the click handler can reach the row's parent ListView when the tap happens.
        final View view = convertView;

        final SwipeLayout swipe = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an opened row are ignored. On a closed row, a tap on the closing row while
                // closing is set only resets both flags. Otherwise the tap counts as an item click.
                if (SwipeLayout.Status.Close == swipe.getOpenStatus()) {
                    if (!closing) {
                        // Builds a new row view for this position only to pass it as the clicked
                        // view. The click then goes to the ListView's item-click listener with
                        // this row's position and id.
                        clickedSwipe = true;
                        ((ListView) view.getParent()).performItemClick(((ListView) view.getParent()).getAdapter().getView(position, null, null), position, ((ListView) view.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        ((ListView) view.getParent()).performItemClick(((ListView) view.getParent()).getAdapter().getView(position, null, null), position, ((ListView) view.getParent()).getAdapter().getItemId(position));
                    } else if (!closing && clickedSwipe) {
                        clickedSwipe = false;
                        ((ListView) view.getParent()).performItemClick(((ListView) view.getParent()).getAdapter().getView(position, null, null), position, ((ListView) view.getParent()).getAdapter().getItemId(position));
                    } else {
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        // Looked up at bind time. The trash handler below looks the client up again when tapped.
        Client c = clientsFiltered.get(position);
        viewHolder.nameClient.setText(c.name);

        //monta o texto com CPF ou CNPJ e o telefone, separados por /
        StringBuilder stringBuilder = new StringBuilder();
        // CPF wins over CNPJ when both are set. For example, cpf "123.456.789-00" and phone
        // "5555-0000" give "123.456.789-00 / 5555-0000", a client with only a phone shows just the
        // phone, and a client with none of the three shows empty text.
        if (c.cpf != null && !c.cpf.isEmpty())
            stringBuilder.append(c.cpf);
        else if (c.cnpj_cliente != null && !c.cnpj_cliente.isEmpty())
            stringBuilder.append(c.cnpj_cliente);

        if (c.phone != null && !c.phone.isEmpty()) {
            if (stringBuilder.toString().isEmpty())
                stringBuilder.append(c.phone);
            else {
                stringBuilder.append(" / ");
                stringBuilder.append(c.phone);
            }
        }
        viewHolder.cpfClient.setText(stringBuilder.toString());

        if (!isClient)
            viewHolder.imageClient.setImageResource(R.drawable.icon_group_account);

        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads clientsFiltered at tap time, so it deletes whichever client sits at this
                // position in the list shown at that moment.
                deleteClient(clientsFiltered.get(position));
            }
        });

    }

    /**
     * Reloads the client by id from the repository and refuses with an error toast when the stored
     * record reports it is already synced. Otherwise it sets deleted to "Sim" and isSync to true,
     * saves the record, and drops the client from the adapter.
     */
    private void deleteClient(Client client) {
        ClientRepository clientRepository = ApplicationController.getClientRepository();
        Client clientOnBD = clientRepository.queryById(client.id);
        if (clientOnBD.alreadySync()) {
            Toast.makeText(ctx, R.string.msg_cliente_delete_error, Toast.LENGTH_LONG).show();
        } else {
            clientOnBD.deleted = "Sim";
            clientOnBD.isSync = true;
            clientRepository.save(clientOnBD);
            Toast.makeText(ctx, R.string.msg_cliente_delete_success, Toast.LENGTH_LONG).show();

            // A new list without the client replaces clients, so a filter pass already walking the
            // old list is not disturbed. List.remove finds the client through Client's equals.
            List<Client> updated = new ArrayList<Client>(this.clients);
            updated.remove(client);
            this.clients = updated;
            // Both fields now point at the full list, so an active text filter stops narrowing the
            // rows until the filter runs again.
            this.clientsFiltered = this.clients;
            notifyDataSetChanged();
        }
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.row_client, parent, false);
        final SwipeLayout swipe = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Registers bottom_wrapper_right as the view revealed by a drag on the row's left edge,
        // shown in LayDown mode.
        swipe.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipe.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records the position passed when this row was generated. The tap handler in
                // fillValues compares it with the tapped row's position to decide whether the tap
                // only ends a swipe.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }
        });

        return v;
    }

    /**
     * Takes the caller's list without copying and shows it unfiltered, so both fields then refer
     * to that same list.
     */
    public void refreshData(List<Client> data) {
        this.clients = data;
        this.clientsFiltered = this.clients;
        notifyDataSetChanged();
    }

    /**
     * Unlike deleteClient, this keeps the current filter narrowing by copying clientsFiltered too,
     * and it does not touch the repository.
     */
    public void remove(Client client) {
        List<Client> updated = new ArrayList<Client>(this.clients);
        updated.remove(client);
        this.clients = updated;
        this.clientsFiltered = new ArrayList<Client>(this.clientsFiltered);
        this.clientsFiltered.remove(client);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nameClient;
        TextView cpfClient;
        ImageView imageClient;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class ClienteFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Client> source = clients;
            // An empty or null query publishes clients itself, so afterwards clientsFiltered and
            // clients are the same list.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = source;
                filterResults.count = source.size();
            } else {
                List<Client> clientesFiltrados = new ArrayList<Client>();
                String nome = null, cpf = null;
                String fancyName = null;
                String email = null, queryText = null;
                // Only the query, name and fancy name are lowercased, while email is matched as
                // stored. A query of "Ana" becomes "ana" and therefore misses an email whose text
                // has "Ana" only in uppercase form.
                queryText = constraint.toString().toLowerCase();
                for (Client c : source) {
                    // Person clients match on name, CPF or email. All others match on name, fancy
                    // name, CNPJ or email.
                    if (c.isPerson()) {
                        nome = c.name;
                        email = c.email;
                        cpf = c.cpf;

                        if ((nome != null && nome.toLowerCase().contains(queryText)) || (compareCPF(cpf, queryText)) || (email != null && email.contains(queryText))
                                ) {
                            clientesFiltrados.add(c);
                        }
                    } else {
                        nome = c.name;
                        email = c.email;
                        String cnpj = c.cnpj_cliente;
                        fancyName = c.fancyName;
                        if ((nome != null && nome.toLowerCase().contains(queryText)) ||
                                (fancyName != null && fancyName.toLowerCase().contains(queryText)) ||
                                (compareCNPJ(cnpj, queryText)) || (email != null && email.contains(queryText))
                                ) {
                            clientesFiltrados.add(c);
                        }
                    }
                }
                filterResults.values = clientesFiltrados;
                filterResults.count = clientesFiltrados.size();
            }

            return filterResults;
        }

        private boolean compareCPF(String cpf, String queryText) {
            if (cpf == null) return false;


            // Dots are stripped from both sides, so queries "456.789" and "456789" both match cpf
            // "123.456.789-00", which is compared as "123456789-00". Dashes are kept.
            queryText = queryText.replaceAll("\\.", "");

            cpf = cpf.replaceAll("\\.", "");

            return cpf.contains(queryText);
        }


        private boolean compareCNPJ(String cnpj, String queryText) {
            if (cnpj == null) return false;


            // Dots and slashes are stripped from both sides: cnpj "12.345.678/0001-90" becomes
            // "123456780001-90", and query "678/0001" becomes "6780001", which it contains.
            queryText = queryText.replaceAll("\\.", "").replaceAll("/", "");

            cnpj = cnpj.replaceAll("\\.", "").replaceAll("/", "");

            return cnpj.contains(queryText);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread. It swaps in the result list and redraws.
            clientsFiltered = (List<Client>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, whatever the position.
        return R.id.swipe;
    }

}
