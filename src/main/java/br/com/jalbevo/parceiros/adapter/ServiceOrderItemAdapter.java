/*
 * Shows one kind of order item (products or services) in a swipeable RecyclerView list, with an
 * editable quantity, +/- buttons that repeat on long press, a swipe-revealed trash button, a tap
 * that opens the item form, and stock warnings. The constructor picks the items of the requested
 * kind from the shared list, and that base list both feeds the display and is what the text filter
 * searches. Every quantity change, whether typed, from a button or from the repeat loop, reaches
 * the item through the row's TextWatcher or the click handlers, which update soldQuantity and
 * totalValue and then call validateStock. The value field and the auto-repeat flags are shared by
 * all rows and drive RptUpdater on the Handler. The swipe listener sets closing and
 * positionClosing, and the row click listener reads and clears them.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.fragment.DecimalDigitsInputFilter;
import br.com.jalbevo.parceiros.fragment.ServiceOrderItemFragment;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceOrderItemAdapter extends RecyclerSwipeAdapter<ServiceOrderItemAdapter.SimpleViewHolder> implements Filterable {

    private Typeface faces;
    /**
     * Adapter position of the row whose swipe last began closing, set in onStartClose and compared
     * by the row click listener.
     */
    private int positionClosing;
    /**
     * Set when any row starts closing. Only the click listener's consuming branch clears it.
     */
    private boolean closing = false;
    /**
     * Last parent passed to onCreateViewHolder. It is used as the inflation root for the toast
     * layouts.
     */
    private ViewGroup viewLocal;
    private Context context;
    private String type = "produto";
    private boolean clickedSwipe = false;
    /**
     * True only for "servico". Since one adapter holds a single kind, recycled rows never need the
     * icon reset.
     */
    private boolean isService = false;
    private String isServiceString;
    /**
     * Formats unit values as Brazilian real currency.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private boolean minStockShowMessage;
    private boolean outOfStockShowMessage;
    /**
     * Last stock toast shown. It is cancelled before a new warning so toasts don't queue up.
     */
    private Toast customtoast;
    /**
     * Integer and decimal digit limits for the quantity field: 9/5 for products, 8/3 for services,
     * and 0/0 for any other tipo.
     */
    private int digitsBeforeZero;
    private int digitsAfterZero;

    private ItemPedidoFilter filter;
    /**
     * The unfiltered list including both kinds. Only the trash handler and getItemId use it.
     */
    private List<ServiceOrderItem> orderItems;
    /**
     * Rows currently displayed. It starts as the same list object as
     * orderItemsProductsFilteredOriginal and is replaced by each filter result.
     */
    private List<ServiceOrderItem> orderItemsProductsFiltered;
    private List<ServiceOrderItem> orderItemsProductsFilteredOriginal;

    private LayoutInflater inflater;
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Created with no Looper argument, so repeat steps run on the thread that built the adapter.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Last quantity computed by a button or repeat step, shared by every row. RptUpdater reads it
     * to stop at the cap.
     */
    private double value;

    /**
     * tipo must be non-null (tipo.equals). A value other than "produto" or "servico" leaves the
     * list empty and type at its default.
     */
    public ServiceOrderItemAdapter(Context context, List<ServiceOrderItem> pItemPedidoList, String tipo, boolean minStockShowMessage, boolean outOfStockShowMessage) {

        this.isServiceString = tipo;
        List<ServiceOrderItem> listFiltered = new ArrayList<>();

        if (tipo.equals("produto")) {
            this.setType("produto");
            digitsBeforeZero = 9;
            digitsAfterZero = 5;

            for (ServiceOrderItem item : pItemPedidoList) {
                if (item.type == ServiceOrderItem.TYPE_PRODUCT) {
                    listFiltered.add(item);
                }
            }
        } else if (tipo.equals("servico")) {
            this.setType("servico");
            digitsBeforeZero = 8;
            digitsAfterZero = 3;

            this.isService = true;

            for (ServiceOrderItem item : pItemPedidoList) {
                if (item.type == ServiceOrderItem.TYPE_SERVICE) {
                    listFiltered.add(item);
                }
            }
        }

        this.minStockShowMessage = minStockShowMessage;
        this.outOfStockShowMessage = outOfStockShowMessage;

        this.context = context;
        this.orderItemsProductsFiltered = listFiltered;
        // Both fields refer to one list, so the filter's base and the initial display are the same
        // object.
        this.orderItemsProductsFilteredOriginal = listFiltered;
        this.orderItems = pItemPedidoList;
        this.filter = new ItemPedidoFilter();

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This is the step used by the long-press loop. Empty text counts as 0. Increment clamps at
     * 999999999.0. Decrement writes only
     * results above zero, so "1.0" stays "1.0". The TextWatcher picks up each setText and updates
     * the item.
     */
    private void updateValue(boolean pIncrement, SimpleViewHolder holder) {
        if (pIncrement) {
            value = holder.quantidade.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(holder.quantidade.getText().toString());
            value++;

            if (value <= 999999999.0) {

                holder.quantidade.setText(String.valueOf(value));
            } else {
                value = 999999999.0;
                holder.quantidade.setText(String.valueOf(value));
            }

        } else {
            value = holder.quantidade.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(holder.quantidade.getText().toString());
            value--;

            if (value > 0.0) {
                holder.quantidade.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Called once per holder from onBindViewHolder. The listeners capture the holder, not an item,
     * and read holder.orderItem when they fire, so a rebound holder acts on its current item.
     */
    private void setupButtonClick(SimpleViewHolder holder) {
        holder.decQuantidadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.quantidade.getText().toString().isEmpty()) {
                    value = Double.parseDouble(holder.quantidade.getText().toString());
                } else {
                    value = 0.0;
                }

                // Only a positive value is lowered, and never below 0.0. At 0.0 the field is left
                // as is and any auto-repeat stops.
                if (value > 0.0) {
                    holder.quantidade.setText(String.valueOf(Math.max(value - 1, 0.0)));
                } else {
                    mAutoDecrement = false;
                }

                // Reparses the text just written, stores it on the item and rewrites it formatted.
                // For example, a field showing "3" becomes "2.0", then 2.0f, then "2.0".
                float quantity = 0.0f;

                if (!holder.quantidade.getText().toString().isEmpty()) {
                    quantity = Float.valueOf(holder.quantidade.getText().toString());
                }

                holder.orderItem.soldQuantity = quantity;
                holder.orderItem.totalValue = ServiceOrderItem.calculateTotalValue(holder.orderItem);
                holder.quantidade.setText(formatQuantidade(quantity));
            }
        });

        // Returns false so the click and long-click handling still get the event. Lifting or
        // cancelling the touch stops the decrement loop.
        holder.decQuantidadeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mAutoDecrement) {
                        mAutoDecrement = false;
                    }
                }

                return false;
            }
        });

        // Starts the repeat loop. Returning false leaves the long press unconsumed, so the click
        // listener also runs when the finger lifts.
        holder.decQuantidadeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater(holder));
                return false;
            }
        });

        holder.incQuantidadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.quantidade.getText().toString().isEmpty()) {
                    value = Double.parseDouble(holder.quantidade.getText().toString());
                } else {
                    value = 0.0;
                }

                value++;

                // At the cap, 999999999.0 + 1 is clamped back to 999999999.0 and any increment
                // repeat is stopped.
                if (value <= 999999999.0) {
                    holder.quantidade.setText(String.valueOf(value));
                } else {
                    value = 999999999.0;
                    holder.quantidade.setText(String.valueOf(value));
                    mAutoIncrement = false;
                }

                // Float cannot hold 999999999 exactly and rounds it to 1.0E9, so
                // formatQuantidade's cap brings the text back to "999999999.0".
                float quantity = Float.valueOf(holder.quantidade.getText().toString());
                holder.orderItem.soldQuantity = quantity;
                holder.orderItem.totalValue = ServiceOrderItem.calculateTotalValue(holder.orderItem);
                holder.quantidade.setText(formatQuantidade(quantity));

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

        holder.incQuantidadeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater(holder));
                return false;
            }
        });

        // Runs after the filter set in onBindViewHolder, which uses the same type-specific limits.
        setCustomFilter(digitsBeforeZero, digitsAfterZero, holder);
    }

    /**
     * Replaces every input filter on the field with a single DecimalDigitsInputFilter.
     */
    private void setCustomFilter(int intValue, int decValue, SimpleViewHolder holder) {
        holder.quantidade.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(intValue, decValue)});
    }

    @Override
    public int getItemCount() {
        return orderItemsProductsFiltered.size();
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        // Reads the item at the holder's current adapter position rather than the position
        // argument.
        final ServiceOrderItem orderItem = orderItemsProductsFiltered.get(holder.getAdapterPosition());

        if (isService) {
            holder.imageProductOrService.setImageResource(R.drawable.services_icon_tools);
        }
        // Set on every bind, so recycled holders also get the type-specific limits.
        setCustomFilter(digitsBeforeZero, digitsAfterZero, holder);

        //Preenchimento dos campos
        holder.orderItem = orderItem;
        // holder.orderItem was switched to this item just above, so on a recycled holder the
        // already-attached TextWatcher fired by each setText updates this item, not the previous
        // one.
        holder.quantidade.setText(formatQuantidade(orderItem.soldQuantity));
        holder.valor.setText(numberFormat.format(orderItem.unitValue));
        // Keeps the default typeface of the first bound row so that validateStock can undo the
        // bold warning style.
        if (faces == null) {
            faces = holder.nomeProduto.getTypeface();
        }

        holder.nomeProduto.setText(orderItem.productDescription);
        holder.quantidade.setText(formatQuantidade(orderItem.soldQuantity));
        // Round-trips the quantity through its formatted text, so soldQuantity and totalValue
        // match what the field shows before stock validation.
        float quantity = 0.0f;

        if (!holder.quantidade.getText().toString().isEmpty()) {
            quantity = Float.valueOf(holder.quantidade.getText().toString());
            orderItem.soldQuantity = quantity;
        }

        orderItem.totalValue = ServiceOrderItem.calculateTotalValue(orderItem);
        holder.quantidade.setText(formatQuantidade(quantity));

        // Only the last position may show a toast while binding; other rows get the warning
        // styling only.
        if (getItemCount() - 1 == holder.getAdapterPosition()) {
            validateStock(holder, true);
        } else {
            validateStock(holder, false);
        }

        // Re-set on every bind so the listener removes the item this row currently shows. It
        // removes the item from the full list and both filtered lists, then rebinds everything.
        // The lock is the same one performFiltering holds.
        holder.itemView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderItems.remove(orderItem);
                synchronized (orderItemsProductsFilteredOriginal) {
                    orderItemsProductsFiltered.remove(orderItem);
                    orderItemsProductsFilteredOriginal.remove(orderItem);
                }
                refreshData();
            }
        });

        // The swipe layout id is the same for every position.
        final SwipeLayout swipeLayout = (SwipeLayout) holder.itemView.findViewById(getSwipeLayoutResourceId(holder.getAdapterPosition()));

        // A click on a closed row opens the item form. If a swipe close started since the previous
        // click, the next click on that row is consumed and only clears closing and clickedSwipe.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder being removed or waiting for layout has no position, so the click is
                // ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                ServiceOrderItemFragment fragment = ServiceOrderItemFragment.newInstance(orderItemsProductsFiltered.get(holder.getAdapterPosition()), isServiceString);

                // Taps on a row that is open or still moving do nothing.
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {

                    if (!closing) {
                        clickedSwipe = true;

                        ((AppCompatActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, fragment, "item_form")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();

                    } else {
                        // A tap on a row other than the one that last started closing opens the
                        // form and leaves closing set.
                        if (positionClosing != holder.getAdapterPosition()) {
                            ((AppCompatActivity) context).getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, fragment, "item_form")
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        } else if (!closing && clickedSwipe) {
                            clickedSwipe = false;

                            ((AppCompatActivity) context).getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.container, fragment, "item_form")
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        } else {
                            // Consumes this tap, which only resets the swipe flags.
                            clickedSwipe = false;
                            closing = false;
                        }
                    }
                }

            }
        });

        // The row content slides away from the left edge to reveal bottom_wrapper_right
        // underneath.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.itemView.findViewById(R.id.bottom_wrapper_right));

        // Added only on a holder's first bind, like the TextWatcher below.
        if (holder.quantidade.getTag() == null) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    // Recorded for the click listener above, which consumes the next click on this
                    // row after a close.
                    positionClosing = holder.getAdapterPosition();
                    closing = true;
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    //you are swiping.
                }
            });
        }

        // Built on every bind but attached only on a holder's first bind. It reads
        // holder.orderItem at event time, so it follows rebinding. Empty text is stored as
        // quantity 0, and each edit may show a toast.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!holder.quantidade.getText().toString().isEmpty()) {
                    holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
                    holder.orderItem.totalValue = ServiceOrderItem.calculateTotalValue(holder.orderItem);
                    validateStock(holder, true);
                } else {
                    holder.orderItem.soldQuantity = 0.0f;
                    holder.orderItem.totalValue = ServiceOrderItem.calculateTotalValue(holder.orderItem);
                    validateStock(holder, true);
                }
            }
        };

        //prevent multiple TextWatcher
        if (holder.quantidade.getTag() == null) {
            holder.quantidade.setTag("event");
            holder.quantidade.addTextChangedListener(textWatcher);

            setupButtonClick(holder);
        }
    }

    @Override
    public long getItemId(int position) {
        // Takes the id from the unfiltered orderItems list at this position, as the product id
        // narrowed to int.
        return orderItems.get(position).product_id.intValue();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_pedido, parent, false);
        // Kept as the root for inflating toast layouts in validateStock.
        viewLocal = parent;
        return new SimpleViewHolder(v);
    }

    /**
     * Runs only for items whose product type is "Produto"; other items keep their current styling.
     * With stock 10 and minimum 3, a quantity of 11 leaves -1 (danger), 8 leaves 2 < 3 (warning)
     * and 5 leaves 5 (reset). A null stock or minimum also resets the styling. When the matching
     * show-message flag is off, the styling is left as it was.
     */
    private void validateStock(SimpleViewHolder holder, boolean boolToast) {
        if (holder.orderItem.product != null && holder.orderItem.product.type.equals("Produto")) {
            if (holder.orderItem.product.minimo_produto != null && holder.orderItem.product.estoque_produto != null) {
                String quantidade = "0";
                if (holder.quantidade.getText() != null && !holder.quantidade.getText().toString().isEmpty()) {
                    quantidade = holder.quantidade.getText().toString();
                }

                BigDecimal bigEstoque = new BigDecimal(holder.orderItem.product.estoque_produto);
                BigDecimal bigQuantidade = new BigDecimal(quantidade);
                if ((bigEstoque.doubleValue() - bigQuantidade.doubleValue()) < 0.00) {
                    // The previous toast is cancelled even when no new toast follows.
                    if (customtoast != null) {
                        customtoast.cancel();
                    }

                    if (outOfStockShowMessage) {
                        holder.quantidade.setTextColor(context.getResources().getColor(R.color.isDanger));
                        holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isDanger));
                        holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
                        Context holderContext = holder.quantidade.getRootView().getContext();
                        holder.layout.setBackgroundResource(R.drawable.background_border);

                        if (boolToast) {
                            View layout = inflater.inflate(R.layout.red_toast, viewLocal, false);
                            customtoast = new Toast(holderContext);
                            customtoast.setView(layout);
                            customtoast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                            customtoast.setDuration(android.widget.Toast.LENGTH_SHORT);
                            customtoast.show();
                        }
                    }
                } else {
                    BigDecimal bigMinimo = new BigDecimal(holder.orderItem.product.minimo_produto);
                    // The minimum is truncated to int for this check, so a minimum of 0.5 counts
                    // as 0 and disables the warning.
                    if (bigMinimo.intValue() != 0
                            && (new BigDecimal(holder.orderItem.product.estoque_produto).doubleValue()
                            - new BigDecimal(quantidade).doubleValue())
                            < new BigDecimal(holder.orderItem.product.minimo_produto).doubleValue()) {
                        if (customtoast != null) {
                            customtoast.cancel();
                        }

                        if (minStockShowMessage) {
                            holder.quantidade.setTextColor(context.getResources().getColor(R.color.isWarning));
                            holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isWarning));
                            holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
                            Context holderContext = holder.quantidade.getRootView().getContext();
                            holder.layout.setBackgroundResource(R.drawable.background_border_warning);

                            if (boolToast) {
                                View layout = inflater.inflate(R.layout.yellow_toast, viewLocal, false);
                                customtoast = new Toast(holderContext);
                                customtoast.setView(layout);
                                customtoast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                                customtoast.setDuration(android.widget.Toast.LENGTH_SHORT);
                                customtoast.show();
                            }
                        }
                    } else {
                        // Resets the colours, the saved typeface and the background. The same
                        // colour int is used in the null-stock branch below.
                        holder.quantidade.setTextColor(-12895429);
                        holder.nomeProduto.setTextColor(-12895429);
                        holder.nomeProduto.setTypeface(faces);
                        holder.layout.setBackgroundResource(0);
                    }
                }
            } else {
                holder.nomeProduto.setTextColor(-12895429);
                holder.quantidade.setTextColor(-12895429);
                holder.nomeProduto.setTypeface(faces);
                holder.layout.setBackgroundResource(0);
            }
        }
    }

    /**
     * Plain decimal text without exponent, capped at 999999999.0, so 2f shows as "2.0".
     */
    private String formatQuantidade(float value) {
        // Example at the cap: 999999999f is stored as 1.0E9, BigDecimal("1.0E9") exceeds
        // 999999999.0, and min returns the cap, printed as "999999999.0".
        return new BigDecimal(Float.toString(value)).min(new BigDecimal("999999999.0")).toPlainString();
    }

    /**
     * Caches the row's views. orderItem is set on each bind and read by that row's listeners and
     * TextWatcher.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView nomeProduto;
        TextView incQuantidadeButton;
        TextView decQuantidadeButton;
        TextView valor;
        EditText quantidade;
        ImageView imageProductOrService;
        SwipeLayout layout;
        ServiceOrderItem orderItem;

        private SimpleViewHolder(View view) {
            super(view);

            nomeProduto = (TextView) view.findViewById(R.id.nome_produto);
            quantidade = (EditText) view.findViewById(R.id.item_edit_text);
            valor = (TextView) view.findViewById(R.id.quantidade_produto);
            incQuantidadeButton = view.findViewById(R.id.inc_quantidade_button);
            decQuantidadeButton = view.findViewById(R.id.dec_quantidade_button);
            layout = (SwipeLayout) view.findViewById(R.id.row_item_id_background);
            imageProductOrService = view.findViewById(R.id.icon2);

            view.setTag(this);
        }
    }

    /**
     * Rebinds all rows without replacing any list.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * performFiltering runs on the Filter's worker thread, hence the lock shared with the trash
     * handler. It matches product descriptions case-insensitively and skips items without a
     * product. An empty or null constraint returns the base list object itself.
     */
    private class ItemPedidoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<ServiceOrderItem> filteredList = new ArrayList<>();
                String filterPattern = constraint.toString().toLowerCase();

                synchronized (orderItemsProductsFilteredOriginal) {
                    for (ServiceOrderItem item : orderItemsProductsFilteredOriginal) {
                        if (item.product != null && item.product.description.toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                results.values = orderItemsProductsFilteredOriginal;
                results.count = orderItemsProductsFilteredOriginal.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and swaps the displayed list wholesale.
            orderItemsProductsFiltered = (List) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Each run does one step and posts a fresh instance 50 ms later while its flag holds. The
     * touch-release handlers clear the flags. Once value reaches 999999999.0, the last branch does
     * one final step and stops. A decrement keeps posting until release; for example, 3.0 goes to
     * 2.0, then 1.0, and then stays at 1.0.
     */
    class RptUpdater implements Runnable {

        SimpleViewHolder holder;

        private RptUpdater(SimpleViewHolder holder) {
            this.holder = holder;
        }

        public void run() {
            if (mAutoIncrement && value < 999999999.0) {
                updateValue(true, holder);
                repeatUpdateHandler.postDelayed(new RptUpdater(holder), 50);
            } else if (mAutoDecrement) {
                updateValue(false, holder);
                repeatUpdateHandler.postDelayed(new RptUpdater(holder), 50);
            } else if (mAutoIncrement && value == 999999999.0) {
                updateValue(true, holder);
                mAutoIncrement = false;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type for every row.
        return R.layout.row_item_pedido;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.row_item_id_background;
    }

}
