/*
 * A badgeable drawer item that draws its entry with the app's footer layout; setCounter only
 * forwards to the parent implementation.
 */
package br.com.jalbevo.parceiros.activity;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.fragment.AbstractBadgeableDrawerItem;

public class FooterDrawerItem extends AbstractBadgeableDrawerItem<FooterDrawerItem> {

    @Override
    public void setCounter(int count) {
        super.setCounter(count);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_footer;
    }

}
