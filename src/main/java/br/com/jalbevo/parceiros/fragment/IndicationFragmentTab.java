/*
 * Runs a form that either creates a trial account or submits a lead, depending on which of two
 * segments is selected. The segment sets isCreation, and that flag decides which fields show,
 * which validation rules apply, what the toggle row does and which network task the submit button
 * starts. A five-level "termometer" has three input paths: the bar chart, five framed areas and
 * five radio buttons. All three go through checkActiveTermometer, which keeps lastChartSelected,
 * the checked radio, the arrow position and the explanatory text in step. On submit, the form is
 * validated, a progress dialog is shown and a Usuario is built and sent by an async task. The
 * task's callback dismisses the dialog and, on success, clears the fields and pops the back stack.
 */
package br.com.jalbevo.parceiros.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import br.com.jalbevo.parceiros.OnTaskCompleted;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.model.TokenParceiro;
import br.com.jalbevo.parceiros.model.Usuario;
import br.com.jalbevo.parceiros.network.AsyncTaskLeadRequest;
import br.com.jalbevo.parceiros.network.AsyncTaskLoginRequest;
import br.com.jalbevo.parceiros.network.AsyncTaskTokenParceiros;
import br.com.jalbevo.parceiros.network.LeadRequestV2;
import br.com.jalbevo.parceiros.network.LoginRequestV2;
import br.com.jalbevo.parceiros.service.SyncFragment;
import br.com.jalbevo.parceiros.util.DateUtils;
import br.com.jalbevo.parceiros.util.DynamicMaskPhone;
import br.com.jalbevo.parceiros.util.Mask;
import br.com.jalbevo.parceiros.util.UserUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.textfield.TextInputLayout;
import com.transitionseverywhere.extra.Scale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener;

public class IndicationFragmentTab extends Fragment {
    /**
     * Request code matched in onActivityResult. With RESULT_OK it sets the sync preference and
     * starts SyncFragment with the returned credentials.
     */
    private static final int ACTION_CREATE_USER = 1;

    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText cellPhoneEditText;
    private AppCompatAutoCompleteTextView mailEditText;
    private AppCompatAutoCompleteTextView creditMachineEditText;
    private EditText cnpjEditText;
    private EditText observationEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private TextView labelEmail;
    private TextView textMessage;
    private BarChart chart;
    private Button indicationButton;
    private LinearLayout dadosAdicionaisViewToHide, tvCaption;
    private ProgressDialog progress;
    private ToggleButton toggleBtn;
    private View rootView,arrowView;
    /**
     * Read by onResume to decide whether to hide the support action bar. onCreateView resets it to
     * false each time the view is built.
     */
    private boolean hideActionBar = false;
    private LinearLayout containerUser;
    private ScrollView scrollTabIndication;
    /**
     * These are shown and hidden together with the extra fields by setVisibilityCustom.
     * TextInputLayout1 alone is checked, when returning to creation mode, to tell whether those
     * fields are currently hidden.
     */
    private TextInputLayout TextInputLayout1,TextInputLayout2,TextInputLayout4;
    /**
     * True in trial-creation mode (segment 0) and false in lead mode (segment 1). It is read at
     * click time by the submit button, the toggle row and the extra-data header.
     */
    private boolean isCreation = true;
    /**
     * configureChart appends the five bar heights to this list and hands it to the chart's data
     * set.
     */
    private ArrayList<BarEntry> values = new ArrayList<>();
    /**
     * The chosen level, 1 to 5, sent as termometro_indicacao when creating a trial. It starts at 1
     * to match radioButton1, which onCreateView checks.
     */
    private int lastChartSelected = 1;

    public static IndicationFragmentTab newInstance() {
        return new IndicationFragmentTab();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public IndicationFragmentTab() {
    }

    /**
     * Binds every view, installs masks, autocomplete, chart and listeners, and wires the submit
     * button last through createUser. Every listener here captures fields assigned above, so those
     * lookups must happen before any listener can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_indication, container, false);

        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        mailEditText = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.mailEditText);
        creditMachineEditText = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.creditMachineEditText);

        chart = (BarChart) rootView.findViewById(R.id.chart1);
        // Needs chart assigned first. It also reads colors through requireContext, which is valid
        // because the fragment is attached while inflating.
        configureChart();

        phoneEditText = (EditText) rootView.findViewById(R.id.phoneEditText);
        phoneEditText.addTextChangedListener(DynamicMaskPhone.applyMask(phoneEditText));

        cellPhoneEditText = (EditText) rootView.findViewById(R.id.cellPhoneEditText);
        cellPhoneEditText.addTextChangedListener(DynamicMaskPhone.applyMask(cellPhoneEditText));

        cnpjEditText = (EditText) rootView.findViewById(R.id.cnpjEditText);
        // A fully typed value fills this pattern to 18 characters (2+1+3+1+3+1+4+1+2).
        // validateCadastroForm relies on that length to reject a partly typed CNPJ.
        cnpjEditText.addTextChangedListener(Mask.applyMask("##.###.###/####-##",cnpjEditText));

        observationEditText = (EditText) rootView.findViewById(R.id.observationEditText);
        usernameEditText = (EditText) rootView.findViewById(R.id.usernameEditText);

        passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);
        indicationButton = (Button) rootView.findViewById(R.id.indicationButton);
        containerUser = (LinearLayout) rootView.findViewById(R.id.containerUser);
        LinearLayout toggleLayout = (LinearLayout) rootView.findViewById(R.id.toggleLayout);
        labelEmail = (TextView) rootView.findViewById(R.id.labelEmail);

        toggleBtn = (ToggleButton) rootView.findViewById(R.id.toggleBtn);
        TextView dadosAdicionaisView = (TextView) rootView.findViewById(R.id.dadosAdicionaisView);
        dadosAdicionaisViewToHide = (LinearLayout) rootView.findViewById(R.id.dadosAdicionaisViewToHide);
        arrowView = rootView.findViewById(R.id.arrowView);
        textMessage = (TextView) rootView.findViewById(R.id.textMessage);
        tvCaption = (LinearLayout) rootView.findViewById(R.id.tvCaption);

        scrollTabIndication = (ScrollView) rootView.findViewById(R.id.scrollTabIndication);
        TextInputLayout1 = (TextInputLayout) rootView.findViewById(R.id.TextInputLayout1);
        TextInputLayout2 = (TextInputLayout) rootView.findViewById(R.id.TextInputLayout2);
        TextInputLayout4 = (TextInputLayout) rootView.findViewById(R.id.TextInputLayout4);

        // Each of the five framed areas selects the level of its position, 1 to 5, the same as the
        // matching radio button and chart bar.
        FrameLayout primeiro = (FrameLayout) rootView.findViewById(R.id.primeiro);
        primeiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActiveTermometer(1);
            }
        });
        FrameLayout segundo = (FrameLayout) rootView.findViewById(R.id.segundo);
        segundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActiveTermometer(2);
            }
        });
        FrameLayout terceiro = (FrameLayout) rootView.findViewById(R.id.terceiro);
        terceiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActiveTermometer(3);
            }
        });
        FrameLayout quarto = (FrameLayout) rootView.findViewById(R.id.quarto);
        quarto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActiveTermometer(4);
            }
        });

        FrameLayout quinto = (FrameLayout) rootView.findViewById(R.id.quinto);
        quinto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkActiveTermometer(5);
            }
        });

        radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);
        // Sets level 1 directly instead of calling checkActiveTermometer, so setMargin is not run
        // here. The arrow keeps its layout position until a level is picked.
        radioButton1.setChecked(true);
        textMessage.setText("Não conheço o lead a ponto de referenciá-lo à jalbevo, não falei com ele a respeito, mas estou o indicando mesmo assim.");
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkActiveTermometer(1);
            }
        });
        radioButton2 = (RadioButton) rootView.findViewById(R.id.radioButton2);
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkActiveTermometer(2);
            }
        });

        radioButton3 = (RadioButton) rootView.findViewById(R.id.radioButton3);
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkActiveTermometer(3);
            }
        });

        radioButton4 = (RadioButton) rootView.findViewById(R.id.radioButton4);
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkActiveTermometer(4);
            }
        });

        radioButton5 = (RadioButton) rootView.findViewById(R.id.radioButton5);
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkActiveTermometer(5);
            }
        });

        // Only the Done action is consumed, by returning true. Any other IME action returns false
        // and keeps its default handling.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Posting runs the keyboard hide and scroll after the current editor event
                    // finishes. The scroll target is the ScrollView's own bottom coordinate.
                    scrollTabIndication.post(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            scrollTabIndication.scrollTo(0, scrollTabIndication.getBottom());
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        dadosAdicionaisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra-data section using the current mode, so in lead mode it opens
                // without the creation-only fields.
                setVisibilityCustom(isCreation);
            }
        });

        configEmailAutoComplete();
        configCreditMachineAutoComplete();

        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In creation mode a tap flips the toggle, and createUsuario later reads it to
                // decide whether to add the prospect coupon. In lead mode the toggle was forced on
                // by the segment listener, and the tap only shows a dialog saying contact
                // authorization is required, leaving it checked.
                if (isCreation)
                    toggleBtn.setChecked(!toggleBtn.isChecked());
                else
                    new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
                           .setTitle("Autorização para contato obrigatória")
                           .setMessage("Para indicar um Lead, a autorização de contato é obrigatória")
                           .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialog, int which) { }
                           })
                           .show();
            }
        });

        SegmentedControl segmentedControl = (SegmentedControl) rootView.findViewById(R.id.segmentedButtonGroup);
        // Segment 0 is creation mode, matching the initial isCreation value of true.
        segmentedControl.setSelectedSegment(0);
        segmentedControl.setOnSegmentSelectRequestListener(new OnSegmentSelectRequestListener() {
            @Override
            public boolean onSegmentSelectRequest(SegmentViewHolder viewHolder) {
                // Position 1 switches to lead mode. It hides the extra section, relabels the
                // button, forces contact authorization on and clears isCreation, then animates the
                // user container out.
                if (viewHolder.getSectionPosition() ==  1) {
                    dadosAdicionaisViewToHide.setVisibility(View.GONE);
                    indicationButton.setText(requireContext().getResources().getString(R.string.indicar_jalbevo));
                    toggleBtn.setChecked(true);
                    isCreation = false;

                    // setDuration and setOrdering are each called twice on the same set, so the
                    // later calls win. The scale and fade therefore run one after the other with a
                    // 300 ms duration.
                    TransitionManager.beginDelayedTransition(containerUser,
                    new TransitionSet()
                    .addTransition(new Scale(0.7f))
                    .setDuration(100)
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .addTransition(new Fade())
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                    .setDuration(300)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .addListener(new Transition.TransitionListener() {
                      @Override
                      public void onTransitionStart(Transition transition) {
                      }

                      @Override
                      public void onTransitionEnd(Transition transition) {
                          // The email label's visibility follows the mode current when the
                          // transition ends.
                          labelEmail.setVisibility(isCreation ? View.VISIBLE : View.GONE);
                      }

                      @Override
                      public void onTransitionCancel(Transition transition) { }

                      @Override
                      public void onTransitionPause(Transition transition) { }

                      @Override
                      public void onTransitionResume(Transition transition) { }

                    }));
                    // This change, made after beginDelayedTransition, is the change the transition
                    // animates.
                    containerUser.setVisibility(View.GONE);
                } else {
                    indicationButton.setText(requireContext().getResources().getString(R.string.indicar_teste));
                    isCreation = true;
                    // Restores the creation-only fields if a lead-mode toggle left them hidden.
                    // The call also flips the extra section's visibility, not only the fields.
                    if (TextInputLayout1.getVisibility() == View.GONE)
                        setVisibilityCustom(isCreation);

                    labelEmail.setVisibility(View.VISIBLE);

                    // A zero duration makes the container reappear with no visible animation.
                    TransitionManager.beginDelayedTransition(containerUser,
                    new TransitionSet()
                    .addTransition(new Scale(0.7f))
                    .setDuration(0)
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .addTransition(new Fade())
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                    .setInterpolator(new FastOutLinearInInterpolator()));

                    containerUser.setVisibility(View.VISIBLE);
                }
                // Returning true lets the control apply the requested selection in both branches.
                return true;
            }
        });

        hideActionBar = false;
        // Only installs the submit listener. No request is sent at this point.
        createUser();

    return rootView;
    }

    /**
     * Uses the root view's window token, so it must run while the view is attached. A null manager
     * is skipped quietly.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Flips the extra section between shown and hidden and picks the interpolator from its state
     * before the flip. The parameter shadows the field and only decides whether the creation-only
     * fields inside are visible. For example, in lead mode (false) the section toggles, but the
     * CNPJ, cell phone, card machine and three input layouts stay hidden.
     */
    private void setVisibilityCustom(boolean isCreation){
        TransitionSet transitionSet = new TransitionSet()
           .addTransition(new Scale(0.7f))
           .addTransition(new Fade())
           .setInterpolator(dadosAdicionaisViewToHide.getVisibility() == View.VISIBLE ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator());

        TransitionManager.beginDelayedTransition(dadosAdicionaisViewToHide, transitionSet);
        dadosAdicionaisViewToHide.setVisibility(dadosAdicionaisViewToHide.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        cnpjEditText.setVisibility(isCreation ? View.VISIBLE : View.GONE);
        cellPhoneEditText.setVisibility(isCreation ? View.VISIBLE : View.GONE);
        creditMachineEditText.setVisibility(isCreation ? View.VISIBLE : View.GONE);

        TextInputLayout1.setVisibility(isCreation ? View.VISIBLE : View.GONE);
        TextInputLayout2.setVisibility(isCreation ? View.VISIBLE : View.GONE);
        TextInputLayout4.setVisibility(isCreation ? View.VISIBLE : View.GONE);
    }

    /**
     * Values 1 to 4 have their own branch, and any other value, including 0 or 6, falls through to
     * level 5. lastChartSelected stores the raw argument, so it matches the shown level only for
     * inputs 1 to 5. Each branch unchecks the other four radios because they are set by hand, not
     * grouped.
     */
    private void checkActiveTermometer(int visibleChartPosition){
        lastChartSelected = visibleChartPosition;
        if (visibleChartPosition ==  1) {
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
            radioButton5.setChecked(false);
            setMargin(1);
            textMessage.setText("Não conheço o lead a ponto de referenciá-lo à jalbevo, não falei com ele a respeito, mas estou o indicando mesmo assim.");
        } else if (visibleChartPosition == 2) {
            radioButton2.setChecked(true);
            radioButton1.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
            radioButton5.setChecked(false);
            setMargin(2);
            textMessage.setText("Conheço o lead a ponto de referenciá-lo à jalbevo, não o contatei, mas estou o indicando mesmo assim.");
        } else if (visibleChartPosition == 3) {
            radioButton3.setChecked(true);
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton4.setChecked(false);
            radioButton5.setChecked(false);
            setMargin(3);
            textMessage.setText("Conheço o lead a ponto de referenciá-lo à jalbevo, falei com ele sobre a oportunidade e ele demonstrou interesse.");
        } else if (visibleChartPosition == 4) {
            radioButton4.setChecked(true);
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton5.setChecked(false);
            setMargin(4);
            textMessage.setText("Conheço o lead a ponto de referenciá-lo à jalbevo, falei com ele sobre a oportunidade e agendei um horário para falarem.");
        } else {
            radioButton5.setChecked(true);
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
            setMargin(5);
            textMessage.setText("Conheço o lead a ponto de referenciá-lo à jalbevo, agendei um horário para falarem e estarei na reunião para introduzi-los.");
        }
    }

    private void setMargin(int positionId){
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        // Centres the arrow on the chosen fifth of the caption row, less 20 px. For a width of 500
        // and position 3: 100*3 - 50 - 20 = 230. Integer division means a width of 503 still gives
        // segments of 100. Before layout the width is 0, giving a margin of -20.
        marginParams.leftMargin = tvCaption.getWidth() / 5 * positionId - ((tvCaption.getWidth() / 5) / 2) - 20;
        arrowView.setLayoutParams(marginParams);
        arrowView.requestLayout();
    }

    /**
     * Index i colors bar x = i, so color_1 paints level 1 through color_5 for level 5.
     */
    private int[] getColors() {
        int stackSize = 5;
        int[] colors = new int[stackSize];
                colors[4] = requireContext().getResources().getColor(R.color.termometro_chart_color_5);
                colors[3] = requireContext().getResources().getColor(R.color.termometro_chart_color_4);
                colors[2] = requireContext().getResources().getColor(R.color.termometro_chart_color_3);
                colors[1] = requireContext().getResources().getColor(R.color.termometro_chart_color_2);
                colors[0] = requireContext().getResources().getColor(R.color.termometro_chart_color_1);
        return colors;
    }

    /**
     * Five domain suffixes used as the suggestion source of CustomFilterAdapter for the email
     * field.
     */
    private void configEmailAutoComplete() {
        ArrayList<String> emailsList = new ArrayList<>();
        emailsList.add("@live.com");
        emailsList.add("@yahoo.com");
        emailsList.add("@hotmail.com");
        emailsList.add("@outlook.com");
        emailsList.add("@gmail.com");

        CustomFilterAdapter emailAdapter = new CustomFilterAdapter(requireContext(), android.R.layout.simple_list_item_1, emailsList);
        mailEditText.setAdapter(emailAdapter);
    }

    /**
     * Card machine names offered as suggestions. A threshold of 1 makes suggestions appear after
     * the first typed character.
     */
    private void configCreditMachineAutoComplete() {
        ArrayList<String> machineList = new ArrayList<>();
        machineList.add("Safra Pay");
        machineList.add("Mercado Pago");
        machineList.add("Sumup");
        machineList.add("Moderninha");
        machineList.add("Getnet");
        machineList.add("Rede");
        machineList.add("Cielo");
        machineList.add("Stone");

        CustomFilterAdapterInstant machineAdapter = new CustomFilterAdapterInstant(requireContext(), android.R.layout.simple_list_item_1, machineList);
        creditMachineEditText.setAdapter(machineAdapter);
        creditMachineEditText.setThreshold(1);
    }


    /**
     * Sets up a bare bar chart with no description, legend, grid, axis lines or zoom, and five
     * bars of rising height. Tapping a bar selects the matching level. Highlight color and alpha
     * are made transparent so a selection does not recolor the tapped bar.
     */
    private void configureChart(){
        Description description = new Description();
        description.setText("");

        chart.setDescription(description);
        chart.setScaleEnabled(false);
        chart.animateY(1500);
        chart.getLegend().setEnabled(false);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        // Adds vertical padding on both Y axes so the tallest and shortest bars do not touch the
        // edges.
        chart.getAxisLeft().setSpaceMax(2f);
        chart.getAxisLeft().setSpaceMin(2f);

        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setSpaceMax(2f);
        chart.getAxisRight().setSpaceMin(2f);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setSpaceMax(0.1f);
        chart.getXAxis().setSpaceMin(0.1f);

        // Zero offsets let the bars use the chart's full area.
        chart.setViewPortOffsets(0, 0, 0, 0);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bars sit at x = 0 to 4, so adding 1 gives the level. Tapping the third bar (x =
                // 2) selects level 3.
                lastChartSelected = (int) h.getX() +1;

                // Writes the selected level to standard output.
                System.out.println("item selecionado " + lastChartSelected);
                checkActiveTermometer(lastChartSelected);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        values.add(new BarEntry(0f, 30f));
        values.add(new BarEntry(1f, 40f));
        values.add(new BarEntry(2f, 50f));
        values.add(new BarEntry(3f, 60f));
        values.add(new BarEntry(4f, 70f));

        // On a fresh chart getData() is null, so the else branch builds the data set. The first
        // branch only updates a chart that already holds data.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setHighLightColor(Color.TRANSPARENT);
            set1.setHighLightAlpha(0);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The label is never shown because the legend is disabled above.
            BarDataSet set1 = new BarDataSet(values, "Statistics Vienna 2014");
            set1.setDrawIcons(false);
            set1.setHighLightColor(Color.TRANSPARENT);
            set1.setHighLightAlpha(0);
            set1.setColors(getColors());

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextColor(Color.WHITE);
            // Hides the numeric labels above the bars, which makes the white text color unused in
            // display.
            set1.setDrawValues(false);
            chart.setData(data);
        }
        // Fits the bars within the X range so the first and last bars are not cut off at the
        // edges.
        chart.setFitBars(true);
        chart.invalidate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the fullscreen window flag on every resume, whatever the value of hideActionBar.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        if (hideActionBar) {
            ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * Installs the submit listener once. Because isCreation is read at click time, later segment
     * changes pick the right action with no rewiring.
     */
    private void createUser() {
        indicationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isCreation)
                    createUsuario();
                else
                    createLead();
            }
        });
    }

    /**
     * Adds SyncFragment with no container and the tag "sync_fragment", targeting this fragment
     * with request code 100. commitAllowingStateLoss lets the commit run even after state is
     * saved, at the cost that the addition can be lost if the activity is restored.
     */
    private void startLoginFragment(String username, String password) {
        Fragment syncFragment =  SyncFragment.newInstance(username, password);
        syncFragment.setTargetFragment(IndicationFragmentTab.this, 100);
        requireFragmentManager().beginTransaction().add(syncFragment, "sync_fragment").commitAllowingStateLoss();
    }

    /**
     * Empties every input, including the creation-only ones, after either request succeeds.
     */
    private void cleanFields() {
        nameEditText.setText("");
        mailEditText.setText("");
        phoneEditText.setText("");
        usernameEditText.setText("");
        passwordEditText.setText("");
        cnpjEditText.setText("");
        cellPhoneEditText.setText("");
        observationEditText.setText("");
        creditMachineEditText.setText("");
    }

    /**
     * Validates in creation mode, then builds the trial account from the form. The name fills both
     * the name and company-responsible fields. The level is sent as text, for example "3".
     */
    private void createUsuario() {
        if (validateCadastroForm(true)) {
            showProgressDialog("Criando Trial");

            String name = nameEditText.getText().toString();
            String mail = mailEditText.getText().toString();
            String phone = phoneEditText.getText().toString();
            String username = usernameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            Usuario usuario = new Usuario();
            usuario.setNome(name);
            usuario.setResponsavel_empresa(name);
            usuario.setEmail(mail);
            usuario.setFone(phone);
            usuario.setLogin(username);
            usuario.setSenha(password);
            usuario.setTermometro_indicacao(String.valueOf(lastChartSelected));
            // Leaving contact authorization off makes the account carry the partner trial coupon.
            if(!toggleBtn.isChecked())
                usuario.setProspecto_cupom("TRIALPARCEIRO");
            usuario.setCelular_empresa(cellPhoneEditText.getText().toString());
            usuario.setDocumento_empresa(cnpjEditText.getText().toString());
            // A card machine value is appended to the observations. For example, "abc" and machine
            // "X" give "abc / Maquina de cartao:X"; an empty machine field sends the observations
            // unchanged.
            if(!creditMachineEditText.getText().toString().isEmpty())
                usuario.setObservacoes_empresa(observationEditText.getText().toString() + " / Maquina de cartao:" + creditMachineEditText.getText().toString());
             else
                usuario.setObservacoes_empresa(observationEditText.getText().toString());

            AsyncTaskLoginRequest loginRequest = new AsyncTaskLoginRequest(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Object output) {
                    // The output is cast to LoginRequestV2. Success is toast, dismiss the dialog,
                    // clear the fields and leave this screen. Every failure path dismisses the
                    // dialog and shows the server message if one is present, otherwise the default
                    // text.
                    if (output != null && ((LoginRequestV2) output).getStatusReturn()) {
                        Toast.makeText(getActivity(), "Trial criado com sucesso.", Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                        cleanFields();
                        requireActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        String errorMessage = "Erro ao tentar criar trial";
                        if (output != null && ((LoginRequestV2) output).getMessageReturn() != null) {
                            progress.dismiss();
                            errorMessage = ((LoginRequestV2) output).getMessageReturn();

                            showErrorMessage(errorMessage);
                        } else {
                            progress.dismiss();
                            showErrorMessage(errorMessage);
                        }
                    }
                }
            });

            // setVars supplies the context and the account and must run before execute.
            loginRequest.setVars(requireContext(), usuario);
            loginRequest.execute();
        }
    }

    /**
     * Validates in lead mode (name, phone and email only) and sends the name, email, phone and
     * lead observations. The lead request is built first and run either at once or after a token
     * renewal, depending on the age of the last token sync.
     */
    private void createLead() {
        if (validateCadastroForm(false)) {
            showProgressDialog("Criando Lead");

            String name = nameEditText.getText().toString();
            String mail = mailEditText.getText().toString();
            String phone = phoneEditText.getText().toString();
            Usuario usuario = new Usuario();
            usuario.setNome(name);
            usuario.setEmail(mail);
            usuario.setFone(phone);
            usuario.setObservacoes_lead(observationEditText.getText().toString());
            AsyncTaskLeadRequest runnerLead = new AsyncTaskLeadRequest(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Object output) {
                    if (output != null && ((LeadRequestV2) output).getStatusReturn()) {
                        Toast.makeText(getActivity(), "Lead criado com sucesso.", Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                        cleanFields();
                        requireActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        String errorMessage = "Erro ao tentar criar lead";
                        if (output != null && ((LeadRequestV2) output).getMessageReturn() != null) {
                            progress.dismiss();
                            errorMessage = ((LeadRequestV2) output).getMessageReturn();
                            showErrorMessage(errorMessage);
                        } else {
                            progress.dismiss();
                            showErrorMessage(errorMessage);
                        }
                    }
                }
            });

            runnerLead.setVars(requireContext(), usuario);

            // This holds the saved time of the last partner token sync.
            // Its age in whole minutes decides whether the token is renewed first.
            String lastTokenSyncDate = UserUtils.getFromPrefsEmptyReturn(requireContext(),
                    "partner_token_last_sync_date");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseTimestampFull(lastTokenSyncDate));

            Calendar now = Calendar.getInstance();

            // Whole minutes since the last sync, truncated. Saved 45 minutes ago gives 45 and
            // triggers renewal. Saved 40 min 59 s ago gives 40, so the lead is sent directly.
            long diff = now.getTimeInMillis() - calendar.getTimeInMillis();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            // Renew the partner token before sending the lead when the last sync is older than 40 minutes
            if (minutes > 40) {
                AsyncTaskTokenParceiros asyncTaskTokenParceiros = new AsyncTaskTokenParceiros(new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(Object output) {
                        // The lead request is only executed after the token call returns status
                        // "200". On any other result, or a null output, the progress dialog is
                        // dismissed and an error is shown.
                        if (output != null && ((TokenParceiro) output).getStatus().equals("200")) {
                            // Passes the stored partner login and password to
                            // UserUtils.saveOnPrefs, then sends the lead.
                            UserUtils.saveOnPrefs(requireContext(), UserUtils.getFromPrefsEmptyReturn(requireContext(), "tknp_login_parceiro"),
                                    UserUtils.getFromPrefsEmptyReturn(requireContext(), "tknp_password_parceiro"));

                            // The same runnerLead built above is executed here, so it runs at most
                            // once, on whichever branch is taken.
                            runnerLead.execute();
                        } else {
                            progress.dismiss();
                            showErrorMessage("Erro ao tentar criar lead");
                        }
                    }
                });

                // Supplies the context and the two stored partner values, read from preferences,
                // before execute.
                asyncTaskTokenParceiros.setVars(requireContext(), UserUtils.getFromPrefsEmptyReturn(requireContext(),
                        "tknp_password_parceiro"), UserUtils.getFromPrefsEmptyReturn(requireContext(),
                        "tknp_login_parceiro"));
                asyncTaskTokenParceiros.execute();
            } else {
                runnerLead.execute();
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. It shows a toast, moves focus
     * to the offending field 2000 ms later unless it already has focus, and returns false. Name,
     * phone and email are always checked. Username (5+ characters, no spaces), password (5+
     * characters) and the optional CNPJ and cell phone are checked only when createUser is true.
     */
    private boolean validateCadastroForm(boolean createUser) {
        String name = nameEditText.getText().toString();
        String mail = mailEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String cnpj = cnpjEditText.getText().toString();
        String cellPhone = cellPhoneEditText.getText().toString();
        // A no-argument Handler binds to the calling thread's Looper. Here that is the main
        // thread, since validation runs from a click.
        Handler handler = new Handler();

        if (name.isEmpty()) {
            showErrorMessage("Insira o nome da indicação.");
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!nameEditText.isFocused())
                        nameEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (phone.isEmpty()) {
            showErrorMessage("Insira um telefone válido.");
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!phoneEditText.isFocused())
                        phoneEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            showErrorMessage("Insira um email válido.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!mailEditText.isFocused())
                        mailEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (createUser && username.length() < 5) {
            showErrorMessage("Login de usuário deve conter pelo menos cinco caracteres.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!usernameEditText.isFocused())
                        usernameEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (createUser && username.contains(" ")) {
            showErrorMessage("Login de usuário não deve conter espaço.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!usernameEditText.isFocused())
                        usernameEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (createUser && password.length() < 5) {
            showErrorMessage("Senha deve conter pelo menos cinco caracteres.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!passwordEditText.isFocused())
                        passwordEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (createUser && dadosAdicionaisViewToHide.getVisibility() == View.VISIBLE && !cnpj.isEmpty() && cnpj.length() < 18) {
            showErrorMessage("Insira um CNPJ válido ou limpe o campo para continuar.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!cnpjEditText.isFocused())
                        cnpjEditText.requestFocus();
                }
            }, 2000);

            return false;
        } else if (createUser && dadosAdicionaisViewToHide.getVisibility() == View.VISIBLE && !cellPhone.isEmpty() && cellPhone.length() < 14) {
            showErrorMessage("Insira um número de celular válido ou limpe o campo para continuar.");

            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!cellPhoneEditText.isFocused())
                        cellPhoneEditText.requestFocus();
                }
            }, 2000);

            return false;
        }
        return true;
    }

    /**
     * Fills every field with sample values that meet all creation-mode checks in
     * validateCadastroForm.
     */
    private void fillTestMass() {
        nameEditText.setText("Maria Exemplo Teste");
        phoneEditText.setText("(11) 5555-0100");
        mailEditText.setText("teste@mail.example");
        cnpjEditText.setText("12.345.678/0001-90");
        observationEditText.setText("observano");
        creditMachineEditText.setText("Stone");
        cellPhoneEditText.setText("(11) 95555-0100");
        usernameEditText.setText("usuarioTeste");
        passwordEditText.setText("senhaTeste");
    }

    /**
     * Only ACTION_CREATE_USER with RESULT_OK is handled here. It stores "6" under
     * pref_sincronizacao and starts SyncFragment with the username and password extras from the
     * returned intent. Other request codes are passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_CREATE_USER:
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sharedPref.edit().putString("pref_sincronizacao", "6").apply();
                    startLoginFragment(data.getStringExtra("username"), data.getStringExtra("password"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Creates an indeterminate dialog that the user cannot cancel. The reference is kept in
     * progress, where the request callbacks dismiss it, and each submission replaces it.
     */
    private void showProgressDialog(String messageSync) {
        progress = ProgressDialog.show(getActivity(), "Aguarde", messageSync, true, false);
    }

    /**
     * Shows a long toast, used for both validation errors and request failures.
     */
    private void showErrorMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

}
