/*
 * Shows a row of filter chips, colours each by keywords found in its text, and removes a chip when
 * it is tapped. The adapter keeps the caller's list by reference, so a removal in removeAt shrinks
 * that list too. Each ViewHolder records its row's original background and text colours when it is
 * created. Binding restores those defaults for chips that match no keyword; otherwise a recycled
 * row would keep an earlier chip's colours. The Context used for colour lookups is captured when
 * holders are created.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;

import java.util.ArrayList;

public class BillFilterRecyclerAdapter extends RecyclerView.Adapter<BillFilterRecyclerAdapter.ViewHolder> {

    /**
     * Not copied: it is the same list the caller passed in, and removals here change it.
     */
    private ArrayList<FilterRecycleAdapterData> data;
    /**
     * Set in onCreateViewHolder. RecyclerView always creates a holder before binding it, so it is
     * available in onBindViewHolder.
     */
    private Context ctx;

    public BillFilterRecyclerAdapter(ArrayList<FilterRecycleAdapterData> data) {
        this.data = data;
    }

    @Override
    public BillFilterRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_filter, parent, false);
        ctx = parent.getContext();

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BillFilterRecyclerAdapter.ViewHolder holder, int position) {
        holder.mTextViewTitle.setText(data.get(position).getValue());

        // The first match wins, so order matters: a value containing both "Pago" and "Não" is
        // green. A value matching none gets the row layout's original background and color.
        if(data.get(position).getValue().contains("Pago")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_green);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_attended));
        } else if(data.get(position).getValue().contains("Não")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_yellow);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_in_progress));
        } else if(data.get(position).getValue().contains("Cancelado")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_red);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_canceled));
        } else if(data.get(position).getValue().contains(" a ")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_grey);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_color_open));
        }else if(data.get(position).getValue().contains("Agrupado")){
            holder.mainRecyclerId.setBackgroundResource(R.drawable.background_border_filter_purple);
            holder.mTextViewTitle.setTextColor(ctx.getResources().getColor(R.color.text_sales_second));
        } else {
            // Needed because holders are recycled: without this, a plain chip bound into a holder
            // that last showed a status chip would keep that chip's colours.
            holder.mainRecyclerId.setBackground(holder.defaultBackground);
            holder.mTextViewTitle.setTextColor(holder.defaultTextColors);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mTextViewTitle;
        RelativeLayout mainRecyclerId;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;

        /**
         * The defaults are read here, before any binding alters the row, so they are the layout's
         * own values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.txt_initial);
            mainRecyclerId = (RelativeLayout) itemView.findViewById(R.id.mainRecyclerId);
            defaultBackground = mainRecyclerId.getBackground();
            defaultTextColors = mTextViewTitle.getTextColors();
            // A clickable TextView would take touches on the title, so it gets the same listener
            // as the row and the whole chip responds.
            mTextViewTitle.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the holder's item is already gone from the
            // adapter, for example on a second tap during the removal animation. Returning early
            // keeps removeAt from indexing a stale position.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            removeAt(position);
        }
    }

    /**
     * Removes the item from the shared list and animates its row out. It then rebinds the rows
     * from that position onward, passing the removed item as the change payload.
     */
    private void removeAt(int position) {
        FilterRecycleAdapterData removedItem = data.get(position);

        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size(), removedItem);
    }
}
