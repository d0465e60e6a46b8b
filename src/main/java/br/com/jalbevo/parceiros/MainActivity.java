/*
 * Hosts the app's main screen. onCreate first acts on launch extras: it opens an external link,
 * shows a stored push-message dialog, or opens invoices. It then loads the stored access token
 * into the static tok, schedules the invoice alarms and may ask for location permission. Next,
 * setup() inflates the layout, builds the navigation drawer with its account header and sticky
 * footer, and shows the dashboard. Drawer clicks and callRedemptions go through setDrawerFragment,
 * which keeps one fragment in the main container and updates the custom toolbar title. The
 * filter-chart fragment tag drives both back-key and navigation-icon handling.
 */
package br.com.jalbevo.parceiros;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.activity.FooterDrawerItem;
import br.com.jalbevo.parceiros.db.DashboardRepository;
import br.com.jalbevo.parceiros.db.NotificationRepository;
import br.com.jalbevo.parceiros.dialog.NotificationDialogFragment;
import br.com.jalbevo.parceiros.fragment.AboutFragmentNew;
import br.com.jalbevo.parceiros.fragment.DashboardFragment;
import br.com.jalbevo.parceiros.fragment.LeadsAndTrialListFragment;
import br.com.jalbevo.parceiros.fragment.ProfileFragmentNew;
import br.com.jalbevo.parceiros.fragment.RedemptionListFragment;
import br.com.jalbevo.parceiros.fragment.TokenGenerationFragment;
import br.com.jalbevo.parceiros.model.Token;
import br.com.jalbevo.parceiros.refactor.models.Dashboard;
import br.com.jalbevo.parceiros.refactor.models.Notification;
import br.com.jalbevo.parceiros.util.AlarmHelper;
import br.com.jalbevo.parceiros.util.ProfileUtils;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept so buildDrawer can pass it to withSavedInstance, restoring the drawer's state after
     * recreation.
     */
    private Bundle savedInstanceState;
    /**
     * Screen title: the activity title on a fresh start, or the "current_title" value that
     * onSaveInstanceState wrote.
     */
    private String mTitle;
    /**
     * Second line of the drawer header; updateHeaderCounter rewrites it each time the drawer
     * opens.
     */
    private TextView emailField;
    /**
     * Bundle key under which PlaceholderFragment stores its section number argument.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Local source of the partner classification shown in the drawer header.
     */
    private DashboardRepository dashboardRepository = ApplicationController.getDashboardRepository();
    /**
     * Latest dashboard row, re-read on each header build and drawer open and handed to the leads
     * list fragment; may be null when nothing is stored.
     */
    private Dashboard dashboardMain;
    /**
     * Sticky footer item, kept in a field so updateHeaderCounter can set its counter.
     */
    private FooterDrawerItem footer;
    private Toolbar toolbar;
    private Drawer drawer;
    /**
     * Fragment currently shown in the main container; setDrawerFragment removes it before placing
     * the next one.
     */
    private Fragment drawerFragment;
    /**
     * Static so other classes can read the access token pair; rebuilt from the login preferences
     * on every onCreate.
     */
    public static Token tok;
    /**
     * Custom title view inside the toolbar; it stays null until setDrawerFragment first runs, so
     * enabledDrawer must not be called before then.
     */
    private TextView textViewMenuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        // Launch extras are handled before any layout exists. A LINK extra and a push message are
        // handled as alternatives, while the invoice branch below runs in either case.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("LINK") != null) {

                // Se conseguir, utilizaremos o Chrome (normalmente instalado) para abrir o conteúdo
                try {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    // Targets the browser's launcher component directly with the link as data. If
                    // that component is absent, startActivity throws ActivityNotFoundException and
                    // the generic viewer in the catch is used.
                    i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setData(Uri.parse(getIntent().getStringExtra("LINK")));
                    startActivity(i);

                } catch (ActivityNotFoundException ex) {
                    // Caso não encontre o Chrome, então usaremos qualquer outro compatível
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("LINK")));
                    startActivity(i);
                }

            } else {
                // Without a link, the extras are read as a Firebase message so that its ID can
                // locate the stored notification.
                RemoteMessage remoteMessage = new RemoteMessage(getIntent().getExtras());
                if (remoteMessage.getMessageId() != null) {
                    // The sync ID is the text between the first ':' and the first '%' of the
                    // message ID, e.g. "0:4711%ab" gives 4711. An ID without '%' makes substring
                    // throw, and non-digits make parseLong throw NumberFormatException.
                    long syncId = Long.parseLong(remoteMessage.getMessageId()
                            .substring(remoteMessage.getMessageId().indexOf(":") + 1, remoteMessage.getMessageId().indexOf("%")));
                    Notification notification = ApplicationController.getNotificationRepository().queryBySyncId(syncId);
                    // Only notifications already stored locally get a dialog; an unknown sync ID
                    // shows nothing.
                    if (notification != null) {
                        NotificationDialogFragment dialogFragment = NotificationDialogFragment.newInstance(notification);
                        dialogFragment.show(getSupportFragmentManager(), "filter");
                    }
                }

            }


            // Runs after either branch above, so one launch can both open a link or dialog and
            // open the invoices screen.
            if (getIntent() != null && getIntent().getStringExtra("invoiceNotification") != null) {

                long id = 0L;
                // The optional notificationId extra is parsed as a decimal long; the matching row
                // is marked as seen and written back before the invoices screen opens.
                if (getIntent() != null && getIntent().getStringExtra("notificationId") != null) {
                    NotificationRepository notificationRepository = ApplicationController.getNotificationRepository();
                    id = Long.parseLong(getIntent().getStringExtra("notificationId"));
                    Notification notification = notificationRepository.queryById(id);
                    notification.setVisualizada(true);
                    notificationRepository.insertIntoNotification(notification);
                }

                final Intent invoiceIntent = new Intent(getApplicationContext(), InvoicesActivity.class);
                startActivity(invoiceIntent);

            }

        }

        // Subscribes to the push topic; setup() calls this again further down.
        checkNotificationStatus();

        SharedPreferences access = UserUtils.getLoginPreferences(getBaseContext());

        // Recebendo o objeto TOKEN
        tok = new Token();
        // Absent preference keys yield empty strings rather than null.
        tok.setAccess_secret_token(access.getString("access_secret", ""));
        tok.setAccess_token(access.getString("access", ""));

        // A fresh start takes the activity's own title; a recreation restores the saved one, or ""
        // if the key is missing.
        if (savedInstanceState == null) {
            mTitle = getTitle().toString();
        } else {
            mTitle = savedInstanceState.getString("current_title", "");
        }

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Set to false on every create and again in onResume, so any reader of first_use sees
        // false once this screen has been shown.
        sPref.edit().putBoolean("first_use", false).apply();

        // Invoice alarms and the location request apply only to a logged-in user.
        if (UserUtils.isLoggedIn(this)) {
            AlarmHelper.setupInvoiceAlarm(this);
            AlarmHelper.setupInvoiceAlarmCheckStatus(this);
            // Any exception from the preference read or permission check is printed and swallowed,
            // so setup() still runs.
            try {
                // Se a função de rastreamento estiver ativada
                if (sPref.getBoolean("pref_rastreamento", false)) {

                    // Se a permissão não estiver concedida
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        // Runtime permission requests exist only from API 23; request code 1 is
                        // the one onRequestPermissionsResult checks for.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Solicita as permissões para acessar localização do dispositivo
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The layout and drawer are built last, after extras, token and alarms are handled.
        setup();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, which keeps mTitle across rotation or process recreation.
        outState.putString("current_title", mTitle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checa se ao menos uma das permissões de localização foi concedida
        if (requestCode == 1 && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {

            // Reached when either location result is granted, in request order coarse then fine;
            // an empty results array, as after a cancelled dialog, skips this. The alarm gets the
            // tracking preference as it is now.
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);

            // Inicia o alarme de rastreamento de posição
            AlarmHelper.setupTrackAlarm(this, sPref.getBoolean("pref_rastreamento", false));
        }
    }

    private void setupDrawer() {
        // Registers a global loader so the header's profile icon URL is fetched by Picasso with a
        // placeholder while loading; cancel drops the pending request for a view the drawer
        // releases.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                Picasso.with(getBaseContext()).load(uri)
                    .placeholder(getResources().getDrawable(R.drawable.menu_logo_placeholder))
                    .into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.with(getBaseContext()).cancelRequest(imageView);
            }
        });

        // The company ID from the stored profile ends up in the header logo URL.
        AccountHeader headerResult = buildAccountHeader(ProfileUtils.getFromPrefs(getApplicationContext()).getId_empresa());

        drawer = buildDrawer(headerResult);
        // The click listener is attached after build because it needs the built Drawer.
        setupItemClickListener(drawer);

        // Tints the toolbar's drawer toggle icon white.
        drawer.getActionBarDrawerToggle().getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        // Dashboard is the starting screen; this call also binds textViewMenuTitle, which
        // enabledDrawer relies on.
        setDrawerFragment("Dashboard", DashboardFragment.newInstance("dash"));

    }

    /**
     * Order matters: setupLayout binds the toolbar that setupDrawer hands to the header inflater,
     * the drawer builder and the title lookup.
     */
    private void setup() {
        setupLayout();
        setupDrawer();
        checkNotificationStatus();
    }

    private void setupLayout() {
        // Inflates the layout that provides the toolbar and the fragment container.
        setContentView(R.layout.activity_main);

        // Keeps the screen on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The built-in title is emptied; the visible title is the toolbar's custom TextView.
            getSupportActionBar().setTitle("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21; zero removes the toolbar shadow.
            toolbar.setElevation(0);
        }
    }

    private Drawer buildDrawer(AccountHeader headerResult) {

        // Stored in a field so updateHeaderCounter can set its counter; its badge shows "v.
        // 2.0.8".
        footer = new FooterDrawerItem()
                .withName("Minha Conta")
                .withBadge("v. ".concat("2.0.8"))
                .withIcon(R.drawable.menu_ic_user_account)
                .withIconTintingEnabled(true)
                .withSelectable(true)
                .withTextColor(Color.WHITE)
                .withIconColor(getResources().getColor(R.color.menu_icon_color_new))
                .withSelectedColorRes(R.color.menu_header_color_new)
                .withSelectedTextColor(Color.WHITE);

        // Builds the drawer attached to this activity and toolbar with five items plus the sticky
        // footer, and restores its state from the bundle kept in onCreate.
        return new DrawerBuilder()
                .withActivity(this)
                .withFooterDivider(true)
                .withToolbar(toolbar)
                .withTranslucentStatusBar(true)

                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Each opening refreshes the header classification and the footer counter
                        // from the repositories.
                        updateHeaderCounter();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                    }
                })

                .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                    @Override
                    public boolean onNavigationClickListener(View clickedView) {
                        // While the filter-chart fragment is visible, the navigation icon acts as
                        // back. It restores the hamburger, re-enables the drawer, pops the back
                        // stack and notifies the fragment, which must be a
                        // LeadsAndTrialListFragment for the cast to succeed.
                        Fragment f = getSupportFragmentManager()
                                .findFragmentByTag("filtro_grafico_fragment");
                        if (f != null && f.isVisible()) {
                            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
                            if (getSupportActionBar() != null)
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            enabledDrawer(true);

                            drawer.getActionBarDrawerToggle().syncState();
                            getSupportFragmentManager().popBackStack();
                            ((LeadsAndTrialListFragment) f).onBackPressed();
                            // true consumes the click so the drawer stays shut; false lets the
                            // toggle open it as usual.
                            return true;
                        }
                        return false;
                    }
                })

                .withActionBarDrawerToggleAnimated(true)
                .withSliderBackgroundColorRes(R.color.menu_background_color_new)
                .withAccountHeader(headerResult, true)
                .withStickyFooterShadow(false)
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withName("Indicar")
                                .withIcon(R.drawable.close)
                                .withIconColorRes(R.color.menu_icon_color_new)
                                .withSelectedIconColor(getResources().getColor(R.color.menu_icon_color_new))
                                .withIconTintingEnabled(true)
                                .withSelectedColorRes(R.color.menu_header_color_new)
                                .withTextColor(Color.WHITE)
                                .withSelectedTextColor(Color.WHITE),
                        new PrimaryDrawerItem()
                                .withName("Painel")
                                .withIcon(R.drawable.menu_chart_icon)
                                .withIconColorRes(R.color.menu_icon_color_new)
                                .withSelectedIconColor(getResources().getColor(R.color.menu_icon_color_new))
                                .withIconTintingEnabled(true)
                                .withSelectedColorRes(R.color.menu_header_color_new)
                                .withTextColor(Color.WHITE)
                                .withSelectedTextColor(Color.WHITE),
                        new PrimaryDrawerItem()
                                .withName("Minhas indicações")
                                .withIcon(R.drawable.menu_my_wallet_icon)
                                .withIconColorRes(R.color.menu_icon_color_new)
                                .withSelectedIconColor(getResources().getColor(R.color.menu_icon_color_new))
                                .withIconTintingEnabled(true)
                                .withSelectedColorRes(R.color.menu_header_color_new)
                                .withTextColor(Color.WHITE)
                                .withSelectedTextColor(Color.WHITE),
                        new PrimaryDrawerItem()
                                .withName("Resgates")
                                .withIcon(R.drawable.menu_icon_my_charges)
                                .withIconColorRes(R.color.menu_icon_color_new)
                                .withSelectedIconColor(getResources().getColor(R.color.menu_icon_color_new))
                                .withIconTintingEnabled(true)
                                .withSelectedColorRes(R.color.menu_header_color_new)
                                .withTextColor(Color.WHITE)
                                .withSelectedTextColor(Color.WHITE),
                        new SecondaryDrawerItem()
                                .withName("Contato")
                                .withIcon(R.drawable.menu_phone_icon)
                                .withIconColorRes(R.color.menu_icon_color_new)
                                .withSelectedIconColor(getResources().getColor(R.color.menu_icon_color_new))
                                .withIconTintingEnabled(true)
                                .withSelectedColorRes(R.color.menu_header_color_new)
                                .withTextColor(Color.WHITE)
                                .withSelectedTextColor(Color.WHITE)
                )
                .addStickyDrawerItems(
                        footer
                )
                .withSavedInstance(savedInstanceState)
                .build();

    }

    private AccountHeader buildAccountHeader(String id) {
        // Inflate a header view

        View material_header_custom = LayoutInflater.from(this).inflate(R.layout.material_header_custom, toolbar, false);
        // The header is inflated against the toolbar only for layout params and is not attached;
        // its email view is kept in emailField for later updates.
        emailField = (TextView) material_header_custom.findViewById(R.id.material_drawer_account_header_email);

        dashboardMain = dashboardRepository.queryDashboardData();

        // Prefix for the header line: a classificacao_parceiro of "Ouro" gives "Parceiro Ouro",
        // and with no dashboard row or no classification it stays "Parceiro ".
        String classificacao = "Parceiro ";

        if (dashboardMain != null && dashboardMain.classificacao_parceiro != null) {
            classificacao = classificacao
                    .concat(dashboardMain.classificacao_parceiro);
        }

        // Create the AccountHeader
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.menu_header_color_new)
                .withAccountHeader(material_header_custom)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(
                        new ProfileDrawerItem()
                                .withName(UserUtils.getFromPrefs(getApplicationContext(), "tknp_nome_usuario"))
                                .withEmail(classificacao)
                                .withIcon("https://app.partner-portal.example//includes/outros/logo.php?Empresa=" + id)
                )
                .build();

        return headerResult;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets first_use to false again on every return to this screen.
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        sPref.edit().putBoolean("first_use", false).apply();
        if (getSupportActionBar() != null) {
            // Keeps the built-in title hidden after resume, so only the custom title view shows.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void updateHeaderCounter() {
        // Re-reads the dashboard so the header shows the latest classification, built the same way
        // as in buildAccountHeader.
        dashboardMain = dashboardRepository.queryDashboardData();
        String classificacao = "Parceiro ";

        if (dashboardMain != null && dashboardMain.classificacao_parceiro != null) {
            classificacao = classificacao
                    .concat(dashboardMain.classificacao_parceiro);
        }

        emailField.setText(classificacao);
        List<Notification> listNotifications = ApplicationController.getNotificationRepository().queryAllNotificationsNotDeleted();

        // The footer counter equals the size of the list queryAllNotificationsNotDeleted returns;
        // an empty list shows 0.
        int counterNotifications = listNotifications.size();

        footer.setCounter(counterNotifications);

    }

    @Override
    public void onBackPressed() {
        // Mirrors the navigation-icon handling: with the filter-chart fragment visible, back
        // closes it and restores the drawer; otherwise default back behaviour applies.
        Fragment f = getSupportFragmentManager().findFragmentByTag(
                "filtro_grafico_fragment");
        if (f != null && f.isVisible()) {
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            getSupportFragmentManager().popBackStack();
            ((LeadsAndTrialListFragment) f).onBackPressed();
            enabledDrawer(true);

            drawer.getActionBarDrawerToggle().syncState();
        } else
            super.onBackPressed();

    }

    public void enabledDrawer(boolean enable) {
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(enable);
        // Enabled shows the "Dashboard" title and disabled shows the leads title;
        // textViewMenuTitle must already be bound by setDrawerFragment.
        textViewMenuTitle.setText(enable ? "Dashboard" : "Suas Indicações");
    }

    /**
     * Minimal fragment whose only state is the section number argument.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The number is stored in the arguments Bundle, which the framework keeps when it
         * recreates the fragment.
         */
        public static PlaceholderFragment newInstance(long sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putLong(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // Checa se as permissões de localização foram concedidas
            if (requestCode == 1 && grantResults.length > 0
                    && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                // Reached when the first two results sum to 0; since granted is 0 and denied is
                // -1, that means both location permissions were granted.
                SharedPreferences sPref = PreferenceManager
                        .getDefaultSharedPreferences(getActivity());

                // Inicia o alarme de rastreamento de posição
                AlarmHelper.setupTrackAlarm(getActivity(),
                        sPref.getBoolean("pref_rastreamento", false));
            }
        }

    }

    private void setDrawerFragment(String name, Fragment fragment) {
        // Removes the previous screen fragment before the new one is placed.
        if (drawerFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(drawerFragment)
                    .commitAllowingStateLoss();
        }



        // Looked up from the toolbar on every call; the reference is kept for enabledDrawer.
        textViewMenuTitle = (TextView) toolbar.findViewById(R.id.title);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Both the custom view and the hidden action bar title receive the name.
        textViewMenuTitle.setText(name);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }

        drawerFragment = fragment;

        // commitAllowingStateLoss lets the swap happen even after state was saved, though it is
        // then lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_container, drawerFragment)
                .commitAllowingStateLoss();



    }

    private void setupItemClickListener(Drawer drawer) {
        // Each drawer click position picks a screen; position 0 starts a separate activity instead
        // of swapping a fragment.
        drawer.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem drawerItem) {

                switch (i) {
                    case 0:
                        startActivity(new Intent(getBaseContext(), ShareActivity.class));
                        break;
                    // -1 opens the account screen, which the footer's "Minha Conta" label names.
                    case -1:
                        setDrawerFragment("Minha Conta", new ProfileFragmentNew());
                        break;
                    case 1:
                        setDrawerFragment("Dashboard", DashboardFragment.newInstance("dash"));
                        break;
                    case 2:
                        // The leads list receives the last dashboard read, which may be null.
                        setDrawerFragment("Suas indicações", LeadsAndTrialListFragment.newInstance(false, 7, dashboardMain));
                        break;
                    case 3:
                        setDrawerFragment("Resgates", RedemptionListFragment.newInstance());
                        break;
                    case 5:
                        setDrawerFragment("Geração do token", TokenGenerationFragment.newInstance());
                        break;
                    case 4:
                        setDrawerFragment("Ajuda", new AboutFragmentNew());
                        break;
                }

                // Returning false lets the drawer close itself after the click.
                return false;
            }
        });
    }

    /**
     * Lets other code switch the container to the redemption list with its title.
     */
    public void callRedemptions() {
        setDrawerFragment("Resgates", RedemptionListFragment.newInstance());
    }

    public void checkNotificationStatus() {

        // Subscribes this install to the "appAndroid" push topic.
        FirebaseMessaging.getInstance().subscribeToTopic("appAndroid");

    }

    public void showMenu() {

        // drawer exists only after setup() has run.
        drawer.openDrawer();

    }

    public void updateMenu() {
        // Rebuilds the whole layout and drawer, which re-reads the header data and resets the
        // screen to the dashboard.
        setupLayout();
        setupDrawer();
        checkNotificationStatus();
    }

}
