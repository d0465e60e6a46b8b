/*
 * Lists filter labels as rows and removes a label when its row or its text is tapped. Each row
 * gets a background and text color from keywords found in its label. The adapter edits the
 * ArrayList handed to its constructor directly and keeps the parent's context from view creation
 * to look up colors when binding.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;

import java.util.ArrayList;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, so removals here change the caller's list.
     */
    private ArrayList<FilterRecycleAdapterData> data;
    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder reads colors through it, which
     * works because a holder is always created before it is bound.
     */
    private Context ctx;
    public FilterRecyclerAdapter(ArrayList<FilterRecycleAdapterData> data) {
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
            mTextViewTitle = itemView.findViewById(R.id.txt_initial);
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
                .inflate(R.layout.recycler_row_filter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        ctx = parent.getContext();
        return vh;
    }

    @Override
    public void onBindViewHolder(FilterRecyclerAdapter.ViewHolder holder, int position) {

        // The style comes from the first keyword the label contains, checked in this order; the
        // match is case-sensitive, so "andamento" and "aberto" match only in lowercase, as in a
        // label such as "Em andamento", which gets yellow. A label with none of the keywords keeps
        // its current background and text color.
        holder.mTextViewTitle.setText(data.get(position).getValue());
        if (data.get(position).getValue().contains("Atendido")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_green);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_attended));
        }else if(data.get(position).getValue().contains("andamento"))
        {
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_yellow);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_in_progress));
        }else if(data.get(position).getValue().contains("Cancelado")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_red);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_canceled));
        }
        else if(data.get(position).getValue().contains("aberto")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_grey);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_open));
        }else if(data.get(position).getValue().contains("Agrupado")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_purple);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_sales_second));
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
