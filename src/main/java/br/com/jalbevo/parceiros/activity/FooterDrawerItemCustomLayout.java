/*
 * Footer drawer item that keeps the parent's custom footer layout and secondary type id.
 */
package br.com.jalbevo.parceiros.activity;

import br.com.jalbevo.parceiros.R;

public class FooterDrawerItemCustomLayout extends AbstractBadgeableDrawerItemCustom<FooterDrawerItemCustomLayout> {

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_footer_custom;
    }

}
