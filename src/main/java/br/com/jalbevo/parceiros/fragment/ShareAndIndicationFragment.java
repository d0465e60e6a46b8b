/*
 * Builds a full-screen screen with two tabs, "Indicar" and "Enviar link", whose content lives in a
 * ViewPager of child fragments. The TabHost serves only as the tab bar, since both of its tabs
 * point at an empty view. The pager's page-change listener selects the matching tab. The
 * tab-change listener moves the pager, restyles the tabs and sets the header text. The close
 * button reports completion to the host activity through OnCompleteListener, which onAttach
 * requires the host to implement.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.jalbevo.parceiros.OnBackPressed;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.CustomPagerSwipe;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ShareAndIndicationFragment extends Fragment implements OnBackPressed {
    private View rootView;
    /**
     * Shares the selected position with tabHost; the two are kept in step through each other's
     * listeners.
     */
    private CustomPagerSwipe viewPager;
    private TabHost tabHost;
    /**
     * Set in onAttach, which throws first if the host lacks the interface, so it is non-null once
     * the fragment is attached.
     */
    private OnCompleteListener listener;
    private TextView headerView;


    public ShareAndIndicationFragment() {
        // mantenha constructor vazio
    }

    /**
     * Arguments are an empty Bundle; nothing is read from them.
     */
    public static ShareAndIndicationFragment newInstance() {
        ShareAndIndicationFragment fragment = new ShareAndIndicationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_indication, container, false);
        setHasOptionsMenu(true);
        // setupView must run first because setTabColor writes to headerView. The pager listener
        // reads tabHost, which is assigned in setupTabs, but it only runs after both are set.
        setupView();
        setupViewPager();
        setupTabs();

        return rootView;
    }

    private void setupView() {
        headerView = (TextView) rootView.findViewById(R.id.headerView);
        RelativeLayout closeButton = (RelativeLayout) rootView.findViewById(R.id.closeButton);
        // Control returns to the host activity, which decides how the screen is closed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCompleteListener();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Remove notification bar
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The host must be an AppCompatActivity or this cast throws; a missing action bar is
        // simply skipped.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnCompleteListener)) {
            throw new IllegalArgumentException("Context deve implementar interface OnLancamentoFormCompleteListener");
        }
        listener = (OnCompleteListener) context;
    }


    /**
     * Configura o ViewPager e o SmartTabLayout para controlar as ações do swipe do usuário nas tabs
     */
    private void setupViewPager() {
        // The child fragment manager nests the page fragments inside this fragment, so they go
        // away with it.
        ShareAndIndicationPagerAdapter adapter = new ShareAndIndicationPagerAdapter(getChildFragmentManager());
        viewPager = (CustomPagerSwipe) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Selecting the tab that is already current does not fire the tab listener again, and the
        // pager does not re-dispatch the item it already shows, so the two listeners do not loop.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                tabHost.setCurrentTab(index);
            }
        });
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        // SmartTabLayout is bound to the same pager as well, alongside the TabHost.
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * Configura as tabs do TabHost e as sincroniza com o ViewPager
     */
    private void setupTabs() {
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();

        // Both tabs use R.id.empty_view as content; the visible pages come from the pager.
        tabHost.addTab(tabHost.newTabSpec("Indicar")
                .setIndicator("Indicar")
                .setContent(R.id.empty_view));

        tabHost.addTab(tabHost.newTabSpec("Enviar link")
                .setIndicator("Enviar link")
                .setContent(R.id.empty_view));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                viewPager.setCurrentItem(tabHost.getCurrentTab());
                setTabColor(tabHost);
            }
        });
        // Styles the initial state, with tab 0 current by default.
        setTabColor(tabHost);
    }

    /**
     * Responsável por realizar a alteração de estilo das tabs (Indicar, Enviar link)
     */
    private void setTabColor(TabHost tabHost) {
        // The loop body addresses children 0 and 1 by fixed index, so it relies on exactly the two
        // tabs added in setupTabs.
        int tabCount = tabHost.getTabWidget().getChildCount();
        Typeface boldTypeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/Nunito-Bold.ttf");

        for (int i = 0; i < tabCount; i++) {
            // Traced through both loop passes: with tab 0 selected, both children end with
            // tab_indicator and the header shows faca_sua_indicacao. With tab 1 selected, both end
            // with tab_indicator_2 and the header shows envie_um_link.
            if (i == 0) {
                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setAllCaps(false);
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTypeface(boldTypeface);
                    this.tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                } else if (!this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_dark_gray_tab));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setAllCaps(false);
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTypeface(boldTypeface);
                    // This branch sets the background of child 1, not child i.
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_2);
                }
            } else {

                if (this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    headerView.setText(requireContext().getResources().getString(R.string.envie_um_link));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_blue_tab));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setAllCaps(false);
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTypeface(boldTypeface);
                    // This branch sets the background of child 0, not child i.
                    this.tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_2);
                } else if (!this.tabHost.getTabWidget().getChildAt(i).isSelected()) {
                    headerView.setText(requireContext().getResources().getString(R.string.faca_sua_indicacao));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(requireContext().getResources().getColor(R.color.text_color_dark_gray_tab));
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setAllCaps(false);
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    ((TextView) this.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTypeface(boldTypeface);
                    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Looks up the fragment tagged "indication" and removes it with a fade.
        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state.
        Fragment indication = requireFragmentManager().findFragmentByTag("indication");
        if (indication != null) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.fade_out_animation, R.animator.fade_out_animation)
                    .remove(indication)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Responsável por gerenciar os Fragments das Tabs.
     */
    private class ShareAndIndicationPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<String> fragmentTags = new SparseArray<>();

        private ShareAndIndicationPagerAdapter(FragmentManager fm) {
            // Only the current page's fragment reaches RESUMED; the other page is held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return IndicationFragmentTab.newInstance();
            } else {
                return ShareFragmentTab.newInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass may return a fragment already held by the fragment manager, in which
            // case getItem is not called.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                Fragment f = (Fragment) fragment;
                // Records, by position, the tag the fragment manager holds for each page fragment.
                fragmentTags.put(position, f.getTag());
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 2, and must match the tabs added in setupTabs.
            return 2;
        }
    }

    /**
     * Interface para retornar o controle do fluxo para quem instanciou como Listener.
     */
    public interface OnCompleteListener {
        /**
         * Invoked when the close button is tapped.
         */
        void onCompleteListener();
    }
}
