/*
 * Defines a generic drawer item base whose view holder is a plain BaseViewHolder wrapper. When
 * bound, it applies the describeable item's standard binding and then fires the post-bind hook
 * with the row's root view. Subclasses inherit the secondary-item type id and the custom footer
 * layout, and override only what differs.
 */
package br.com.jalbevo.parceiros.activity;

import android.view.View;

import br.com.jalbevo.parceiros.R;

import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem;
import com.mikepenz.materialdrawer.model.BaseViewHolder;

import java.util.List;

public abstract class AbstractBadgeableDrawerItemCustom<Item extends AbstractBadgeableDrawerItemCustom> extends BaseDescribeableDrawerItem<Item, AbstractBadgeableDrawerItemCustom.ViewHolder> {
    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Name, description, icon and colours.
        bindViewHelper(viewHolder);

        // Runs last, so the hook receives views that are already fully bound.
        onPostBindView(this, viewHolder.itemView);
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_secondary;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_footer_custom;
    }
}
