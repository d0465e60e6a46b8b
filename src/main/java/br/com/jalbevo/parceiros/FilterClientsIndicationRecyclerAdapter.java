/*
 * Lists filter labels as rows and removes a label when its row or its text is tapped. Each row's
 * background is chosen from keywords found in the label text. The adapter edits the ArrayList
 * handed to its constructor directly, so removals show up in the caller's own list.
 */
package br.com.jalbevo.parceiros;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;

import java.util.ArrayList;

public class
FilterClientsIndicationRecyclerAdapter extends RecyclerView.Adapter<FilterClientsIndicationRecyclerAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, not a copy, so every removal here changes the
     * caller's list.
     */
    private ArrayList<FilterRecycleAdapterData> data;

    public FilterClientsIndicationRecyclerAdapter(ArrayList<FilterRecycleAdapterData> data) {
        this.data = data;
    }

    /**
     * Both the title and the whole row use this listener, so a tap on either removes the item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextViewTitle;
        RelativeLayout mainRecyclerId;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.txt_initial);
            mainRecyclerId = (RelativeLayout) itemView.findViewById(R.id.mainRecyclerId);
            mTextViewTitle.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition takes pending changes into account, so after earlier removals it
            // can differ from the position the row was first bound at.
            int position = getAdapterPosition();
            // Ignore clicks on a row that is already being removed
            if (position != RecyclerView.NO_POSITION) {
                removeAt(position);
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recycler_indication_row_filter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilterClientsIndicationRecyclerAdapter.ViewHolder holder, int position) {

        // The background comes from the first keyword the label contains, checked in this order
        // and case-sensitively, so a label containing both "Leads" and "Clientes" turns blue. A
        // label with none of the keywords gets no background call here.
        holder.mTextViewTitle.setText(data.get(position).getValue());
        if (data.get(position).getValue().contains("Leads")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filled_filter_blue);
        }else if(data.get(position).getValue().contains("Trials"))
        {
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filled_filter_yellow);
        }else if(data.get(position).getValue().contains("Clientes")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filled_filter_green);
        }
        else if(data.get(position).getValue().contains("Contatados")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filled_filter_purple);
        }else if(data.get(position).getValue().contains("Bloqueados")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filled_filter_red);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Removes the item, then reports the removal and a change from that position onward, with the
     * removed model as payload, so the rows after it rebind at their new positions.
     */
    private void removeAt(int position) {
        FilterRecycleAdapterData model = data.get(position);
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size(), model);
    }
}
