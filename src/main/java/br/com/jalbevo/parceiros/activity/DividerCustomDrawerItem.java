/*
 * Keeps the standard divider item and its type id but inflates the app's own divider layout.
 */
package br.com.jalbevo.parceiros.activity;

import br.com.jalbevo.parceiros.R;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class DividerCustomDrawerItem extends DividerDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.jalbevo_drawer_divider;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_divider;
    }

}
