// Stand-in for the swipe library's adapters.RecyclerSwipeAdapter (com.daimajia.swipe, not served
// here): a RecyclerView adapter whose rows hold a SwipeLayout. The subclass binds its rows as
// usual; open rows stay open when their holders are reused.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

    private final SwipeItemManager itemManager = new SwipeItemManager();

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        View swipe = holder.itemView.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            itemManager.bind((SwipeLayout) swipe, position);
        }
    }

    @Override
    public void openItem(int position) {
        itemManager.openItem(position);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }
}
