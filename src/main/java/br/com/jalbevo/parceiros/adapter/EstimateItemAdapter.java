/*
 * Binds an editable list of estimate items to swipeable RecyclerView rows. Each row shows a
 * description, a unit price and a quantity field, which the user can type into or step with the
 * +/- buttons; a tap steps by one, and a long press repeats every 50 ms through a Handler. Each
 * quantity change is written back to the row's EstimateItem (soldQuantity and totalValue from
 * EstimateItem.calculateTotalValue) and passed through validateStock, which colours the row
 * against the product's stock and minimum. Filtering by description swaps
 * orderItemsProductsFiltered, which drives the count and binding, while orderItems keeps the full
 * list. The fields value, the auto-repeat flags, the swipe-closing flags and the current toast are
 * shared by all rows.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.fragment.DecimalDigitsInputFilter;
import br.com.jalbevo.parceiros.fragment.EstimateItemFragment;
import br.com.jalbevo.parceiros.refactor.models.EstimateItem;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EstimateItemAdapter extends RecyclerSwipeAdapter<EstimateItemAdapter.SimpleViewHolder> implements Filterable {
    /**
     * Upper bound for the +/- buttons and the repeat runnable. formatQuantidade caps at the same
     * number.
     */
    private static final double MAX_QUANTITY = 999999999;
    private LayoutInflater inflater;
    private List<EstimateItem> orderItems;
    /**
     * Starts as the same list object as orderItems. The trash handler compares the two references
     * to tell a filtered view from an unfiltered one.
     */
    private List<EstimateItem> orderItemsProductsFiltered;
    /**
     * Adapter position of the row whose swipe last started closing. The row click handler reads it
     * to decide whether to swallow a tap.
     */
    private int positionClosing;
    private Context context;
    private ItemPedidoFilter filter;
    /**
     * Parent passed to the last onCreateViewHolder call. It is used only as the inflation parent
     * for the toast layouts.
     */
    private ViewGroup viewLocal;
    /**
     * Normal-weight typeface taken from the last bound row. It is put back when a row leaves a
     * stock warning.
     */
    private Typeface faces;
    private boolean outOfStockShowMessage, minStockShowMessage;
    private boolean isBlocked;
    /**
     * Only the latest stock toast is kept, so it can be cancelled before the next check.
     */
    private Toast customtoast;
    private boolean closing = false;
    private boolean clickedSwipe = false;
    private NumberFormat numberFormat;
    /**
     * Scratch quantity written by the button handlers and updateValue. RptUpdater reads it to stop
     * incrementing at MAX_QUANTITY.
     */
    private double value;

    /**
     * Set by a long press on +. It is cleared on touch up or cancel, or when the cap is reached.
     * mAutoDecrement works the same way for -.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Runs RptUpdater steps on the looper of the thread that created the adapter.
     */
    private Handler repeatUpdateHandler = new Handler();


    public EstimateItemAdapter(Context context, final List<EstimateItem> orderItems, boolean isBlocked, boolean minStockShowMessage, boolean outOfStockShowMessage) {
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        this.isBlocked = isBlocked;
        this.context = context;
        this.orderItems = orderItems;
        // The list itself is stored, not a copy. Until a filter is applied, both fields see the
        // same additions and removals.
        this.orderItemsProductsFiltered = orderItems;
        this.minStockShowMessage = minStockShowMessage;
        this.outOfStockShowMessage = outOfStockShowMessage;
        this.filter = new EstimateItemAdapter.ItemPedidoFilter();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.orderItemsProductsFiltered.size();
    }

    @Override
    public EstimateItemAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        // getItemViewType returns a layout resource id, so the second parameter is the layout to
        // inflate.
        View item = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        viewLocal = parent;
        return new SimpleViewHolder(item);
    }

    @Override
    public long getItemId(int position) {
        return orderItems.get(position).idProduto;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final SimpleViewHolder holder = viewHolder;

        // The item comes from the filtered list, the same list getItemCount counts.
        holder.orderItem = this.orderItemsProductsFiltered.get(holder.getAdapterPosition());

        // Replaces any earlier input filters on the field with a DecimalDigitsInputFilter built
        // with precision 9 and scale 5.
        setCustomFilter(9, 5, holder);

        // On a recycled holder, the watcher attached at its first bind fires here. That watcher
        // reads holder.orderItem, which was just reassigned, so it updates the newly bound item.
        holder.quantidade.setText(formatQuantidade(holder.orderItem.soldQuantity));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!viewHolder.quantidade.getText().toString().isEmpty()) {
                    viewHolder.orderItem.soldQuantity = Float.valueOf(viewHolder.quantidade.getText().toString());
                    viewHolder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                    validateStock(viewHolder, true);
                }
                else {
                    viewHolder.orderItem.soldQuantity = 0f;
                    viewHolder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                    validateStock(viewHolder, true);
                }
            }
        };

        holder.valor.setText(numberFormat.format(holder.orderItem.unitValue));

        faces = Typeface.create(holder.nomeProduto.getTypeface(), Typeface.NORMAL);
        holder.nomeProduto.setText(holder.orderItem.productDescription);

        // The field was just filled from soldQuantity, so this reads back the capped plain value.
        // For example, 2f is shown as "2.0" and parsed back as 2.0f.
        if (!viewHolder.quantidade.getText().toString().isEmpty()) {
            holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
        } else {
            holder.quantidade.setText(formatQuantidade(holder.orderItem.soldQuantity));
        }
        holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);

        // While binding, only the row at the last adapter position may show a toast. Every other
        // row only gets recoloured.
        if (getItemCount() -1 == viewHolder.getAdapterPosition()) {
            validateStock(viewHolder, true);
        } else {
            validateStock(viewHolder, false);
        }

        holder.itemView
                .findViewById(R.id.trash)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unfiltered, the host's data observer removes the row from its list. A
                        // filtered row is removed from both lists here; an unsaved item equals
                        // only itself.
                        if (orderItemsProductsFiltered != orderItems) {
                            orderItems.remove(orderItemsProductsFiltered.remove(viewHolder.getAdapterPosition()));
                            notifyDataSetChanged();
                        } else {
                            refreshData(viewHolder.getAdapterPosition());
                        }
                    }
                });

        // getSwipeLayoutResourceId always returns row_item_id_background, so this is the same view
        // as holder.layout.
        final SwipeLayout swipeLayout = (SwipeLayout)
                holder.itemView.findViewById(getSwipeLayoutResourceId(viewHolder.getAdapterPosition()));

        // Opens the item form only when the row is fully closed. closing, positionClosing and
        // clickedSwipe are shared across rows, so a tap on the row whose swipe is closing is
        // swallowed and resets the flags.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment receives the item at tap time, so it always matches the holder's
                // current binding.
                EstimateItemFragment itemPedidoFragment = EstimateItemFragment.newInstance(holder.orderItem, isBlocked);

                // Taps on an open or moving row are ignored, so tapping a swiped row does not open
                // the form.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    // No close is in progress, so the form opens and clickedSwipe is set.
                    if (!closing) {
                        clickedSwipe = true;
                        ((AppCompatActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, itemPedidoFragment, "item_form")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } else if (positionClosing != viewHolder.getAdapterPosition()) {
                        ((AppCompatActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, itemPedidoFragment, "item_form").addToBackStack(null)
                                .commitAllowingStateLoss();
                    }else if (!closing && clickedSwipe){
                        clickedSwipe = false;
                        ((AppCompatActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, itemPedidoFragment, "item_form")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }else {
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        // LayDown keeps the bottom wrapper in place while the surface slides over it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the left edge reveals bottom_wrapper_right, which holds the trash button.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.itemView.findViewById(R.id.bottom_wrapper_right));
        // The tag is set further down only on a holder's first bind, so the swipe listener is
        // added once per holder. It reads getAdapterPosition when the event happens, so it stays
        // correct after recycling.
        if (holder.quantidade.getTag() == null) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartClose(SwipeLayout layout) {
                    positionClosing = viewHolder.getAdapterPosition();
                    closing = true;
                }

                @Override
                public void onOpen(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }
            });
        }

        if (holder.quantidade.getTag() == null) {
            // Marks the holder so the watcher and the button listeners are attached only once.
            // Later binds reach the new item through holder.orderItem.
            holder.quantidade.setTag("event");
            holder.quantidade.addTextChangedListener(textWatcher);

            setupButtonClick(holder);
        }
    }

    /**
     * Called only from RptUpdater. An increment parses the field (empty counts as 0), adds 1 and
     * clamps at MAX_QUANTITY, so "5.0" becomes "6.0". A decrement writes the text only while the
     * result stays above zero, so "1.0" stays "1.0". Each write fires the TextWatcher.
     */
    private void updateValue(boolean increment, SimpleViewHolder holder) {
        if (increment) {
            String text = holder.quantidade.getText().toString();
            value = text.isEmpty() ? 0 : Double.parseDouble(text);
            value = value + 1;

            if (value <= MAX_QUANTITY) {
                holder.quantidade.setText(String.valueOf(value));
            } else {
                value = MAX_QUANTITY;
                holder.quantidade.setText(String.valueOf(value));
            }
        }
        else {
            String text = holder.quantidade.getText().toString();
            value = text.isEmpty() ? 0 : Double.parseDouble(text);
            value = value - 1;

            if (value > 0) {
                holder.quantidade.setText(String.valueOf(value));
            }
        }
    }

    /**
     * One step of a long press. Each run posts a fresh instance 50 ms later while its flag holds,
     * so holding for one second makes about twenty steps. An increment stops on the run where
     * value equals MAX_QUANTITY: that run clamps once and clears mAutoIncrement. A decrement keeps
     * reposting until touch up or cancel clears mAutoDecrement.
     */
    class RptUpdater implements Runnable {
        EstimateItemAdapter.SimpleViewHolder holder;

        private RptUpdater(EstimateItemAdapter.SimpleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // The value < MAX_QUANTITY check keeps the repeat from posting again once the cap is
            // reached.
            if ( mAutoIncrement && value < MAX_QUANTITY ) {
                updateValue(true, holder);
                repeatUpdateHandler.postDelayed( new EstimateItemAdapter.RptUpdater(holder), 50 );
            } else if ( mAutoDecrement ) {
                updateValue(false, holder);
                repeatUpdateHandler.postDelayed( new EstimateItemAdapter.RptUpdater(holder), 50 );
            } else if (mAutoIncrement && value == MAX_QUANTITY){
                updateValue(true, holder);
                mAutoIncrement = false;
            }
        }
    }

    /**
     * The listeners capture this holder and read holder.orderItem at click time. Because they are
     * attached once, they follow whichever item the holder is bound to.
     */
    private void setupButtonClick(SimpleViewHolder holder) {
        holder.decQuantidadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.quantidade.getText().toString().isEmpty()) {
                    value = Double.parseDouble(holder.quantidade.getText().toString());
                } else {
                    value = 0;
                }
                if (value > 0) {
                    // String.valueOf(double) produces text such as "4.0", which the TextWatcher
                    // parses back into the model.
                    holder.quantidade.setText(String.valueOf(value - 1));
                } else {
                    // At zero the click leaves the text unchanged and clears any auto-decrement in
                    // progress.
                    mAutoDecrement = false;
                }
                // Only when the item is not blocked does the click normalise the text through
                // formatQuantidade. The TextWatcher still updates the model either way.
                if (!isBlocked) {
                    float inputtedProductQuantity = 0;
                    if (!holder.quantidade.getText().toString().isEmpty()) {
                        inputtedProductQuantity =  Float.valueOf(holder.quantidade.getText().toString());
                    }
                    holder.orderItem.soldQuantity = inputtedProductQuantity;
                    holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                    // This setText fires the watcher again, so validateStock re-runs on the
                    // normalised text.
                    holder.quantidade.setText(formatQuantidade(inputtedProductQuantity));
                }
            }
        });
        holder.decQuantidadeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mAutoDecrement) {
                        mAutoDecrement = false;
                    }
                }
                // Returning false lets the click and long-click listeners still receive the same
                // touch events.
                return false;
            }
        });
        holder.decQuantidadeButton.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mAutoDecrement = true;
                        repeatUpdateHandler.post( new EstimateItemAdapter.RptUpdater(holder) );
                        // Returning false means releasing the button also runs onClick, which
                        // makes one more step.
                        return false;
                    }
                }
        );
        holder.incQuantidadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.quantidade.getText().toString().isEmpty()) {
                    value = Double.parseDouble(holder.quantidade.getText().toString());
                } else {
                    value = 0;
                }
                // The cap check matches updateValue. Above MAX_QUANTITY the field is clamped and
                // the auto-increment is stopped.
                value = value + 1;

                if (value <= MAX_QUANTITY) {
                    holder.quantidade.setText(String.valueOf(value));
                } else {
                    value = MAX_QUANTITY;
                    holder.quantidade.setText(String.valueOf(value));
                    mAutoIncrement = false;
                }

                if (!isBlocked) {
                    // The field was set just above, so it is never empty here.
                    float inputtedProductQuantity =  Float.valueOf(holder.quantidade.getText().toString());
                    holder.orderItem.soldQuantity = inputtedProductQuantity;
                    holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                    holder.quantidade.setText(formatQuantidade(inputtedProductQuantity));
                }
            }
        });
        holder.incQuantidadeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mAutoIncrement) {
                        mAutoIncrement = false;
                    }
                }
                return false;
            }
        });
        holder.incQuantidadeButton.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mAutoIncrement = true;
                        repeatUpdateHandler.post( new EstimateItemAdapter.RptUpdater(holder) );
                        return false;
                    }
                }
        );
    }

    /**
     * Plain decimal text without exponent, capped at 999999999.0, so 2f shows as "2.0".
     */
    private String formatQuantidade(float quantity) {
        // Float.toString gives the float's short decimal form, for example "1.5" for 1.5f, or
        // exponent form such as "1.0E10" for large values. BigDecimal parses both forms, and min
        // clamps the result.
        return new BigDecimal(Float.toString(quantity)).min(new BigDecimal("999999999.0")).toPlainString();
    }

    /**
     * Checks run only when the product and both its minimum and stock are non-null. The quantity
     * is read from the field, and an empty field counts as "0". If stock minus quantity is below
     * zero, for example stock 10 and quantity 12, the row is marked danger. Otherwise, if the
     * minimum is non-zero and stock minus quantity is below it, for example stock 10, minimum 3
     * and quantity 8 giving 2 < 3, the row is marked warning. Styling applies only when the
     * matching show flag is set, but the model is always updated.
     */
    private void validateStock(SimpleViewHolder holder, boolean showMessage) {

        if (holder.orderItem.product != null) {
            if (holder.orderItem.product.minimo_produto != null && holder.orderItem.product.estoque_produto != null) {
                String quantity = "0";
                if (holder.quantidade.getText() != null && !holder.quantidade.getText().toString().isEmpty()) {
                    quantity = holder.quantidade.getText().toString();
                }

                // The stock string is parsed as BigDecimal and compared as a double.
                if (new BigDecimal(holder.orderItem.product.estoque_produto).doubleValue() - new BigDecimal(quantity).doubleValue() < 0) {

                    // Any earlier toast is cancelled even when no new one will be shown.
                    if (customtoast != null) {
                        customtoast.cancel();
                    }
                    if (outOfStockShowMessage) {
                        holder.quantidade.setTextColor(context.getResources().getColor(R.color.isDanger));
                        holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isDanger));
                        holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
                        holder.layout.setBackgroundResource(R.drawable.background_border);
                        if (showMessage) {
                            View layout = inflater.inflate(R.layout.red_toast, viewLocal, false);
                            customtoast = new Toast(context);
                            customtoast.setView(layout);
                            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            customtoast.setDuration(Toast.LENGTH_SHORT);
                            customtoast.show();
                        }
                    }
                    holder.orderItem.soldQuantity = Float.valueOf(quantity);
                    holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                } else if (new BigDecimal(holder.orderItem.product.minimo_produto).intValue() != 0 && new BigDecimal(holder.orderItem.product.estoque_produto).doubleValue()
                        - new BigDecimal(quantity).doubleValue() < new BigDecimal(holder.orderItem.product.minimo_produto).doubleValue()) {
                    if (customtoast != null) {
                        customtoast.cancel();
                    }
                    if (minStockShowMessage) {
                        holder.quantidade.setTextColor(context.getResources().getColor(R.color.isWarning));
                        holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isWarning));
                        holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
                        holder.layout.setBackgroundResource(R.drawable.background_border_warning);
                        if (showMessage) {
                            View layout = inflater.inflate(R.layout.yellow_toast, viewLocal, false);
                            customtoast = new Toast(context);
                            customtoast.setView(layout);
                            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            customtoast.setDuration(Toast.LENGTH_SHORT);
                            customtoast.show();
                        }
                    }
                    holder.orderItem.soldQuantity = Float.valueOf(quantity);
                    holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                } else {
                    // Clears the warning styling: a fixed text colour, the saved normal typeface
                    // and no background.
                    holder.quantidade.setTextColor(-12895429);
                    holder.nomeProduto.setTextColor(-12895429);
                    holder.nomeProduto.setTypeface(faces);
                    holder.layout.setBackgroundResource(0);
                    if (holder.quantidade.getText() != null && !holder.quantidade.getText().toString().isEmpty()) {
                        holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
                    }
                    else {
                        holder.orderItem.soldQuantity = 0f;
                    }
                    holder.orderItem.totalValue = EstimateItem.calculateTotalValue(holder.orderItem);
                }
            } else {
                // Without a minimum or stock value, only the styling is reset and the model is
                // left unchanged.
                holder.nomeProduto.setTextColor(-12895429);
                holder.quantidade.setTextColor(-12895429);
                holder.nomeProduto.setTypeface(faces);
                holder.layout.setBackgroundResource(0);
            }
        }
    }

    /**
     * Signals the removal at that position without changing any list. The caller or an observer
     * must remove the item itself.
     */
    public void refreshData(int position) {
        notifyItemRemoved(position);
    }

    private void setCustomFilter(int precision, int scale, SimpleViewHolder holder) {
        holder.quantidade.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(precision, scale)});
    }

    public Filter getFilter() {
        return this.filter;
    }

    /**
     * There is a single row type, and its value doubles as the layout id passed to
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.row_item_pedido;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.row_item_id_background;
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView nomeProduto, valor, incQuantidadeButton, decQuantidadeButton;
        EstimateItem orderItem;
        EditText quantidade;
        SwipeLayout layout;

        private SimpleViewHolder(View view) {
            super(view);
            this.nomeProduto = (TextView) view.findViewById(R.id.nome_produto);
            this.quantidade = (EditText) view.findViewById(R.id.item_edit_text);
            this.valor = (TextView) view.findViewById(R.id.quantidade_produto);
            this.incQuantidadeButton = (TextView) view.findViewById(R.id.inc_quantidade_button);
            this.decQuantidadeButton = (TextView) view.findViewById(R.id.dec_quantidade_button);
            // Same id as getSwipeLayoutResourceId, so validateStock's backgrounds are drawn on the
            // swipe layout.
            this.layout = (SwipeLayout) view.findViewById(R.id.row_item_id_background);

            view.setTag(this);
        }
    }

    /**
     * Filter calls performFiltering on a background thread and publishResults on the main thread.
     * Matching is a lower-case substring test on productDescription.
     */
    private class ItemPedidoFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // An empty constraint returns orderItems itself, so after the filter is cleared
                // both fields hold the same object again. The trash handler then takes the
                // unfiltered path.
                filterResults.values = EstimateItemAdapter.this.orderItems;
                filterResults.count = EstimateItemAdapter.this.orderItems.size();
                return filterResults;
            }
            List<EstimateItem> filterResultsData = new ArrayList();

            // Both the pattern and each description are lower-cased with the default locale.
            String filterPattern = constraint.toString().toLowerCase();

            for (EstimateItem orderItem : EstimateItemAdapter.this.orderItems) {
                if (orderItem.productDescription.toLowerCase().contains(filterPattern)) {
                    filterResultsData.add(orderItem);
                }
            }
            filterResults.values = filterResultsData;
            filterResults.count = filterResultsData.size();

            return filterResults;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The raw cast accepts either orderItems itself or the new list built above.
            EstimateItemAdapter.this.orderItemsProductsFiltered = (List) results.values;
            EstimateItemAdapter.this.notifyDataSetChanged();
        }
    }
}
