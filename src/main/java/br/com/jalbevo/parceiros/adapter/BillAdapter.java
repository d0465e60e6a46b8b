/*
 * Drives a swipeable, searchable list of bills. Each row shows the bill's name, client and due
 * date, an amount and a status badge, plus hidden buttons to delete, settle or reverse the bill.
 * Rows are bound from billsFiltered, which starts as the same list as bills and is replaced by
 * each filter result, while bills stays the list the filter searches. Settling stores a
 * full-payment partial and marks the bill finished, and reversing clears the payment and deletes
 * the bill's partials. The closing, clickedSwipe and positionClosing flags are shared by every
 * row, so the swipe listener set in generateView and the tap handler set in fillValues work
 * together.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.db.BillRepository;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class BillAdapter extends BaseSwipeAdapter implements Filterable {

    private LayoutInflater inflater;
    private List<Bill> bills;
    private Context ctx;
    private boolean closing = false;
    private boolean clickedSwipe = false;
    private int positionClosing;
    private BillPartialRepository repoPartial;
    /**
     * Today's timestamp, taken once when the adapter is built and compared by exact string
     * equality with dueDate for the "today" badge. A due date only matches if it is in the same
     * format DateUtils.toTimestamp produces.
     */
    private String dataAtual;

    /**
     * Brazilian Portuguese currency format, used for the amount on each row.
     */
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    private BillRepository billRepository;
    /**
     * The list actually on screen. getCount, getItem, getItemId and every row click handler index
     * into it, so a position is always a position in the filtered list.
     */
    private List<Bill> billsFiltered;
    private BillFilter filter;

    public BillAdapter(Context context, List<Bill> bills, BillPartialRepository repoPartial) {
        this.repoPartial = repoPartial;
        dataAtual = DateUtils.toTimestamp(GregorianCalendar.getInstance());

        this.bills = bills;
        ctx = context;
        billRepository = ApplicationController.getBillRepository();
        // Starts as the very same list object as bills, so until a filter publishes a new list, a
        // change to one is a change to both.
        billsFiltered = bills;
        filter = new BillFilter();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return billsFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return billsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bill's local id, which performItemClick passes on to the ListView's item click
        // listener.
        return billsFiltered.get(position).id;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same view id, which the swipe library uses to find the SwipeLayout
        // inside a row.
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // A new holder is built on every bind and replaces the row's tag. Its views are looked up
        // afresh each time rather than reused from the tag.
        final ViewHolder holder = new ViewHolder();
        holder.position = position;
        holder.nomeConta = (TextView) convertView.findViewById(R.id.nome_conta);
        holder.nomeCliente = (TextView) convertView.findViewById(R.id.text_client_name);
        holder.precoConta = (TextView) convertView.findViewById(R.id.preco_conta);
        holder.indicadorConta = (TextView) convertView.findViewById(R.id.indicator_conta);
        holder.indicadorContaLayout = (RelativeLayout) convertView.findViewById(R.id.indicator_conta_layout);
        holder.textLiquidaEstorna = (TextView) convertView.findViewById(R.id.ic_liquida_estorna);
        holder.layoutLiquidaEstorna = (LinearLayout) convertView.findViewById(R.id.estornar);

        convertView.setTag(holder);

        final SwipeLayout swipeLayout = ((SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position)));

        // A tap is forwarded as a ListView item click only while the row is closed. Once a close
        // has started (closing is set in onStartClose), the next tap on the closing row only
        // clears the flags; a tap on another row still opens it. This keeps the tap that dismisses
        // an open swipe from also opening the bill.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwipeLayout.Status.Close == swipeLayout.getOpenStatus()) {
                    if (!closing) {
                        clickedSwipe = true;
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (positionClosing != position) {
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else if (!closing && clickedSwipe) {
                        clickedSwipe = false;
                        ((ListView) convertView.getParent()).performItemClick(((ListView) convertView.getParent()).getAdapter().getView(position, null, null), position, ((ListView) convertView.getParent()).getAdapter().getItemId(position));
                    } else {
                        clickedSwipe = false;
                        closing = false;
                    }
                }
            }
        });

        Bill bill = billsFiltered.get(position);

        if (TextUtils.isEmpty(bill.name)) {
            holder.nomeConta.setVisibility(View.GONE);
        } else {
            holder.nomeConta.setVisibility(View.VISIBLE);
            holder.nomeConta.setText(bill.name);
        }
        if(bill.finished) {
            holder.textLiquidaEstorna.setText(R.string.estorno_bill);
            holder.layoutLiquidaEstorna.setBackgroundColor(ctx.getResources().getColor(R.color.text_color_in_progress));
        } else {
            holder.textLiquidaEstorna.setText(R.string.liquida_bill);
            holder.layoutLiquidaEstorna.setBackgroundColor(ctx.getResources().getColor(R.color.text_color_attended));
        }

        StringBuilder textoCliente = new StringBuilder();

        if(bill.client != null) {
            textoCliente.append(bill.client.name);
        } else if(!TextUtils.isEmpty(bill.clientName)){
            textoCliente.append(bill.clientName);
        }

        // Finished bills show what was paid. Open bills show the outstanding rest, for example
        // value 100 and paidValue 30 give 70.
        float valorNumerico = 0.0f;

        if(bill.finished) {
            valorNumerico = bill.paidValue;
        } else {
            valorNumerico = bill.value - bill.paidValue;
        }

        // A finished bill with nothing in paidValue takes its amount from its stored partials
        // instead. The partials are loaded once and cached in bill.parciais, so later binds of the
        // same bill skip the query and the sum. For example, partials of 40 and 60 give 100. The
        // receivable test picks which kind of partial is loaded.
        if(bill.finished && bill.paidValue == 0 && bill.parciais == null) {
            bill.parciais = new ArrayList<>();
            bill.parciais.addAll(repoPartial.queryAllFromBill((bill.type == Bill.TYPE_RECEIVABLE), bill.syncId, bill.id));

            if(bill.parciais != null) {
                for(BillPartial parcial:bill.parciais) {
                    valorNumerico += parcial.getValor_pago();
                }
            }
        }

        holder.precoConta.setText(numberFormat.format(valorNumerico));

        // The due date follows the client name after " - ", or stands alone when there is no
        // client text.
        if (!TextUtils.isEmpty(bill.dueDate)) {
            if(textoCliente.toString().isEmpty()){
                textoCliente.append(DateUtils.fromTimestampFull(bill.dueDate));
            }else{
                textoCliente.append(" - ");
                textoCliente.append(DateUtils.fromTimestampFull(bill.dueDate));
            }
        }

        holder.nomeCliente.setText(textoCliente.toString());

        // A grouped bill gets the purple "grouped" badge whatever its status.
        if(bill.grouped != null && bill.grouped.equals("1")) {
            holder.indicadorContaLayout.setBackgroundResource(R.drawable.background_border_indicator_purple);
            holder.indicadorConta.setText(R.string.grouped_bill);
            holder.indicadorConta.setTextColor(ctx.getResources().getColor(R.color.text_sales_second));
        } else {
            // There is no default case. A status other than these three leaves the badge exactly
            // as this row view last showed it.
            switch (bill.getStatus()) {
                case Bill.STATUS_LATE:
                    holder.indicadorContaLayout.setBackgroundResource(R.drawable.background_border_indicator);
                    holder.indicadorConta.setText(R.string.delayed_bill);
                    holder.indicadorConta.setTextColor(ctx.getResources().getColor(R.color.indicator_cancelled));

                    break;
                case Bill.STATUS_OPEN:
                    // An open bill due on the day the adapter was built gets the orange "today"
                    // badge. Any other open bill gets the yellow "not paid" badge.
                    if (bill.dueDate != null && bill.dueDate.equals(dataAtual)) {
                        holder.indicadorContaLayout.setBackgroundResource(R.drawable.background_border_indicator_orange);
                        holder.indicadorConta.setText(R.string.today_bill);
                        holder.indicadorConta.setTextColor(ctx.getResources().getColor(R.color.bill_indicator_orange));
                    } else {
                        holder.indicadorContaLayout.setBackgroundResource(R.drawable.background_border_indicator_yellow);
                        holder.indicadorConta.setText(R.string.not_payed_bill);
                        holder.indicadorConta.setTextColor(ctx.getResources().getColor(R.color.text_color_in_progress));
                    }
                    break;
                case Bill.STATUS_PAID:
                    holder.indicadorContaLayout.setBackgroundResource(R.drawable.background_border_indicator_green);
                    holder.indicadorConta.setText(R.string.paid_bill);
                    holder.indicadorConta.setTextColor(ctx.getResources().getColor(R.color.text_color_attended));
                    break;
            }
        }

        // Both button listeners are attached again on every bind. They capture the bound position
        // and look the bill's id up in billsFiltered only when clicked.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteBill only changes the stored bill. This handler leaves the on-screen list
                // as it is.
                deleteBill(billsFiltered.get(position).id);
            }
        });

        convertView.findViewById(R.id.estornar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finished flag chooses the action, matching the label and colour set on this
                // button above.
                if(billsFiltered.get(position).finished) {
                    estornarConta(billsFiltered.get(position).id);
                } else {
                    liquidarConta(billsFiltered.get(position).id);
                }
            }
        });
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Builds a row and its swipe setup. A left drag reveals bottom_wrapper_right and a right
        // drag reveals bottom_wrapper_left. LayDown keeps the revealed views still while the top
        // view slides over them.
        View v = inflater.inflate(R.layout.row_lancamento, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Records which row began closing, so the tap handler can ignore the tap that
                // closed it.
                positionClosing = position;
                closing = true;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        return v;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The views of one row, kept as the row view's tag.
     */
    static class ViewHolder {
        TextView nomeConta;
        TextView indicadorConta;
        TextView nomeCliente;
        TextView precoConta;
        RelativeLayout indicadorContaLayout;
        TextView textLiquidaEstorna;
        LinearLayout layoutLiquidaEstorna;
        int position;
    }

    /**
     * With no filter result in place both fields point to one list, so the second remove finds the
     * bill already gone unless it appears twice.
     */
    public void remove(Bill bill) {
        bills.remove(bill);
        billsFiltered.remove(bill);

        notifyDataSetChanged();
    }

    /**
     * Points both fields at the new list, which drops any filter result until the filter runs
     * again.
     */
    public void refreshData(List<Bill> bills) {
        this.bills = bills;
        this.billsFiltered = bills;


        notifyDataSetChanged();
    }

    /**
     * Bills that have already been synced are refused with an error toast. Any other bill is not
     * removed from storage but saved with deleted and sync set to true.
     */
    private void deleteBill(long id) {
        Bill billToDelete = billRepository.queryById(id);
        if(billToDelete.alreadySync()) {
            Toast.makeText(ctx, R.string.msg_lancamento_delete_error,
                    Toast.LENGTH_LONG).show();
        } else {
            billToDelete.deleted = true;
            billToDelete.sync = true;
            billRepository.save(billToDelete);

            Toast.makeText(ctx, R.string.msg_lancamento_delete_success,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Settles a bill by recording one partial for whatever remains unpaid and then marking the
     * bill as paid in full.
     */
    private void liquidarConta(long id) {
        Bill contaParaLiquidar =  billRepository.queryById(id);
        // A syncId of 0 is turned into null, so it counts as having no server id.
        if (contaParaLiquidar.syncId != null) {
            if (contaParaLiquidar.syncId == 0) {
                contaParaLiquidar.syncId = null;
            }
        }

        BillPartial pp = new BillPartial();
        pp.setData_pagamento(DateUtils.toTimestamp(GregorianCalendar.getInstance()));
        if (contaParaLiquidar.formOfPayment != null) {
            pp.forma_pagamento = contaParaLiquidar.formOfPayment;
        }
        // The partial covers the rest, for example value 150 with 50 paid gives 100. With nothing
        // paid it covers the full value.
        if (contaParaLiquidar.paidValue != 0) {

            pp.setValor_pago(contaParaLiquidar.value - contaParaLiquidar.paidValue);
        } else {
            pp.setValor_pago(contaParaLiquidar.value);
        }

        // The bill type decides both the link field and the tipo text. The link holds the server
        // syncId when there is one and the local id otherwise, the same rule estornarConta uses
        // when it deletes the partials.
        if (contaParaLiquidar.getType() == Bill.TYPE_RECEIVABLE) {
            if (contaParaLiquidar.syncId != null && contaParaLiquidar.syncId != 0) {
                pp.setId_contas_rec((long) contaParaLiquidar.syncId.intValue());
                pp.setTipo("contarec");
            } else {
                pp.setId_contas_rec(contaParaLiquidar.getId());
                pp.setTipo("contarec");
            }
        } else { // conta pagar
            if (contaParaLiquidar.syncId != null && contaParaLiquidar.syncId != 0) {
                pp.setId_conta_pag((long) contaParaLiquidar.syncId.intValue());
                pp.setTipo("contapag");
            } else {
                pp.setId_conta_pag(contaParaLiquidar.getId());
                pp.setTipo("contapag");
            }
        }
        pp.setValor_desconto(0);
        pp.setValor_acrescimo(0);
        pp.setValor_juros(0);
        pp.setObs_pagamento("Conta liquidada");
        pp.setSync_id(null);

        // The partial is saved before the bill, so the partial is already stored when the bill is
        // saved as finished.
        repoPartial.save(pp);

        // paidValue is set to the full value, so the row shows the whole amount. sync is cleared
        // on save.
        contaParaLiquidar.finished = true;
        contaParaLiquidar.paidValue = contaParaLiquidar.value;
        contaParaLiquidar.payday = DateUtils.toTimestamp(GregorianCalendar.getInstance());
        contaParaLiquidar.sync = false;

        billRepository.save(contaParaLiquidar);

        Toast.makeText(ctx, R.string.msg_lancamento_liquidado,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverses a settlement. It unsets finished, zeroes paidValue, blanks payday, clears sync and
     * saves the bill, then deletes every partial linked to it.
     */
    private void estornarConta(long id) {
        Bill contaParaEstornar =  billRepository.queryById(id);

        contaParaEstornar.finished = false;
        contaParaEstornar.paidValue = 0;
        contaParaEstornar.payday = "";
        contaParaEstornar.sync = false;

        billRepository.save(contaParaEstornar);

        // Partials are linked by syncId when the bill has one, otherwise by local id (see
        // liquidarConta). The local id is not used for a synced bill, where it may equal another
        // bill's syncId.
        if (contaParaEstornar.syncId != null && contaParaEstornar.syncId != 0) {
            repoPartial.deleteBillsByIdAndType(contaParaEstornar.syncId, contaParaEstornar.type);
        } else {
            // The Long id goes through its decimal text to an Integer, which throws
            // NumberFormatException for an id outside the int range.
            repoPartial.deleteBillsByIdAndType(Integer.valueOf(contaParaEstornar.id.toString()), contaParaEstornar.type);
        }

        Toast.makeText(ctx, R.string.msg_lancamento_desliquidado,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Filters by a case-insensitive substring of the bill name or, failing that, clientName, so
     * each bill is added at most once. clientName is searched even for bills whose row shows
     * client.name. A null or empty constraint gives back the full bills list itself.
     */
    private class BillFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<Bill> data = new ArrayList<Bill>();

                String filterString = constraint.toString().toLowerCase();

                for(Bill bill: bills) {
                    String name = bill.name;
                    String client = bill.clientName;

                    if(name != null && name.toLowerCase().contains(filterString)) {
                        data.add(bill);
                    } else if(client != null && client.toLowerCase().contains(filterString)) {
                        data.add(bill);
                    }
                }
                result.values = data;
                result.count = data.size();
            } else {
                result.values = bills;
                result.count = bills.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Android's Filter calls this on the UI thread with the list built in
            // performFiltering, and this list becomes what the rows display.
            billsFiltered = (List<Bill>) results.values;
            notifyDataSetChanged();
        }
    }
}
