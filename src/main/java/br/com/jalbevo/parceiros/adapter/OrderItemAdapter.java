/*
 * Shows an order's items as swipeable rows, each with an editable quantity, plus and minus buttons
 * that repeat while held, a trash button and a tap that opens the item form. Every quantity change
 * goes through the row's text field, and a TextWatcher copies it into the bound OrderItem and
 * reruns the stock check. The stock check colors the row and may show a toast. A text filter
 * narrows the rows by product description. Rows are bound from orderItemsProductsFiltered, which
 * is the same list object as orderItems until a non-empty filter result is published. The step
 * value, the hold flags, the swipe-closing flags and the toast are fields shared by every row.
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
import br.com.jalbevo.parceiros.fragment.OrderItemFragment;
import br.com.jalbevo.parceiros.refactor.models.OrderItem;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderItemAdapter extends RecyclerSwipeAdapter<OrderItemAdapter.SimpleViewHolder> implements Filterable {
  /**
   * The full list passed in by the caller; the filter searches it and refreshData removes from it.
   */
  private List<OrderItem> orderItems;
  /**
   * The list the rows are counted and bound from; it is the same object as orderItems until a
   * non-empty query is published.
   */
  private List<OrderItem> orderItemsProductsFiltered;
  private LayoutInflater inflater;
  /**
   * One toast shared by all rows, so each new stock state cancels the one already on screen.
   */
  private Toast customtoast;
  private Context context;
  /**
   * This flag and outOfStockShowMessage only control the highlight and the toast; validateStock
   * still writes the model either way.
   */
  private boolean minStockShowMessage;
  private boolean outOfStockShowMessage;
  private boolean isBlocked;
  /**
   * Normal typeface taken at each bind; validateStock sets it again to undo the bold.
   */
  private Typeface faces;
  private ItemPedidoFilter filter;
  /**
   * Parent from the most recent onCreateViewHolder, used as the inflation parent for the toast
   * layouts.
   */
  private ViewGroup viewLocal;

  /**
   * Shared by both tap handlers, updateValue and RptUpdater, which reads it to stop auto-increment
   * at the cap.
   */
  private double value ;
  /**
   * A tap on a row whose swipe has started closing only clears closing and clickedSwipe; it does
   * not open the item form. The next tap on the closed row opens it.
   */
  private boolean closing = false;
  /**
   * Adapter position recorded by onStartClose, compared against the tapped row in the swipe click
   * handler.
   */
  private int positionClosing;
  /**
   * Set when a tap on a closed row opens the form, and cleared by the swipe click handler.
   */
  private boolean clickedSwipe = false;
  /**
   * Brazilian-Portuguese currency format, used only for the unit value text.
   */
  private NumberFormat numberFormat = NumberFormat
                      .getCurrencyInstance(new Locale("pt", "BR"));

  // Increment & decrement
  private boolean mAutoIncrement = false;
  /**
   * Set by a long click and cleared on ACTION_UP or ACTION_CANCEL; RptUpdater keeps reposting
   * itself while one is set.
   */
  private boolean mAutoDecrement = false;

  // Update handler initialization
  private Handler repeatUpdateHandler = new Handler();

  /**
   * Both list fields get the caller's list object itself, so changes to it show in the rows until
   * a filter result replaces the shown list.
   */
  public OrderItemAdapter(Context context, List<OrderItem> orderItems, boolean blocked, boolean minStockShowMessage, boolean outOfStockShowMessage) {
    this.isBlocked               = blocked;
    this.context                 = context;
    this.orderItems              = orderItems;
    this.orderItemsProductsFiltered = orderItems;
    this.minStockShowMessage     = minStockShowMessage;
    this.outOfStockShowMessage   = outOfStockShowMessage;
    this.filter                  = new ItemPedidoFilter();
    inflater                     = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public long getItemId(int i) {
      // Reads the full list, while rows are bound from the filtered one.
      return orderItems.get(i).idProduto;
  }


  /**
   * orderItem is swapped on every bind, and the listeners attached on the first bind reach the
   * current item through it.
   */
  static class SimpleViewHolder extends RecyclerView.ViewHolder {
    OrderItem orderItem;
    SwipeLayout layout;
    TextView nomeProduto, incQuantidadeButton, decQuantidadeButton;
    EditText quantidade;
    TextView valor;

    private SimpleViewHolder(View itemView) {
      super(itemView);
      nomeProduto         = itemView.findViewById(R.id.nome_produto);
      quantidade          = itemView.findViewById(R.id.item_edit_text);
      quantidade.setLongClickable(false);
      valor               = itemView.findViewById(R.id.quantidade_produto);
      incQuantidadeButton = itemView.findViewById(R.id.inc_quantidade_button);
      decQuantidadeButton = itemView.findViewById(R.id.dec_quantidade_button);
      layout              = itemView.findViewById(R.id.row_item_id_background);
      itemView.setTag(this);
    }
  }

  @Override
  public int getItemCount() {
    // Counts the filtered list, so the row count follows the last published filter result.
    return orderItemsProductsFiltered.size();
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    viewLocal = parent;
    View v    = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_pedido, parent, false);
    return new SimpleViewHolder(v);
  }

  @Override
  public int getItemViewType(int position) {
    // Every row uses the same layout, so the layout id serves as the single view type.
    return R.layout.row_item_pedido;
  }

  @Override
  public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

    // Uses the holder's current adapter position rather than the position argument.
    holder.orderItem = orderItemsProductsFiltered.get(holder.getAdapterPosition());

    // setFilters replaces the field's filter array, so every bind installs a fresh filter and
    // drops any earlier one.
    setCustomFilter(9, 5, holder);
    // On a recycled holder the TextWatcher from an earlier bind is still attached, so this setText
    // already updates the new item and runs validateStock with a toast.
    holder.quantidade.setText(formatQuantidade(holder.orderItem.soldQuantity));
    holder.valor.setText(numberFormat.format(holder.orderItem.unitValue));
    faces = Typeface.create(holder.nomeProduto.getTypeface(), Typeface.NORMAL);
    holder.nomeProduto.setText(holder.orderItem.productDescription);

    // Parses the shown text back into the model. If the field ends up empty, the formatted
    // quantity is written again instead.
    if(!holder.quantidade.getText().toString().isEmpty()){
      holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
    }else{
      holder.quantidade.setText(formatQuantidade(holder.orderItem.soldQuantity));
    }

    holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);

    // Only the last row may show a toast during binding, so a full redraw pops at most one. For
    // example, with 5 rows only position 4 passes true.
    if(getItemCount() - 1 == holder.getAdapterPosition()) {
      validateStock(holder, true);
    } else {
      validateStock(holder, false);
    }

    // item delete
    holder.itemView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time, so it stays correct after earlier rows were removed.
        refreshData(holder.getAdapterPosition());
      }
    });

    // swipe
    final SwipeLayout swipeLayout = (SwipeLayout) holder.itemView.findViewById(getSwipeLayoutResourceId(holder.getAdapterPosition()));
    swipeLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The row may have been removed or not yet laid out when the tap arrives.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        OrderItemFragment fragment = OrderItemFragment.newInstance(orderItemsProductsFiltered.get(holder.getAdapterPosition()), isBlocked);

        // Taps on an open or half-open row do nothing here.
        if(SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
              // Three cases. With no close in progress, the tap opens the form and sets
              // clickedSwipe. If a close started on this same row, the tap only resets the flags.
              // If a close started on another row, the tap opens the form and leaves the flags as
              // they are.
              if (!closing) {
                clickedSwipe = true;
                ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, "item_form")
                        .addToBackStack(null).commitAllowingStateLoss();
              } else if (positionClosing == holder.getAdapterPosition()) {
                if(!closing && clickedSwipe){
                  clickedSwipe = false;
                  ((AppCompatActivity) context).getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, fragment, "item_form")
                            .addToBackStack(null).commitAllowingStateLoss();
                }else{
                  clickedSwipe = false;
                  closing      = false;
                }
              } else {
                ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, "item_form")
                        .addToBackStack(null).commitAllowingStateLoss();
              }
        }
      }
    });

    swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
    // Dragging from the left edge reveals the bottom_wrapper_right view. This is registered again
    // on each bind.
    swipeLayout.addDrag(SwipeLayout.DragEdge.Left,                       holder.itemView.findViewById(R.id.bottom_wrapper_right));

    // The quantity tag is still null only on a holder's first bind, so the swipe listener is
    // attached once per holder. It reads the position from the holder, which keeps it correct
    // after rebinding.
    if(holder.quantidade.getTag() == null) {
    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
      @Override
      public void onOpen(SwipeLayout layout) { }

      @Override
      public void onStartClose(SwipeLayout layout) {
          // The swipe click handler uses these two fields to swallow the tap that follows a close.
          positionClosing = holder.getAdapterPosition();
          closing         = true;
      }

      @Override
      public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) { }
    });
    }

    // A new watcher is built on every bind, but only the first bind of a holder attaches one. It
    // also fires on programmatic setText calls.
    TextWatcher textQuantidade = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }

      @Override
      public void afterTextChanged(Editable s) {

          // A non-empty text is parsed as the new quantity, and an empty field counts as 0. Either
          // way the watcher always passes true, so each edit may raise a toast.
          if(!holder.quantidade.getText().toString().isEmpty()) {
            holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
            holder.orderItem.totalValue   = OrderItem.calculateTotalValue(holder.orderItem);
            validateStock(holder, true);

          }else{
            holder.orderItem.soldQuantity = 0f;
            holder.orderItem.totalValue   = OrderItem.calculateTotalValue(holder.orderItem);
            validateStock(holder, true);
          }
      }
    };

    // Tagging the field marks the holder as wired, so recycled holders do not stack watchers or
    // click listeners.
    if(holder.quantidade.getTag() == null) {
        holder.quantidade.setTag("event");
        holder.quantidade.addTextChangedListener(textQuantidade);
        setupButtonClick(holder);
    }
  }

  /**
   * One step for a held button. Going up, the value is capped at 999999999. Going down, it is
   * written only if it stays above 0, so holding minus stops at 1.0. Empty text counts as 0. The
   * value is written as a double string, e.g. "3.0".
   */
  private void updateValue(boolean isIncrement, SimpleViewHolder holder){
        if (isIncrement){
          //Incrementing
          value = holder.quantidade.getText().toString().isEmpty() ? 0 : Double.parseDouble(holder.quantidade.getText().toString());
          value = value + 1;
          if (value <= 999999999){
            holder.quantidade.setText(String.valueOf(value));
          }else{
            value=999999999;
            holder.quantidade.setText(String.valueOf(value));
          }
        }else{
          //Decrementing
          value = holder.quantidade.getText().toString().isEmpty() ? 0 : Double.parseDouble(holder.quantidade.getText().toString());
          value = value - 1;
          if (value > 0){
            holder.quantidade.setText(String.valueOf(value));
          }
        }
      }//end increment/ decrement method

      /**
       * A self-reposting step: each run does one step and, while its flag is set, queues a fresh
       * instance 50 ms later.
       */
      class RptUpdater implements Runnable {
        SimpleViewHolder holder;

        private RptUpdater(SimpleViewHolder holder){
          this.holder = holder;
        }

        public void run() {
          // Increment is checked first, so if both flags are set the step goes up.
          if( mAutoIncrement && value <999999999){
            updateValue(true, holder);
            repeatUpdateHandler.postDelayed( new RptUpdater(holder), 50 );
          } else if( mAutoDecrement ){
            updateValue(false, holder);
            repeatUpdateHandler.postDelayed( new RptUpdater(holder), 50 );
          }else if ( mAutoIncrement && value == 999999999){
            updateValue(true, holder);
            mAutoIncrement = false;
          }
        }
      }//end RptUpdater class

  /**
   * Wires each button three ways: a tap does one step, a long click starts RptUpdater, and
   * touch-up or cancel stops it. Steps all work by changing the text field.
   */
  private void setupButtonClick(final SimpleViewHolder holder){

    holder.decQuantidadeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        
        // Empty text counts as 0. For example, "2.0" becomes "1.0", while 0 writes nothing and
        // stops any auto-decrement.
        if (!holder.quantidade.getText().toString().isEmpty()) {
          value = Double.parseDouble(holder.quantidade.getText().toString());
        }else{
          value = 0;
        }

        if (value > 0){
          holder.quantidade.setText(String.valueOf(value-1));
        }else{
          mAutoDecrement = false;
        }

        
        
        // When the row is blocked, the text has still changed above, so only the TextWatcher
        // updates the model.
        if(!isBlocked) {

          float novaQuantidade;

          if(!holder.quantidade.getText().toString().isEmpty()){
            novaQuantidade = Float.valueOf(holder.quantidade.getText().toString());
          }else{
            novaQuantidade = 0f;
          }

          // Writing the formatted text afterwards fires the TextWatcher again with the same
          // quantity.
          holder.orderItem.soldQuantity = novaQuantidade;
          holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);
          holder.quantidade.setText(formatQuantidade(novaQuantidade));
        }

      }
    });

    holder.decQuantidadeButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

          if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL ){
            if (mAutoDecrement){
              mAutoDecrement = false;
            }
          }
          // Returns false so the button's own click and long-click handling still runs.
          return false;
        }
    });

    holder.decQuantidadeButton.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          mAutoDecrement = true;
          repeatUpdateHandler.post( new RptUpdater(holder) );
          // Returning false leaves the long press unconsumed, so the click listener also runs when
          // the finger lifts, adding one more step.
          return false;
        }
    });

    holder.incQuantidadeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

            // For example, "4.0" becomes "5.0", while "999999999.0" gives 1000000000, which is
            // capped back to 999999999 and stops auto-increment.
            if (!holder.quantidade.getText().toString().isEmpty()) {
              value = Double.parseDouble(holder.quantidade.getText().toString());
            }else{
              value = 0;
            }
             value++;

            if(value <= 999999999){
            holder.quantidade.setText(String.valueOf(value));
            }else{
             value = 999999999;
             holder.quantidade.setText(String.valueOf(value));
             mAutoIncrement = false;
            }
        
        
        if(!isBlocked) {

          // Cannot be empty here, since a number was just written.
          float novaQuantidade = Float.valueOf(holder.quantidade.getText().toString());
          holder.orderItem.soldQuantity = novaQuantidade;
          holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);
          holder.quantidade.setText(formatQuantidade(novaQuantidade));
        }
      }
    });

    holder.incQuantidadeButton.setOnTouchListener(new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

          if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL ){
            if (mAutoIncrement){
              mAutoIncrement = false;
            }
          }
          return false;
        }
    });

    holder.incQuantidadeButton.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          mAutoIncrement = true;
          repeatUpdateHandler.post( new RptUpdater(holder) );
          return false;
        }
    });
  }

  /**
   * Plain decimal text without exponent, capped at 999999999.0, e.g. 2f gives "2.0" and 0.5f gives
   * "0.5".
   */
  private String formatQuantidade(float novaQuantidade){
      // Going through Float.toString keeps the short decimal, so 0.1f becomes 0.1. Larger values
      // such as "1.0E9" are cut down to the cap.
      return new BigDecimal(Float.toString(novaQuantidade)).min(new BigDecimal("999999999.0")).toPlainString();
  }

  // validar estoque
   private void validateStock(SimpleViewHolder holder, boolean showToast){

    if(holder.orderItem.product != null) {

      if (holder.orderItem.product.minimo_produto != null
              && holder.orderItem.product.estoque_produto != null) {

        String quantidade = "0";

        if(holder.quantidade.getText() != null && !holder.quantidade.getText().toString().isEmpty()){
          quantidade = holder.quantidade.getText().toString();
        }

        if((new BigDecimal(holder.orderItem.product.estoque_produto).doubleValue() - new BigDecimal(quantidade).doubleValue()) < 0) {

          // The old toast is cancelled even when this state shows no message.
          if(customtoast != null) { customtoast.cancel(); }

          if(outOfStockShowMessage) {
            holder.quantidade.setTextColor(context.getResources().getColor(R.color.isDanger));
            holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isDanger));
            holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
            holder.layout.setBackgroundResource(R.drawable.background_border);

            if(showToast) {
              View view = inflater.inflate(R.layout.red_toast, viewLocal, false);
              customtoast = new Toast(context);
              customtoast.setView(view);
              customtoast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
              customtoast.setDuration(Toast.LENGTH_SHORT);
              customtoast.show();
            }
          }

          // The model takes the typed quantity in every branch.
          holder.orderItem.soldQuantity = Float.valueOf(quantidade);
          holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);
        }else if(
                (new BigDecimal(holder.orderItem.product.minimo_produto).intValue() != 0)
                        && (new BigDecimal(holder.orderItem.product.estoque_produto).doubleValue() - new BigDecimal(quantidade).doubleValue()) < (new BigDecimal(holder.orderItem.product.minimo_produto).doubleValue())){

          if(customtoast != null) { customtoast.cancel(); }

          if(minStockShowMessage) {
            holder.quantidade.setTextColor(context.getResources().getColor(R.color.isWarning));
            holder.nomeProduto.setTextColor(context.getResources().getColor(R.color.isWarning));
            holder.nomeProduto.setTypeface(holder.nomeProduto.getTypeface(), Typeface.BOLD);
            holder.layout.setBackgroundResource(R.drawable.background_border_warning);

            if(showToast) {
              View view = inflater.inflate(R.layout.yellow_toast, viewLocal, false);
              customtoast = new Toast(context);
              customtoast.setView(view);
              customtoast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
              customtoast.setDuration(Toast.LENGTH_SHORT);
              customtoast.show();
            }
          }

          holder.orderItem.soldQuantity = Float.valueOf(quantidade);
          holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);

        }else{
          // Undoes both highlights: the text colors go back to one fixed value, the typeface
          // captured at bind returns, and resource 0 removes the border background.
          holder.quantidade.setTextColor(-12895429);
          holder.nomeProduto.setTextColor(-12895429);
          holder.nomeProduto.setTypeface(faces);
          holder.layout.setBackgroundResource(0);

          if(holder.quantidade.getText() != null && !holder.quantidade.getText().toString().isEmpty()) {
            holder.orderItem.soldQuantity = Float.valueOf(holder.quantidade.getText().toString());
          } else {
            holder.orderItem.soldQuantity = 0f;
          }

          holder.orderItem.totalValue = OrderItem.calculateTotalValue(holder.orderItem);
        }

      } else {
        // A product without a minimum or a stock value keeps only the plain style, and the model
        // is left alone.
        holder.nomeProduto.setTextColor(-12895429);
        holder.quantidade.setTextColor(-12895429);
        holder.nomeProduto.setTypeface(faces);
        holder.layout.setBackgroundResource(0);
      }
    }
  }

  public void refreshData(int position) {
    // Unfiltered, the host's data observer removes the row from its list. A filtered row is
    // removed from both lists here; an unsaved item equals only itself.
    if (orderItems != orderItemsProductsFiltered) {
      orderItems.remove(orderItemsProductsFiltered.remove(position));
      notifyDataSetChanged();
      return;
    }
    notifyItemRemoved(position);
  }

  /**
   * Called on every bind with precision 9 and scale 5.
   */
  private void setCustomFilter(int precision, int scale, final SimpleViewHolder holder) {
    holder.quantidade.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(precision, scale) });
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    // The same id for every position; the swipe base class uses it to find each row's SwipeLayout.
    return R.id.row_item_id_background;
  }

  /**
   * Case-insensitive substring match on the product description over the full list; an empty or
   * null query returns the full list object itself. Filter runs performFiltering on a worker
   * thread and publishResults on the main thread.
   */
  private class ItemPedidoFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
      FilterResults results = new FilterResults();

      if (charSequence != null && charSequence.length() != 0) {
        List<OrderItem> filterList = new ArrayList<>();
        String filterPattern = charSequence.toString().toLowerCase();

        for (OrderItem item : orderItems) {
          if (item.productDescription.toLowerCase().contains(filterPattern)) {
            filterList.add(item);
          }
        }

        results.values = filterList;
        results.count  = filterList.size();
      } else {
        results.values = orderItems;
        results.count  = orderItems.size();
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // Publishing the full list again makes both fields the same object, which sends refreshData
      // back to its notify-only path.
      orderItemsProductsFiltered = (List<OrderItem>) filterResults.values;
      notifyDataSetChanged();
    }
  }
}
