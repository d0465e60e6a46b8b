/*
 * Backs a plain, non-swipe client picker with the same row layout and the same filter rules as the
 * swipe list. getView recycles rows through a tagged ViewHolder and fills the name, the fancy name
 * and a line of document and phone. ClienteFilter searches a copy of clients taken under the
 * adapter's lock and publishes into clientsFiltered, which getCount and getItem read. remove edits
 * the lists in place under that same lock, so a copy is never taken halfway through a removal.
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
import br.com.jalbevo.parceiros.refactor.models.Client;

import java.util.ArrayList;
import java.util.List;

public class ClientPickerAdapter extends BaseAdapter implements Filterable {
    private List<Client> clients;
    private List<Client> clientsFiltered;
    private boolean isClient;
    private Filter filter;
    private LayoutInflater inflater;

    public ClientPickerAdapter(Context context, List<Client> clients, boolean isClient) {
        // The caller's list is stored without copying, and both fields start as that one list, so
        // a change made through either field, or by the caller, shows in both.
        this.clients = clients;
        this.clientsFiltered = clients;
        this.isClient = isClient;
        this.filter = new ClienteFilter();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return clientsFiltered.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder viewHolder;

        // A null convertView means a new row: the layout is inflated and its views are cached in a
        // tagged holder. Otherwise the holder comes back from the recycled row's tag.
        if (convertView == null) {
            row = inflater.inflate(R.layout.row_client, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameClient = (TextView) row.findViewById(R.id.text_client_name);
            viewHolder.fancyName = (TextView) row.findViewById(R.id.text_client_fancy_name);
            viewHolder.cpfClient = (TextView) row.findViewById(R.id.text_client_cpf);
            viewHolder.imageClient = (ImageView) row.findViewById(R.id.icon3);
            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (ViewHolder) row.getTag();
        }

        Client c = clientsFiltered.get(position);
        viewHolder.nameClient.setText(c.name);

        //monta o texto com CPF ou CNPJ e o telefone, separados por /
        StringBuilder stringBuilder = new StringBuilder();
        if (c.cpf != null && !c.cpf.isEmpty())
            stringBuilder.append(c.cpf);
        else if (c.cnpj_cliente != null && !c.cnpj_cliente.isEmpty())
            stringBuilder.append(c.cnpj_cliente);

        // Cleared explicitly when empty, because a recycled row still holds the previous client's
        // fancy name.
        if (c.fancyName != null && !c.fancyName.isEmpty()) {
            viewHolder.fancyName.setText(c.fancyName);
        } else {
            viewHolder.fancyName.setText("");
        }

        // A client with only a phone shows just the phone; one with a CPF or CNPJ and a phone
        // shows both, joined by " / ".
        if (c.phone != null && !c.phone.isEmpty()) {
            if (stringBuilder.toString().isEmpty())
                stringBuilder.append(c.phone);
            else {
                stringBuilder.append(" / ");
                stringBuilder.append(c.phone);
            }
        }

        // The line is hidden with GONE when there is neither a document nor a phone. It is made
        // visible again otherwise, because a recycled row may have been hidden by an earlier bind.
        if (!stringBuilder.toString().isEmpty()) {
            viewHolder.cpfClient.setVisibility(View.VISIBLE);
            viewHolder.cpfClient.setText(stringBuilder.toString());
        } else
            viewHolder.cpfClient.setVisibility(View.GONE);

        if (!isClient)
            viewHolder.imageClient.setImageResource(R.drawable.icon_group_account);

        return row;
    }

    /**
     * Points both fields at the given list, which drops any filtered view.
     */
    public void refreshData(List<Client> data) {
        this.clients = data;
        this.clientsFiltered = this.clients;
    }

    public void remove(Client client) {
        // Holds the adapter's lock while editing, so performFiltering never copies clients during
        // a removal.
        synchronized (this) {
            this.clients.remove(client);
            this.clientsFiltered.remove(client);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nameClient;
        TextView fancyName;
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
            // An empty or null query publishes clients itself rather than a copy, so
            // clientsFiltered becomes the same list as clients.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = clients;
                filterResults.count = clients.size();
            } else {
                List<Client> clientesFiltrados = new ArrayList<Client>();
                String nome = null, cpf = null;
                String fancyName = null;
                String email = null, queryText = null;
                // The name and fancy name are lowercased before matching, but email is compared as
                // stored against the lowercased query.
                queryText = constraint.toString().toLowerCase();
                List<Client> snapshot;
                // The copy is taken under the same lock that remove uses, and the loop walks only
                // the copy, so removals on the main thread cannot change the list being walked on
                // the filter's worker thread.
                synchronized (ClientPickerAdapter.this) {
                    snapshot = new ArrayList<Client>(clients);
                }
                for (Client c : snapshot) {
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


            queryText = queryText.replaceAll("\\.", "");

            cpf = cpf.replaceAll("\\.", "");

            return cpf.contains(queryText);
        }


        private boolean compareCNPJ(String cnpj, String queryText) {
            if (cnpj == null) return false;


            // Dots and slashes are stripped from both sides, so query "0001/9" matches cnpj
            // "12.345.678/0001-90".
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

}
