/*
 * Hosts the bills screen: a TabHost with two page tabs and an extract tab, paired with a two-page
 * ViewPager whose swiping is turned off so that only tab changes move it. Page 0 lists expenses
 * and page 1 lists income, both as BillsListFragment, and the parent reaches them through tags
 * that its pager adapter records. Filter settings arrive from the filter dialog through
 * onFilterValuesChanged, are applied to both pages and are shown as removable chips in a
 * horizontal strip. Removing a chip clears the matching setting in the shared statusVar and
 * applies it again, while search text filters only the page currently shown.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.BillFilterRecyclerAdapter;
import br.com.jalbevo.parceiros.ExtractActivity;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.CustomPagerSwipe;
import br.com.jalbevo.parceiros.dialog.BillFilterDialogFragment;
import br.com.jalbevo.parceiros.model.FilterRecycleAdapterData;
import br.com.jalbevo.parceiros.refactor.models.BillStatusClass;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class BillsFragment extends Fragment implements BillFilterDialogFragment.OnFilterValuesChangedListener {

    public static final int REQUEST_BILL_UPDATE = 300;
    private TabHost tabHost;
    private LancamentosPagerAdapter pagerAdapter;
    private CustomPagerSwipe viewPager;
    private View rootView;
    /**
     * Current filter state, null until the dialog first reports values. It is passed back into the
     * dialog so the dialog opens with the last choices.
     */
    private BillStatusClass statusVar;
    /**
     * The chip list is created here and handed to the recycler adapter. It is cleared and refilled
     * in place, then the adapter is notified.
     */
    private ArrayList<FilterRecycleAdapterData> dataFilter;
    private BillFilterRecyclerAdapter recyclerAdapter;
    private LinearLayout linearLayoutFilter;
    private SearchView searchView;

    public BillsFragment() {
    }

    public static BillsFragment newInstance() {
        BillsFragment fragment = new BillsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lancamentos, container, false);

        setHasOptionsMenu(true);

        // The pager must exist before the tabs are set up, because the tab change listener moves
        // the pager.
        setupViewPager();

        setupActionBar();

        dataFilter = new ArrayList<>();

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        linearLayoutFilter = (LinearLayout) rootView.findViewById(R.id.filter_layout_linear);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new BillFilterRecyclerAdapter(dataFilter);
        recyclerView.setAdapter(recyclerAdapter);

        // Only the payload overload of onItemRangeChanged is overridden, so this reacts to change
        // notifications that carry the removed chip. The item count afterwards decides the strip:
        // for example, removing the only chip leaves 0 items, and the strip is hidden.
        recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (recyclerAdapter.getItemCount() > 0)
                    CheckAdapterReturnValue(payload, false);
                else
                    CheckAdapterReturnValue(payload, true);
            }
        });

        return rootView;
    }

    /**
     * Maps a removed chip's text back to its setting. For example, "x Não pago" matches only
     * "Não", because the "Pago" check is case-sensitive and does not match "pago". A date chip
     * such as "x ∞ a <end>" contains " a ", so both date bounds are reset to the infinity marker.
     * The updated state is then applied to both pages again.
     */
    public void CheckAdapterReturnValue(Object payload, boolean hideFilterStrip) {
        FilterRecycleAdapterData chip = (FilterRecycleAdapterData) payload;

        if (chip.getValue().contains("Pago"))
            statusVar.setCheckPaid(false);
        if (chip.getValue().contains("Não"))
            statusVar.setCheckNotPaid(false);
        if (chip.getValue().contains("Agrupado"))
            statusVar.setCheckGrouped(false);
        if (chip.getValue().contains(" a ")) {
            // The locale's infinity symbol is the marker for an unset date bound, and
            // onFilterValuesChanged compares against the same marker.
            statusVar.setDataFin(DecimalFormatSymbols.getInstance().getInfinity());
            statusVar.setDataIni(DecimalFormatSymbols.getInstance().getInfinity());
        }

        // A page that has not been instantiated yet has no recorded tag, so getFragment returns
        // null and the page is skipped.
        Fragment page = pagerAdapter.getFragment(0);
        if (page != null) {
            ((BillsListFragment) page).doFilter(statusVar);
        }
        page = pagerAdapter.getFragment(1);
        if (page != null) {
            ((BillsListFragment) page).doFilter(statusVar);
        }

        if (hideFilterStrip) {
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout fabframe = (FrameLayout) rootView.findViewById(R.id.fabFrame);
        LinearLayout fabSettings = (LinearLayout) rootView.findViewById(R.id.layoutFabSettings);
        // The floating action button is built once the view exists, from the frame and settings
        // layout in this fragment's layout.
        FabCoordinator fab = new FabCoordinator(fabframe, fabSettings, false, getActivity());

        fab.Createfab();
    }

    private void setupViewPager() {
        pagerAdapter = new LancamentosPagerAdapter(getChildFragmentManager());
        viewPager = (CustomPagerSwipe) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, page changes come only from tab selection.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Keeps the tab in step with the page. The current query is applied again because
                // search filters one page at a time.
                tabHost.setCurrentTab(position);
                if (searchView != null && searchView.getQuery() != null) {
                    refreshList(searchView.getQuery().toString());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the screen returns to the first tab and page after a 100 ms delay, with
        // no scroll animation.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabHost.setCurrentTab(0);
                viewPager.setCurrentItem(0, false);
            }
        }, 100);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterValuesChanged(final BillStatusClass statusVar) {
        this.statusVar = statusVar;
        Fragment page = pagerAdapter.getFragment(0);
        if (page != null) {
            ((BillsListFragment) page).doFilter(statusVar);
        }
        page = pagerAdapter.getFragment(1);
        if (page != null) {
            ((BillsListFragment) page).doFilter(statusVar);
        }

        // Chips are rebuilt from scratch from the new state, so earlier chips never linger.
        dataFilter.clear();

        FilterRecycleAdapterData data;

        if (statusVar.isCheckPaid()) {
            data = new FilterRecycleAdapterData();

            data.setValue("x Pago");
            dataFilter.add(data);
        }
        if (statusVar.isCheckNotPaid()) {
            data = new FilterRecycleAdapterData();

            data.setValue("x Não pago");
            dataFilter.add(data);
        }
        if (statusVar.isCheckGrouped()) {
            data = new FilterRecycleAdapterData();

            data.setValue("x Agrupado");
            dataFilter.add(data);
        }
        // One date chip appears when either bound is set, and an unset side shows the infinity
        // symbol. For example, with only a start set, the text is "x <start> a ∞".
        if (!statusVar.getDataFin().equals(DecimalFormatSymbols.getInstance().getInfinity()) || !statusVar.getDataIni().equals(DecimalFormatSymbols.getInstance().getInfinity())) {
            data = new FilterRecycleAdapterData();
            String text = "x ";

            if (statusVar.getDataIni().equals(DecimalFormatSymbols.getInstance().getInfinity()))
                text += DecimalFormatSymbols.getInstance().getInfinity() + " a ";
            else
                text += DateUtils.fromTimestampFull(statusVar.getDataIni()) + " a ";
            if (statusVar.getDataFin().equals(DecimalFormatSymbols.getInstance().getInfinity()))
                text += DecimalFormatSymbols.getInstance().getInfinity();
            else
                text += DateUtils.fromTimestampFull(statusVar.getDataFin());
            data.setValue(text);
            dataFilter.add(data);
        }
        recyclerAdapter.notifyDataSetChanged();
        // The chip strip is visible only while at least one chip exists.
        if (dataFilter.size() > 0) {
            linearLayoutFilter.setVisibility(View.VISIBLE);
        } else {
            linearLayoutFilter.setVisibility(View.GONE);
        }
    }

    private void setupActionBar() {
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();

        // The icon is tinted blue for the Extrato tab, which shows only this icon and no label.
        Drawable drawb = getResources().getDrawable(R.drawable.service_orders_icon_small_2);
        drawb.setColorFilter(requireContext().getResources().getColor(R.color.text_color_blue_tab), PorterDuff.Mode.SRC_IN);

        // All tabs share empty_view as their content. The visible pages come from the ViewPager.
        tabHost.addTab(tabHost.newTabSpec("A Pagar").setIndicator("A Pagar").setContent(R.id.empty_view));
        tabHost.addTab(tabHost.newTabSpec("A Receber").setIndicator("A Receber").setContent(R.id.empty_view));
        tabHost.addTab(tabHost.newTabSpec("Extrato").setIndicator("", drawb).setContent(R.id.empty_view));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabID) {
                // The Extrato tab starts ExtractActivity instead of moving the pager, which has
                // only two pages.
                if (!tabID.equals("Extrato")) {
                    viewPager.setCurrentItem(tabHost.getCurrentTab());
                    setTabColor(tabHost);
                } else {
                    startActivity(new Intent(getActivity(), ExtractActivity.class));
                }
            }
        });

        setTabColor(tabHost);
    }

    /**
     * Sizes and colors the tab strip. Tabs 0 and 1 get a width of 60 dp converted to pixels by
     * density (at density 2.0 that is 120 px), with text colored by selection. Any further tab
     * gets 5 dp and the light text color. Both callers pass the same TabHost as the field.
     */
    public void setTabColor(TabHost tabHost) {
        int i = 0;
        int count = tabHost.getTabWidget().getChildCount();
        while (i < count) {
            if (i == 0) {

                tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (60 * getResources().getDisplayMetrics().density);
                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {//Check if the tab is currently selected or not.

                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));
                    this.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                } else if (!this.tabHost.getTabWidget().getChildAt(i).isSelected()) {

                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_light_tab));
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_2);
                }
            } else if (i == 1) {

                tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (60 * getResources().getDisplayMetrics().density);
                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));
                    this.tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_2);
                } else if (!this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_light_tab));
                    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                }
            } else {
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (5 * getResources().getDisplayMetrics().density);
                ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(getContext().getResources().getColor(R.color.text_color_blue_light_tab));
                tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_icon);
            }
            i++;
        }
    }

    private void refreshList(String newText) {
        // Only the page being shown is filtered. When the page changes, the listener in
        // setupViewPager applies the query again.
        final Fragment page = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (page != null) {
            ((BillsListFragment) page).doFilter(newText);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lancamentos, menu);

        final MenuItem menuSearch = menu.findItem(R.id.action_search);
        // Kept in a field so the page change listener can read the current query.
        searchView = (SearchView) menuSearch.getActionView();
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String textSearch) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                refreshList(newText);
                return false;
            }
        });
        // Collapsing the search item shows the other menu items again.
        menuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setItemsVisibility(menu, menuSearch, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the search box hides every other menu item.
                setItemsVisibility(menu, menuSearch, false);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, menuSearch, true);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Items are compared by identity, so the search item itself keeps its visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // statusVar may still be null here, and it is passed as is.
                BillFilterDialogFragment filter = BillFilterDialogFragment.newInstance(statusVar);
                filter.show(getChildFragmentManager(), "filter");
                break;

            case R.id.action_search:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    private class LancamentosPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps a page position to the tag the fragment manager gave that page's fragment. This
         * lets the parent find the live fragment, including one restored by the manager, instead
         * of building a new one with getItem.
         */
        private SparseArray<String> fragmentTags = new SparseArray<>();

        LancamentosPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            if (index == 0) {
                // Any index other than 0 yields the page built with TYPE_INCOME.
                return BillsListFragment.newInstance(BillsListFragment.TYPE_EXPENSE);
            }

            return BillsListFragment.newInstance(BillsListFragment.TYPE_INCOME);
        }

        @Override
        public int getCount() {
            // Two pages only, because the Extrato tab opens an activity and has no page.
            return 2;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // The superclass either reuses an existing fragment or adds a new one, and the tag is
            // recorded in both cases.
            final Object o = super.instantiateItem(container, position);
            if (o instanceof Fragment) {
                final Fragment fragment = (Fragment) o;
                fragmentTags.put(position, fragment.getTag());
            }
            return o;
        }

        /**
         * Returns null until the page at that position has been instantiated.
         */
        private Fragment getFragment(final int position) {
            final String tag = fragmentTags.get(position);

            if (tag == null) {
                return null;
            }

            return getChildFragmentManager().findFragmentByTag(tag);
        }
    }
}
