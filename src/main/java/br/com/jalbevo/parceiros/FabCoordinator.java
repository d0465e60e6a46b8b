/*
 * Drives a floating action button that either fans out quick-create shortcuts or, on a double
 * press, opens one chosen screen directly. Createfab must run first, because it builds the fan
 * entries, loads the shortcut preference and attaches the listeners. A single press waits out the
 * double-press interval through a delayed message, then animates the layout between the bottom-end
 * corner and the bottom center, flipping isFullTranslated each time. Fan taps and double presses
 * both end in openSelectedScreen, which maps a shortcut label or fan index to a detail activity,
 * checking a UserUtils module flag for most of them. Collapsing the fan runs hideOnClick, which
 * puts the layout back in the corner.
 */
package br.com.jalbevo.parceiros;

import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import br.com.jalbevo.parceiros.preferences.ShortcutPreferenceFragment;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.util.UserUtils;
import br.com.jalbevo.parceiros.views.ButtonData;

import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.transitionseverywhere.Rotate;

import java.util.ArrayList;
import java.util.List;

public class
FabCoordinator {
    /**
     * Preference key for the shortcut label read on a double press; its stored values are compared
     * against the labels in openSelectedScreen.
     */
    private static final String KEY_PREF_SHORTCUT = "pref_shortcut";

    /**
     * Window in milliseconds: a second press within 250 ms of the previous one counts as a double
     * press, and a single press waits this long before acting.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250L;
    /**
     * Set by a double press so the single-press message already queued by the first press does
     * nothing when it arrives.
     */
    private boolean mHasDoubleClicked = false;
    /**
     * Time in milliseconds of the previous press, updated on every press; it starts at 0, so the
     * first press always falls far outside the window and counts as single.
     */
    private long lastPressTime;

    private FrameLayout frameFabSettings;
    private LinearLayout layoutFabSettings;
    private Activity activity;
    /**
     * True while the layout is rotated and centered at the bottom, false while it rests in the
     * bottom-end corner; each single press flips it, and hideOnClick resets it to false.
     */
    private Boolean isFullTranslated;
    /**
     * Package-private; set from the default shared preferences in Createfab and read again on each
     * double press.
     */
    SharedPreferences prefs;
    /**
     * Last shortcut label loaded; Createfab overwrites it only when the preference exists, and
     * each double press replaces it with the current preference value.
     */
    private String shortcut;

    public FabCoordinator(@NonNull FrameLayout frameFabSettings, @NonNull LinearLayout layoutFabSettings, @NonNull  Boolean isFullTranslated, @NonNull Activity activity) {
        if (frameFabSettings == null) {
            throw new NullPointerException("frameFabSettings is marked non-null but is null");
        } else if (layoutFabSettings == null) {
            throw new NullPointerException("layoutFabSettings is marked non-null but is null");
        } else if (isFullTranslated == null) {
            throw new NullPointerException("isFullTranslated is marked non-null but is null");
        } else if (activity == null) {
            throw new NullPointerException("activity is marked non-null but is null");
        } else {
            this.frameFabSettings = frameFabSettings;
            this.layoutFabSettings = layoutFabSettings;
            this.isFullTranslated = isFullTranslated;
            this.activity = activity;
        }
    }

    /**
     * Same checks as the four-argument constructor, plus seeding of the preferences, previous
     * press time, shortcut and double-press flag so press detection can resume from given values;
     * Createfab still replaces prefs.
     */
    public FabCoordinator(@NonNull FrameLayout frameFabSettings, @NonNull LinearLayout layoutFabSettings, @NonNull Boolean isFullTranslated, @NonNull Activity activity, SharedPreferences prefs, long lastPressTime, String shortcut, boolean mHasDoubleClicked) {
        if (frameFabSettings == null) {
            throw new NullPointerException("frameFabSettings is marked non-null but is null");
        } else if (layoutFabSettings == null) {
            throw new NullPointerException("layoutFabSettings is marked non-null but is null");
        } else if (isFullTranslated == null) {
            throw new NullPointerException("isFullTranslated is marked non-null but is null");
        } else if (activity == null) {
            throw new NullPointerException("activity is marked non-null but is null");
        } else {
            this.frameFabSettings = frameFabSettings;
            this.layoutFabSettings = layoutFabSettings;
            this.isFullTranslated = isFullTranslated;
            this.activity = activity;
            this.prefs = prefs;
            this.lastPressTime = lastPressTime;
            this.shortcut = shortcut;
            this.mHasDoubleClicked = mHasDoubleClicked;
        }
    }

    /**
     * Leaves all views and the activity null; Createfab and openSelectedScreen need the views
     * constructor.
     */
    public FabCoordinator() {
    }

    /**
     * Must be called after the views exist and before any press, since until then no listeners are
     * attached and prefs may still be null.
     */
    public void Createfab() {
        // fabAngle is looked up inside frameFabSettings, so the fan button must be a descendant of
        // that frame.
        final AllAngleExpandableButton button = frameFabSettings.findViewById(R.id.fabAngle);
        List<ButtonData> buttonDatas = new ArrayList<>();
        // The drawable, color and drawerText arrays are parallel and must keep the same length and
        // order. Index 0 is the main toggle. Indexes 1 to 7 line up with the cases in
        // openSelectedScreen.
        int[] drawable = {R.drawable.ic_action_add, R.drawable.fab_product, R.drawable.fab_receita, R.drawable.menu_service_orders_icon, R.drawable.ic_fab_estimate, R.drawable.fab_clients, R.drawable.fab_despesa, R.drawable.fab_venda};
        int[] color = {R.color.fab_color_main, R.color.fab_color_produto, R.color.fab_color_receita, R.color.fab_color_service, R.color.fab_color_estimates, R.color.fab_color_cliente, R.color.fab_color_despesa, R.color.fab_color_venda};
        String[] drawerText = {"", "Produtos", "Receita", "Serviço", "Orçamento", "Cliente", "Despesa", "Venda"};

        // Uses the default preferences of the frame's context; the layout's click listener below
        // reads prefs and depends on it being set here.
        prefs = PreferenceManager.getDefaultSharedPreferences(frameFabSettings.getContext());
        // Only a stored value replaces shortcut, so a value given to the eight-argument
        // constructor survives when the preference is absent.
        if(prefs.getString(KEY_PREF_SHORTCUT, null) != null){
            shortcut = prefs.getString(KEY_PREF_SHORTCUT, null);
        }

        // One ButtonData per drawable entry; color and drawerText are read with the same index, so
        // a shorter array throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < drawable.length; i++){
            ButtonData buttonData = new ButtonData(frameFabSettings.getContext(), drawable[i], 19.0F, color[i]);
            buttonData.setBackgroundColorId(frameFabSettings.getContext(), color[i]);
            buttonData.setText(drawerText[i]);
            // Index 0 is flagged as the main toggle, and indexes 2, 4 and 5 get their own icon
            // padding in dp; the other entries get no padding call here.
            if(i == 0){
                buttonData.setIsMainButton(true);
            }else if(i == 2){
                buttonData.setIconPaddingDp(21);
            }else if(i == 4){
                buttonData.setIconPaddingDp(18);
            }else if(i == 5){
                buttonData.setIconPaddingDp(21);
            }
            buttonDatas.add(buttonData);
        }
        // Hands the button the eight entries built above, in fan order.
        button.setButtonDatas(buttonDatas);

        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                // The fan index goes straight to openSelectedScreen. A null shortcut means the index
                // decides, and index 0 matches no case.
                openSelectedScreen(index, null);
            }

            @Override
            public void onExpand() {

            }

            @Override
            public void onCollapse() {
                // Each collapse of the fan moves the layout back to the corner and hides the fan
                // button.
                hideOnClick();
            }
        });

        // A press is classified by the gap since the previous one. For example, presses at 1000 ms
        // and 1200 ms are 200 ms apart, which is within 250, so the second is a double press, and
        // the message queued at 1000 ms then finds mHasDoubleClicked true and does nothing.
        layoutFabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long pressTime = System.currentTimeMillis();
                if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                    // Re-read on every double press, so a shortcut changed in settings after
                    // Createfab takes effect without rebuilding the fan.
                    shortcut = prefs.getString(KEY_PREF_SHORTCUT, null);
                    // "Selecione" is the placeholder for "no shortcut chosen". openSelectedScreen
                    // also treats it as unset.
                    if(shortcut == null || shortcut.equals("Selecione")){
                        showShortcutNotConfiguredDialog();
                    }else {
                        // Index 0 matches no case, so the label alone picks the screen, and a
                        // label that maps to nothing opens nothing.
                        openSelectedScreen(0, shortcut);
                    }
                    // Cancels the pending single-press action from the first press, which checks
                    // this flag when its message arrives.
                    mHasDoubleClicked = true;
                } else { // too slow
                    // Cleared before queuing, so only a later double press can cancel this
                    // message.
                    mHasDoubleClicked = false;
                    // A Handler built with no arguments uses the looper of the calling thread,
                    // here the UI thread, so the animation code below runs there after the delay.
                    Handler myHandler = new Handler() {
                        public void handleMessage(Message m) {
                            // Still false means no second press came within the interval, so this
                            // press is handled as a single press.
                            if (!mHasDoubleClicked) {
                                if(isFullTranslated == false) {
                                    // Rotation and a 400 ms bounds change run together, and the
                                    // fan button expands only when the move ends, so it opens at
                                    // the new position.
                                    TransitionManager.beginDelayedTransition(layoutFabSettings, new TransitionSet().addTransition(new Rotate()).setOrdering(TransitionSet.ORDERING_TOGETHER).addTransition(new ChangeBounds().setDuration(400).setInterpolator(new FastOutLinearInInterpolator())).setOrdering(TransitionSet.ORDERING_TOGETHER).addListener(new Transition.TransitionListener() {
                                        public void onTransitionStart(@NonNull Transition transition) {
                                        }

                                        public void onTransitionEnd(@NonNull Transition transition) {
                                            if (transition == null) {
                                                throw new NullPointerException("transition is marked non-null but is null");
                                            }
                                            button.expand();
                                        }

                                        public void onTransitionCancel(@NonNull Transition transition) {
                                        }

                                        public void onTransitionPause(@NonNull Transition transition) {
                                        }

                                        public void onTransitionResume(@NonNull Transition transition) {
                                        }
                                    }));
                                    // The rotation and gravity changes below are captured by the
                                    // delayed transition started above, so they animate instead of
                                    // jumping.
                                    layoutFabSettings.setRotation(-135);
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutFabSettings.getLayoutParams();
                                    // Centered at the bottom while open; the other branch and
                                    // hideOnClick return it to END | BOTTOM.
                                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                                    layoutFabSettings.setLayoutParams(lp);
                                    isFullTranslated = true;
                                }else{
                                    // The transition is started on the parent frame, so the
                                    // layout's move inside it is animated.
                                    TransitionManager.beginDelayedTransition(frameFabSettings, new TransitionSet().addTransition(new Rotate()).setOrdering(TransitionSet.ORDERING_TOGETHER).addTransition(new ChangeBounds().setDuration(400).setInterpolator(new LinearOutSlowInInterpolator())).setOrdering(TransitionSet.ORDERING_TOGETHER).addListener(new Transition.TransitionListener() {
                                        public void onTransitionStart(@NonNull Transition transition) {
                                        }

                                        public void onTransitionEnd(@NonNull Transition transition) {
                                            if (transition == null) {
                                                throw new NullPointerException("transition is marked non-null but is null");
                                            }
                                            // Detaching the listener keeps it from running again
                                            // if the same transition object ends later.
                                            transition.removeListener(this);
                                            // layoutFabAngle is found through the root view, so it
                                            // can sit outside both views this class holds.
                                            layoutFabSettings.getRootView().findViewById(R.id.layoutFabAngle).setVisibility(View.GONE);
                                        }

                                        public void onTransitionCancel(@NonNull Transition transition) {
                                        }

                                        public void onTransitionPause(@NonNull Transition transition) {
                                        }

                                        public void onTransitionResume(@NonNull Transition transition) {
                                        }
                                    }));
                                    layoutFabSettings.setRotation(0);
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutFabSettings.getLayoutParams();
                                    lp.gravity = Gravity.END | Gravity.BOTTOM;
                                    layoutFabSettings.setLayoutParams(lp);
                                    isFullTranslated = false;
                                }
                            }
                        }
                    };
                    // Queues the single-press check DOUBLE_PRESS_INTERVAL ms from now, the same
                    // window a second press has to fall into.
                    myHandler.sendMessageDelayed(new Message(), DOUBLE_PRESS_INTERVAL);
                }
                // Updated on both paths, so the gap is always measured from the press just before;
                // presses at 0, 200 and 400 ms make the second and third both double presses.
                lastPressTime = pressTime;
            }
        });
    }
    /**
     * Shown when the chosen screen belongs to a module that UserUtils reports as inactive.
     */
    private void showToast(View view) {
        Toast.makeText(view.getContext(), "Você não tem permissão para acessar esta página, entre em contato com o seu administrador.", Toast.LENGTH_LONG).show();
    }

    /**
     * A usable shortcut label overrides selected, otherwise the fan index decides. For example,
     * shortcut "Despesa" sets selected to 6, which opens BillDetailActivity with the payable type
     * when the financial module is active and shows the toast otherwise.
     */
    private void openSelectedScreen(int selected, String shortcut) {
        // Ir para detalhe do cadastro desejado
        if(shortcut != null && !shortcut.equals("Selecione")){
            if(shortcut.equals("Produto")){
                selected = 1;
            }else if(shortcut.equals("Receita")){
                selected = 2;
            }else if(shortcut.equals("Ordem de serviço")){
                selected = 3;
            }else if(shortcut.equals("Orçamento")){
                selected = 4;
            }else if(shortcut.equals("Cliente")){
                selected = 5;
            }else if(shortcut.equals("Despesa")){
                selected = 6;
            }else if(shortcut.equals("Venda")){
                selected = 7;
            }
        }
        // Screens 1 and 5 open without a module check; every other case checks a UserUtils flag
        // first.
        if (selected == 1) {
            activity.startActivity(new Intent(activity, ProductDetailActivity.class));
        } else if (selected == 2) {
            // Cases 2 and 6 open the same activity with novo set to true and differ only in the
            // tipo_conta extra, receivable here and payable in case 6.
            if (UserUtils.isModuloFinanceiroAtivo(frameFabSettings.getContext())) {
                Intent intent = new Intent(activity, BillDetailActivity.class);
                intent.putExtra("tipo_conta", Bill.TYPE_RECEIVABLE);
                intent.putExtra("novo", true);
                activity.startActivity(intent);
            } else {
                showToast(frameFabSettings);
            }
        } else if (selected == 3) {
            if (UserUtils.isModuloServicosAtivo(frameFabSettings.getContext())) {
                activity.startActivity(new Intent(activity, ServiceOrderDetailActivity.class));
            } else {
                showToast(frameFabSettings);
            }
        } else if (selected == 4) {
            if (UserUtils.isModuloOrcamentosAtivo(frameFabSettings.getContext())) {
                activity.startActivity(new Intent(activity, EstimateDetailActivity.class));
            } else {
                showToast(frameFabSettings);
            }
        } else if (selected == 5) {
            activity.startActivity(new Intent(activity, ClientDetailActivity.class));
        } else if (selected == 6) {
            if (UserUtils.isModuloFinanceiroAtivo(frameFabSettings.getContext())) {
                Intent intent = new Intent(activity, BillDetailActivity.class);
                intent.putExtra("tipo_conta", Bill.TYPE_PAYABLE);
                intent.putExtra("novo", true);
                activity.startActivity(intent);
            } else {
                showToast(frameFabSettings);
            }
        } else if (selected == 7) {
            if (UserUtils.isModuloVendasAtivo(frameFabSettings.getContext())) {
                activity.startActivity(new Intent(activity, OrderDetailActivity.class));
            } else {
                showToast(frameFabSettings);
            }
        }
    }
    /**
     * Reached only from a double press when no shortcut is stored or the placeholder is stored;
     * the negative button only closes the dialog.
     */
    private void showShortcutNotConfiguredDialog() {
        new AlertDialog.Builder(layoutFabSettings.getContext(), R.style.AlertDialogCustom)
                .setTitle("Você não possui o duplo clique configurado")
                .setMessage("Você pode configurá-lo em Configurações > Botão cadastro rápido")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, ShortcutPreferenceFragment.class));
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    /**
     * Hides the fan button and returns the layout to the bottom-end corner with a rotate and 400
     * ms bounds transition, leaving the same state as before any single press.
     */
    private void hideOnClick() {
        TransitionManager.beginDelayedTransition(frameFabSettings, (new TransitionSet())
                .addTransition(new Rotate())
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .addTransition(new ChangeBounds().setDuration(400L))
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .addListener(new Transition.TransitionListener() {
                    public void onTransitionStart(@NonNull Transition transition) {

                    }

                    public void onTransitionEnd(@NonNull Transition transition) {
                        // Detaches itself when the transition ends so it does not stay registered
                        // on it.
                        transition.removeListener(this);
                    }

                    public void onTransitionCancel(@NonNull Transition transition) {
                    }

                    public void onTransitionPause(@NonNull Transition transition) {
                    }

                    public void onTransitionResume(@NonNull Transition transition) {
                    }
                }));
        // INVISIBLE keeps the fan button's space in the layout, unlike the GONE used on
        // layoutFabAngle in the press handler.
        frameFabSettings.findViewById(R.id.fabAngle).setVisibility(View.INVISIBLE);
        layoutFabSettings.setRotation(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutFabSettings.getLayoutParams();
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        layoutFabSettings.setLayoutParams(lp);
        // Reset to false so the next single press again takes the branch that opens from the
        // corner.
        isFullTranslated = false;
    }
}
