/*
 * Shows a two-tab screen, Produtos and Serviços, whose pages are ProductsListFragment instances of
 * each type inside a custom ViewPager. Tab changes move the pager and page changes move the tabs,
 * so the two indices always agree. Search text from the options menu goes to refreshList.
 * refreshList finds the visible page through the tags that ProductsAndServicesPagerAdapter records
 * in instantiateItem and calls its doFilter. A page change reapplies the current query, and
 * onViewCreated sets up a FabCoordinator over the fab views.
 */
package br.com.jalbevo.parceiros.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.FabCoordinator;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.CustomPagerSwipe;

public class ProductsFragment extends Fragment {

	private View rootView;
	private SearchView searchView;
	
	private CustomPagerSwipe viewPager;
    private TabHost tabHost;
    private ProductsAndServicesPagerAdapter pagerAdapter;

	public static ProductsFragment newInstance(){
		
		ProductsFragment fragment = new ProductsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public ProductsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_products, container, false);
		setHasOptionsMenu(true);

		// setupViewPager must run first, because the tab listener installed by setupTabs
		// moves viewPager.
		setupViewPager();
        setupTabs();

		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout frameLayout = rootView.findViewById(R.id.fabFrame);
        LinearLayout linearLayout = rootView.findViewById(R.id.layoutFabSettings);
        FabCoordinator fabCoordinator = new FabCoordinator(frameLayout, linearLayout, false, getActivity());
        fabCoordinator.Createfab();
    }

    private void setupViewPager(){

		pagerAdapter = new ProductsAndServicesPagerAdapter(getChildFragmentManager());

		viewPager = rootView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step with the page. A newly shown list gets the current search
                // text, because each page filters its own adapter. searchView stays null until the
                // menu has been created.
                tabHost.setCurrentTab(position);
                if (searchView != null) refreshList(searchView.getQuery().toString());
            }
        });
	}

	private void setupTabs(){

        tabHost = rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();

        // Both tabs point at the same empty_view content. The lists themselves are shown by the
        // pager, not by the TabHost.
        tabHost.addTab(tabHost.newTabSpec("Produtos")
                .setIndicator("Produtos")
                .setContent(R.id.empty_view));

        tabHost.addTab(tabHost.newTabSpec("Serviços")
                .setIndicator("Serviços")
                .setContent(R.id.empty_view));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                    // A tab index is used directly as a page position, so tab order must match
                    // getItem: 0 is products and 1 is services.
                    viewPager.setCurrentItem(tabHost.getCurrentTab());
                    setTabColor(tabHost);
                }
            });

            // Colours the tabs once for the initial selection, tab 0.
            setTabColor(tabHost);
        }

    /**
     * Gives each tab title the bold font, which is loaded from assets on every call. Selected
     * titles get text_color_blue_tab and unselected ones text_color_blue_light_tab. Background
     * traced for two tabs: with tab 0 selected, tab 0 gets tab_indicator from the first branch and
     * tab 1 gets tab_indicator from the last branch. With tab 1 selected, the i == 0 unselected
     * branch gives tab 1 tab_indicator_2 and the selected branch for i == 1 gives tab 0
     * tab_indicator_2.
     */
    public void setTabColor(TabHost tabHost) {

        final Typeface font = Typeface.createFromAsset(requireContext().getAssets(), "fonts/OpenSans-Bold.ttf");

        int qtdeTabs = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < qtdeTabs; i++) {

            if (i == 0) {

                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));


                    ((TextView) this.tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTypeface(font);
                    this.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                } else if (this.tabHost.getTabWidget().getChildAt(i).isSelected() == false) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_light_tab));
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTypeface(font);

                    // Unselected tabs
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_2);
                }
            } else {

                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTextColor(getContext().getResources().getColor(R.color.text_color_blue_tab));

                    ((TextView) this.tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTypeface(font);
                    this.tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_2);
                } else if (this.tabHost.getTabWidget().getChildAt(i).isSelected() == false) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTextColor(getContext().getResources().getColor(R.color.text_color_blue_light_tab));
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i)
                            .findViewById(android.R.id.title)).setTypeface(font);
                    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                }
            }
        }

    }
    private void refreshList(String filter) {

        // Find the current fragment on screen and refresh data.
        ListFragment currFrag = (ListFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (currFrag != null) {
            ((ProductsListFragment) currFrag).doFilter(filter);
        }

    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.produtos_list_main, menu);

		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextChange(String query) {
				refreshList(query);
				return false;
			}
			
			@Override
			public boolean onQueryTextSubmit(String arg0) {
				return false;
			}
		});
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	/**
	 * FragmentPagerAdapter calls getItem only when the child FragmentManager has no fragment for a
	 * position. Fragments restored after recreation therefore come back through instantiateItem
	 * alone, which is why tags are recorded there.
	 */
	private class ProductsAndServicesPagerAdapter extends FragmentPagerAdapter {

        // Sparse array to keep track of registered fragments in memory
        private SparseArray<String> fragmentTags = new SparseArray<>();

        private ProductsAndServicesPagerAdapter(FragmentManager fragmentManager){
			super(fragmentManager);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Position 0 is products and every other position is services. Tab indices rely on
			// this order.
			return position == 0 ? ProductsListFragment.newInstance(ProductsListFragment.TYPE_PRODUCT)
                    : ProductsListFragment.newInstance(ProductsListFragment.TYPE_SERVICE);
		}

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {

                Fragment fragment = (Fragment) obj;
                // Records the tag the fragment is attached under, so getFragment can reach the
                // live instance for a position.
                fragmentTags.put(position, fragment.getTag());
            }
            return obj;
        }

        private Fragment getFragment(int pos) {
            String tag = fragmentTags.get(pos);
            if (tag == null) {
                return null;
            }
            // Looks up in the child FragmentManager, the same manager the adapter was built with
            // in setupViewPager, so the recorded tags resolve.
            return getChildFragmentManager().findFragmentByTag(tag);
        }
		
		@Override
		public int getCount() {
			// Must equal the number of tabs added in setupTabs.
			return 2;
		}
	}
}
