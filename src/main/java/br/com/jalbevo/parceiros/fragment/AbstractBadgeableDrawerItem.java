package br.com.jalbevo.parceiros.fragment;

import android.view.View;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem;
import com.mikepenz.materialdrawer.model.BaseViewHolder;

import java.util.List;

/**
 * Drawer item with a badge at its end. The badge shows the text given to withBadge, or the counter
 * while the counter is above 0. The layout needs material_drawer_badge_container holding the
 * material_drawer_badge text, beside the icon, name and description every drawer item has.
 */
public abstract class AbstractBadgeableDrawerItem<Item extends AbstractBadgeableDrawerItem> extends BaseDescribeableDrawerItem<Item, AbstractBadgeableDrawerItem.ViewHolder> {

    private String badge;
    private int counter = 0;
    /**
     * The holder last bound, so a counter set after the drawer is built still reaches the view.
     */
    private ViewHolder boundViewHolder;

    @SuppressWarnings("unchecked")
    public Item withBadge(String badge) {
        this.badge = badge;
        return (Item) this;
    }

    public void setCounter(int counter) {
        this.counter = counter;
        if (boundViewHolder != null) {
            bindBadge(boundViewHolder);
        }
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Name, description, icon and colours.
        bindViewHelper(viewHolder);

        boundViewHolder = viewHolder;
        bindBadge(viewHolder);

        onPostBindView(this, viewHolder.itemView);
    }

    private void bindBadge(ViewHolder viewHolder) {
        // A layout without the badge views shows no badge.
        if (viewHolder.badgeContainer == null || viewHolder.badge == null) {
            return;
        }
        String text = counter > 0 ? String.valueOf(counter) : badge;
        if (text == null || text.isEmpty()) {
            viewHolder.badgeContainer.setVisibility(View.GONE);
        } else {
            viewHolder.badge.setText(text);
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        private View badgeContainer;
        private TextView badge;

        public ViewHolder(View view) {
            super(view);
            this.badgeContainer = view.findViewById(R.id.material_drawer_badge_container);
            this.badge = view.findViewById(R.id.material_drawer_badge);
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_primary;
    }
}
