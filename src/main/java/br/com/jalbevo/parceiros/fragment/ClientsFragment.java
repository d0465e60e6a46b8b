/*
 * Shows clients and suppliers as two pages, each a ClientsListFragment for "Cliente" or
 * "Fornecedor". The pages sit in a pager that is kept in step with a TabHost, and each side's
 * change listener moves the other. A search box in the options menu sends each text change to the
 * page that is showing. Switching pages applies the current query again, because each page holds
 * its own filter. The pager adapter records the tag of every page it creates, so the current page
 * can be found later through the child fragment manager.
 */
package br.com.jalbevo.parceiros.fragment;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.ClientsListFragment;
import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.CustomPagerSwipe;

/**
 * Fragmento com ListView de Clientes e Fornecedores
 */
public class ClientsFragment extends Fragment {

    private View rootView;
    private ClientsAndProvidersPagerAdapter pagerAdapter;
    private CustomPagerSwipe viewPager;
    private TabHost tabHost;
    private SearchView searchView;

    /*
     * Método estático para instanciar o Fragmento
     * */
    public static ClientsFragment newInstance() {
        ClientsFragment fragment = new ClientsFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViewPager must run before setupActionBar, because the tab listener set up there
        // uses viewPager and its first setTabColor call already runs.
        rootView = inflater.inflate(R.layout.fragment_clients, container, false);
        setHasOptionsMenu(true);
        setupViewPager();
        setupActionBar();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Creates the floating action button setup from this layout's fabFrame and
        // layoutFabSettings views.
        FabCoordinator fabCoordinator = new FabCoordinator((FrameLayout) rootView.findViewById(R.id.fabFrame), (LinearLayout) rootView.findViewById(R.id.layoutFabSettings), Boolean.valueOf(false), getActivity());

        fabCoordinator.Createfab();
    }

    /**
     * Configura o {@link androidx.viewpager.widget.ViewPager} e o Adapter
     */
    private void setupViewPager() {
        // Uses the child fragment manager so the two list pages are owned by this fragment;
        // getFragment looks them up in the same manager.
        pagerAdapter = new ClientsAndProvidersPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);

        viewPager.setAdapter(pagerAdapter);
        // Paging is disabled here; the pager is moved by the tab listener through setCurrentItem.
        viewPager.setPagingEnabled(false);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step with the page and applies the current search text
                // to the newly shown page. Before the menu exists, searchView is null and nothing
                // is filtered.
                tabHost.setCurrentTab(position);
                if (searchView != null) refreshList(searchView.getQuery().toString());
            }
        });
    }

    /**
     * Configura as abas
     */
    private void setupActionBar() {
        tabHost = rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();

        TabHost.TabSpec groupSpec = tabHost.newTabSpec("Clientes");
        groupSpec.setIndicator("Clientes");

        // Both tabs point to the same empty_view, since the pager, not the TabHost, shows the real
        // content.
        groupSpec.setContent(R.id.empty_view);

        tabHost.addTab(groupSpec);

        groupSpec = tabHost.newTabSpec("Fornecedores");
        groupSpec.setIndicator("Fornecedores");

        groupSpec.setContent(R.id.empty_view);

        tabHost.addTab(groupSpec);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The tab index doubles as the page index, so tab 0 opens the client page and tab
                // 1 the supplier page.
                viewPager.setCurrentItem(tabHost.getCurrentTab());
                setTabColor(tabHost);
            }
        });

        // Colours the tabs once for the first selection, because the change listener only runs on
        // later changes.
        setTabColor(tabHost);

    }

    /**
     * The selected tab's title gets text_color_blue_tab and the other title gets
     * text_color_blue_light_tab. Backgrounds go partly by fixed index. For child 0: if it is
     * selected it gets tab_indicator, otherwise child 1 gets tab_indicator_2. For any later child:
     * if it is selected, child 0 gets tab_indicator_2, otherwise that child gets tab_indicator.
     */
    public void setTabColor(TabHost tabhost) {
        int count = tabhost.getTabWidget().getChildCount();

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                if (tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    TextView txt = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    txt.setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));
                    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);

                } else if (!tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    TextView txt = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    txt.setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_light_tab));

                    tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_2);
                }
            } else {
                if (tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    TextView txt = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    txt.setTextColor(getContext().getResources().getColor(R.color.text_color_blue_tab));

                    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_2);

                } else if (!tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    TextView txt = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    txt.setTextColor(getContext().getResources().getColor(R.color.text_color_blue_light_tab));
                    tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                }
            }
        }
    }

    /**
     * Lógica de filtro
     */
    private void refreshList(String query) {
        // getFragment returns null until the current page has been instantiated, and then the
        // query is simply not applied.
        ClientsListFragment fragment = (ClientsListFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.doFilter(query);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears items added earlier by the host or other fragments, then puts in only the client
        // list menu with its search action.
        menu.clear();
        inflater.inflate(R.menu.clientes_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        // Shows the search field already open rather than as an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens on every text change, so submit adds nothing and returns
                // false.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                refreshList(newText);
                return false;
            }
        });

    }

    /*
     * Classe privada que gerencia o pager
     * */
    private class ClientsAndProvidersPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps page position to the tag of the fragment created for it. It is filled in by
         * instantiateItem and read by getFragment.
         */
        private SparseArray<String> fragmentTags;

        private ClientsAndProvidersPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentTags = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 is the client list; any other position is the supplier list.
            if (position == 0)
                fragment = ClientsListFragment.newInstance("Cliente");
            else fragment = ClientsListFragment.newInstance("Fornecedor");

            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns either the page fragment already in the manager or a newly
            // added one. Recording its tag each time lets getFragment find the live instance by
            // position.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        private Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            // Verifica se existe referência da tag do Pager

            if (tag == null) return null;
            else return getChildFragmentManager().findFragmentByTag(tag);

        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs added in setupActionBar.
            return 2;
        }
    }
}
