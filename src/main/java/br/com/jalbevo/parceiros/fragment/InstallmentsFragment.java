/*
 * Displays and edits a single installment (date, amount, payment method, comments) as one page of
 * a pager owned by InstallmentsFragmentPagerAdapter. The adapter constructs it with its data and a
 * position. onCreateView then runs setup(), which binds the views, attaches the date picker,
 * spinner and currency mask, writes the stored values into the views and applies the enabled flag.
 * When the amount field loses focus with a changed amount, the fragment marks itself as
 * user-entered and calls pagerAdapter.refreshInputtedValues(position). In onResume, a page without
 * a user-entered amount takes its amount from the adapter's installment value list instead.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.adapter.pager.InstallmentsFragmentPagerAdapter;
import br.com.jalbevo.parceiros.formview.CurrencyInlineFormView;
import br.com.jalbevo.parceiros.formview.InlineTextFormViewArea;
import br.com.jalbevo.parceiros.formview.WidgetFormView;
import br.com.jalbevo.parceiros.util.BrazilianDatePicker;
import br.com.jalbevo.parceiros.util.CurrencyMaskTextWatcher;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstallmentsFragment extends Fragment{

    /**
     * Used when the framework recreates the fragment; in that case only formatter and
     * isInputtedValue start with values, and every other field is null until set.
     */
    public InstallmentsFragment(){}

    /**
     * Copies the adapter's data into fields. The view references passed in are replaced by
     * findViewsById once this fragment inflates its own layout.
     */
    public InstallmentsFragment(InstallmentsFragmentPagerAdapter pagerAdapter, Integer position,
                                EditText dateEditText, EditText valueEditText,
                                TextView mainLabelIndicator, TextView textViewDT,
                                CurrencyInlineFormView valueFormView,
                                Spinner paymentMethodView, WidgetFormView paymentMethodViewHolder,
                                String paymentMethod, String observacao,EditText commentsEditText,
                                InlineTextFormViewArea commentsTexArea,
                                Double value, Boolean isInputtedValue,
                                Date dateInstallments, Boolean isEnabled,
                                ArrayAdapter adapter, NumberFormat formatter){

        //we simply assign all the values to the current fragment
        this.pagerAdapter = pagerAdapter;
        // Zero-based index into the adapter's lists; the label shows position + 1.
        this.position = position;

        //pointers in the fragment
        this.dateEditText = dateEditText;
        this.valueEditText = valueEditText;
        this.mainLabelIndicator = mainLabelIndicator;
        this.textViewDT = textViewDT;
        this.valueFormView = valueFormView;
        this.paymentMethodView = paymentMethodView;
        this.paymentMethodViewHolder = paymentMethodViewHolder;

        this.paymentMethod = paymentMethod;
        this.paymentObservation = observacao;
        this.commentsEditText = commentsEditText;
        this.commentsTextArea = commentsTexArea;
        this.value = value;
        this.isInputtedValue = isInputtedValue;
        this.date = dateInstallments;
        this.isEnabled = isEnabled;


        //specials cases
        this.adapter = adapter;
        this.formatter = formatter;

    }
    private InstallmentsFragmentPagerAdapter pagerAdapter;
    private Integer position;
    private EditText valueEditText;
    private EditText dateEditText;
    private TextView mainLabelIndicator;
    private TextView textViewDT;
    private CurrencyInlineFormView valueFormView;
    private Spinner paymentMethodView;
    private WidgetFormView paymentMethodViewHolder;
    private String paymentMethod;
    private String paymentObservation;
    private EditText commentsEditText;
    private InlineTextFormViewArea commentsTextArea;
    private Double value;
    /**
     * True once the user has typed an amount different from the stored one; onResume then keeps
     * that amount instead of the adapter's.
     */
    private Boolean isInputtedValue = false;
    private Date date;
    private Boolean isEnabled;
    private ArrayAdapter adapter;
    /**
     * pt-BR integer format used only for the two-digit installment number in the label.
     */
    NumberFormat formatter = NumberFormat.getInstance(new Locale("pt","BR"));

    /**
     * Plain accessors; the pager adapter reads and writes this state through them.
     */
    public InstallmentsFragmentPagerAdapter getPagerAdapter(){
        return this.pagerAdapter;
    }

    public Integer getPosition(){
        return this.position;
    }

    public EditText getDateEditText(){
        return  dateEditText;
    }

    public EditText getValueEditText(){
        return  valueEditText;
    }

    public TextView getMainLabelIndicator(){
        return mainLabelIndicator;
    }

    public TextView getTextViewDT(){
        return textViewDT;
    }

    public CurrencyInlineFormView getValueFormView(){
        return valueFormView;
    }

    public Spinner getPaymentMethodView(){
        return paymentMethodView;
    }

    public WidgetFormView getPaymentMethodViewHolder(){
        return paymentMethodViewHolder;
    }

    public String getPaymentMethod(){
        return paymentMethod;
    }

    public String getPaymentObservation(){
        return paymentObservation;
    }
    public EditText getCommentsEditText(){
        return commentsEditText;
    }

    public InlineTextFormViewArea getCommentsTextArea() {
        return commentsTextArea;
    }

    public Double getValue(){
        return value;
    }

    public Boolean getIsInputtedValue(){
        return isInputtedValue;
    }

    public Date getDate(){
        return date;
    }

    public Boolean getIsEnabled(){
        return isEnabled;
    }

    public ArrayAdapter getAdapter(){
        return adapter;
    }

    public NumberFormat getFormatter(){
        return formatter;
    }

    public void setAdapter(ArrayAdapter adapter){
        this.adapter = adapter;
    }

    public void setCommentsEditText(EditText commentsEditText){
        this.commentsEditText = commentsEditText;
    }

    public void setCommentsTextArea(InlineTextFormViewArea commentsTextArea){
        this.commentsTextArea = commentsTextArea;
    }

    public void setDate(Date date){
        this.date = date;
    }

    public void setDateEditText(EditText dateEditText){
        this.dateEditText = dateEditText;
    }

    public void setFormatter(NumberFormat formatter){
        this.formatter = formatter;
    }

    public void setIsEnabled(Boolean isEnabled){
        this.isEnabled = isEnabled;
    }

    public void setIsInputtedValue(Boolean isInputtedValue){
        this.isInputtedValue = isInputtedValue;
    }

    public void setMainLabelIndicator(TextView mainLabelIndicator){
        this.mainLabelIndicator = mainLabelIndicator;
    }

    public void setPagerAdapter(InstallmentsFragmentPagerAdapter pagerAdapter){
        this.pagerAdapter = pagerAdapter;
    }

    public void setPaymentMethod(String paymentMethod){
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodView(Spinner paymentMethodView){
        this.paymentMethodView = paymentMethodView;
    }

    public void setPaymentMethodViewHolder(WidgetFormView paymentMethodViewHolder){
        this.paymentMethodViewHolder = paymentMethodViewHolder;
    }

    public void setPaymentObservation(String paymentObservation){
        this.paymentObservation = paymentObservation;
    }

    public void setPosition(Integer position){
        this.position = position;
    }

    public void setTextViewDT(TextView textViewDT){
        this.textViewDT = textViewDT;
    }

    public void setValue(Double value){
        this.value = value;
    }

    public void setValueEditText(EditText valueEditText){
        this.valueEditText = valueEditText;
    }

    public void setValueFormView(CurrencyInlineFormView valueFormView){
        this.valueFormView = valueFormView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_installments, container, false);
        // setup() needs the inflated view because all later steps work on the views it binds.
        setup(view);

        return view;
    }

    /**
     * Order matters: views must be bound before the listeners are attached, and refresh() fills
     * the views before setupEditable() applies the enabled flag.
     */
    private void setup(View view) {
        findViewsById(view);
        setupDatePicker();
        setupPaymentMethod();
        setupValueEditText();

        refresh();
        setupEditable();

    }

    private void findViewsById(View view) {

        //Taking sure the formatter has always 2 digits
        formatter.setMinimumIntegerDigits(2);
        // With both limits set to 2, position 0 shows "Parcela 01" and position 9 shows "Parcela
        // 10"; a number with three digits keeps only its last two, so 100 would show as "00".
        formatter.setMaximumIntegerDigits(2);

        mainLabelIndicator = view.findViewById(R.id.mainLabelIndicator);
        mainLabelIndicator.setText("Parcela " + formatter.format(position + 1));

        textViewDT = view.findViewById(R.id.textViewDT);

        dateEditText = view.findViewById(R.id.fragment_installments_data_text_view);
        dateEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        dateEditText.setGravity(Gravity.END);


        // The value EditText lives inside the CurrencyInlineFormView, so it is pulled out of that
        // widget rather than found directly.
        valueEditText = view.<CurrencyInlineFormView>findViewById(R.id.fragment_installments_value).getEditText();
        valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

        valueFormView = view.findViewById(R.id.fragment_installments_value);
        valueFormView.setTextSizeSmall();
        valueFormView.setLabelTextSizeSmall();


        paymentMethodViewHolder = view.findViewById(R.id.forma_pagamento_container);
        paymentMethodViewHolder.setTypeFaceSmall();
        paymentMethodViewHolder.setTypeFaceColorNormal();
        paymentMethodView = view.findViewById(R.id.fragment_installments_payment_method);

        // The comments EditText is likewise taken from inside the InlineTextFormViewArea.
        commentsEditText = view.<InlineTextFormViewArea>findViewById(R.id.fragment_installments_comments).getEditText();
        commentsEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        commentsTextArea = view.findViewById(R.id.fragment_installments_comments);
        commentsTextArea.setLabelTextSize();

    }

    private void setupDatePicker() {
        // BrazilianDatePicker is attached to dateEditText.
        BrazilianDatePicker datePicker =  new BrazilianDatePicker(getContext(), dateEditText);
        datePicker.setup();
    }

    private void setupPaymentMethod() {

        // The first entry of the resource array is replaced by an empty string, so the spinner's
        // first choice shows blank.
        String[] paymentMethods = getResources().getStringArray(R.array.payment_method);
        List<String> paymentMethodList = new ArrayList<>(Arrays.asList(paymentMethods));
        // replacing the first item with blank
        paymentMethodList.set(0, "");

       // Each call builds a new adapter and replaces the field; onResume depends on this to look
       // up positions in the current list.
       adapter = new ArrayAdapter<>(
                requireActivity(),
                android.R.layout.simple_list_item_1,
                paymentMethodList);
        paymentMethodView.setAdapter(adapter);

        paymentMethodView.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Moving focus to the spinner closes any soft keyboard left open by the
                        // text fields.
                        if (hasFocus) {
                            hideKeyboard();
                        }
                    }
                }
        );

        paymentMethodView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected label itself is stored as paymentMethod; onResume later maps it
                // back to a position with adapter.getPosition.
                InstallmentsFragment.this.paymentMethod = (String) adapterView.getItemAtPosition(i);

                // Child 0 is the view the spinner shows for the current selection; the cast
                // assumes the list layout inflates an AppCompatTextView.
                AppCompatTextView selectedItem = (AppCompatTextView) adapterView.getChildAt(0);
                selectedItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                selectedItem.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
                adapterView.getChildAt(0).setPadding(0, 0, 8, 0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupValueEditText() {

        // The currency mask formats the text as the user types.
        valueEditText.addTextChangedListener(new CurrencyMaskTextWatcher(valueEditText, ""));

        valueEditText.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The amount is compared only on focus loss, so the adapter is not
                        // notified on every keystroke.
                        if (!hasFocus) {
                            Double valueFormViewDouble = CurrencyMaskTextWatcher.getDouble(valueEditText.getText().toString());
                            // Typing back the same amount, for example 100.0 against a stored
                            // 100.0, sets the flag to false again.
                            isInputtedValue = !value.equals(valueFormViewDouble);
                            if(isInputtedValue) {
                                value = valueFormViewDouble;
                                // The adapter is told which page changed so it can act on the
                                // other installments.
                                pagerAdapter.refreshInputtedValues(position);
                            }

                        }
                    }
                }
        );

    }

    /**
     * Each step checks for an attached context, activity and focused view, because the listener
     * can fire when none of these exist.
     */
    private void hideKeyboard(){
        if(getContext() != null){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null && getActivity() != null){
                View view = requireActivity().getWindow().getCurrentFocus();
                if(view != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Writes value, date and paymentObservation into the views. It returns early if the views have
     * not been bound yet, so calling it before onCreateView does nothing.
     */
    public void refresh(){
        try{
            if(valueEditText == null){
                return;
            }


            // "#.00" always gives two decimals, using the default locale's separator: 1234.5
            // becomes "1234.50" and 0.5 becomes ".50".
            DecimalFormat valueFormatter = new DecimalFormat("#.00");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("PT", "BR"));

            valueEditText.setText(valueFormatter.format(value));
            dateEditText.setText(dateFormat.format(date));
            commentsEditText.setText(paymentObservation);

        } catch (Exception e) {
            // Any exception, for example while formatting the date, is only printed, and the views
            // set before it keep their new text.
            e.printStackTrace();
        }
    }

    private void setupEditable() {
        // One flag controls all four inputs, which makes the page entirely read-only or entirely
        // editable.
        dateEditText.setEnabled(isEnabled);
        valueEditText.setEnabled(isEnabled);
        paymentMethodView.setEnabled(isEnabled);
        commentsEditText.setEnabled(isEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Only pages without a user-entered amount are overwritten; both branches rebuild the
       // spinner adapter and restore the stored payment method.
       if( !pagerAdapter.getFragmentList().get(position).getIsInputtedValue() ) {

           setupPaymentMethod();
           // Resyncs the stored value with the adapter's current installment amount, so a later
           // focus-loss comparison measures against it.
           pagerAdapter.getFragmentList().get(position).setValue(pagerAdapter.getInstallmentValueList().get(position));

           DecimalFormat valueFormatter = new DecimalFormat("#.00");
           valueEditText.setText(valueFormatter.format(pagerAdapter.getInstallmentValueList().get(position)));
           paymentMethodView.setAdapter(adapter);
           // setSelection is called with animation off; getPosition returns -1 when paymentMethod
           // is not in the list.
           paymentMethodView.setSelection(adapter.getPosition(paymentMethod), false);

       }else{
           setupPaymentMethod();
           paymentMethodView.setSelection(adapter.getPosition(paymentMethod), false);

       }
    }

}
