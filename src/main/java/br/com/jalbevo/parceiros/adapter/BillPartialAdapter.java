/*
 * Shows the payment partials of one bill in swipeable rows, with amounts, payment form and date,
 * numbered so that the first row gets the highest number. A tap is forwarded as a ListView item
 * click under the same closing and clickedSwipe rule as the bill list. The trash button finds its
 * partial through the position tag that fillValues sets. deletePartial then removes the partial,
 * takes its paid value off the bill, writes the bill through BillStorIOSQLitePutResolver and
 * reloads the list from the repository.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.ApplicationController;
import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.db.BillPartialRepository;
import br.com.jalbevo.parceiros.refactor.models.Bill;
import br.com.jalbevo.parceiros.refactor.models.BillPartial;
import br.com.jalbevo.parceiros.refactor.models.BillStorIOSQLitePutResolver;
import br.com.jalbevo.parceiros.util.DateUtils;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;

import java.util.List;
import java.util.Locale;

public class BillPartialAdapter extends BaseSwipeAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    private LayoutInflater inflater;
    private List<BillPartial> partials;
    private Context ctx;
    private boolean closing = false;
    private boolean clickedSwipe = false;
    private int positionClosing;

    /**
     * Taken from ApplicationController when the adapter is created. It is used for the lookup, the
     * delete and the reload in deletePartial.
     */
    private BillPartialRepository repoPartial = ApplicationController.getBillPartialRepository();
    /**
     * The bill these partials belong to. deletePartial changes it in memory and writes it back.
     */
    private Bill contaAltera;
    /**
     * Must hold an "isRecebimento" string that deletePartial reads to choose the partial kind.
     * Boolean.valueOf treats a missing value as false.
     */
    private Bundle arguments;
    /**
     * Replaced on every bind, so it holds the layout of the row bound last.
     */
    private SwipeLayout swipeLayout;

    public BillPartialAdapter(Context context, List<BillPartial> partials, Bill conta, Bundle arguments) {

        this.arguments = arguments;
        this.contaAltera = conta;
        this.partials = partials;
        ctx = context;


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return partials.size();
    }

    @Override
    public BillPartial getItem(int position) {
        return partials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return partials.get(position).getId();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final ViewHolder holder = new ViewHolder();
        holder.nomeConta = (TextView) convertView.findViewById(R.id.parcial_nome);
        holder.nomeCliente = (TextView) convertView.findViewById(R.id.text_client_name);
        holder.dataConta = (TextView) convertView.findViewById(R.id.data_conta);
        holder.precoConta = (TextView) convertView.findViewById(R.id.valor_parcial);
        holder.indicadorConta = (TextView) convertView.findViewById(R.id.indicator_conta);
        holder.indicadorContaLayout = (RelativeLayout) convertView.findViewById(R.id.indicator_conta_layout);
        holder.textLiquidaEstorna = (TextView) convertView.findViewById(R.id.ic_liquida_estorna);
        holder.layoutLiquidaEstorna = (LinearLayout) convertView.findViewById(R.id.estornar);
        holder.formaConta = (TextView) convertView.findViewById(R.id.forma_pagamento);
        holder.juros = (TextView) convertView.findViewById(R.id.juros);
        holder.desconto = (TextView) convertView.findViewById(R.id.desconto);
        holder.acrescimo = (TextView) convertView.findViewById(R.id.acrescimo);

        convertView.setTag(holder);

        swipeLayout = ((SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position)));

        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);


        // Same tap rule as the bill list: forward an item click only with the row closed and no
        // close pending on it; a tap on the closing row just clears the flags.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwipeLayout.Status.Close == ((SwipeLayout) v).getOpenStatus()) {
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

        BillPartial partial = partials.get(position);

        // Rows count down from the list size, for example three partials are labelled 3, 2 and 1
        // from top to bottom.
        holder.nomeConta.setText(ctx.getString(R.string.bill_partial_adapter_1)+String.valueOf(partials.size() - position));
        holder.formaConta.setText(partial.getForma_pagamento());
        // The pt-BR locale gives a comma decimal separator, for example 12.5 becomes "R$ 12,50".
        holder.desconto.setText(String.format(new Locale("pt", "BR"),"R$ %.2f", partial.getValor_desconto()));
        holder.acrescimo.setText(String.format(new Locale("pt", "BR"),"R$ %.2f", partial.getValor_acrescimo()));
        holder.juros.setText(String.format(new Locale("pt", "BR"),"R$ %.2f", partial.getValor_juros()));
        holder.precoConta.setText(String.format(new Locale("pt", "BR"),"R$ %.2f", partial.getValor_pago()));

        // The payment date is shown when present and cleared otherwise.
        if (!TextUtils.isEmpty(partial.data_pagamento)) {
            holder.dataConta.setText(DateUtils.fromTimestamp(partial.data_pagamento));
        } else {
            holder.dataConta.setText("");
        }
        // Stores the row's current position for the trash listener set in generateView, so a
        // reused row deletes the partial it shows now.
        convertView.findViewById(R.id.trash).setTag(position);
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.row_lancamento_parcial, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper_right));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper_left));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onStartClose(SwipeLayout layout) {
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
        // Set once per inflated row. The partial is looked up at click time by the position that
        // fillValues last tagged on the button.
        v.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in fillValues is the row's position in partials.
                deletePartial(partials.get((Integer) v.getTag()).id, contaAltera);
            }
        });
        return v;
    }

    static class ViewHolder {
        TextView nomeConta;
        TextView indicadorConta;
        TextView nomeCliente;
        TextView precoConta;
        RelativeLayout indicadorContaLayout;
        TextView textLiquidaEstorna;
        LinearLayout layoutLiquidaEstorna;
        TextView dataConta;
        TextView formaConta;
        TextView juros;
        TextView desconto;
        TextView acrescimo;
    }

    /**
     * Removes the partial from the displayed list only. Storage and the bill are left as they are.
     */
    public void remove(BillPartial partial) {
        partials.remove(partial);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list, which deletePartial calls with a fresh query after each delete.
     */
    public void refreshData(List<BillPartial> partials) {
        this.partials = partials;


        notifyDataSetChanged();
    }

    /**
     * Steps run in order: fetch the partial, delete it, then take its paid value off the bill (for
     * example 100 minus 40 gives 60) and mark the bill unfinished and unsynced. The bill is marked
     * unfinished even if the partials left still cover its value. Any exception is printed, which
     * skips all later steps, including the reload and the toast.
     */
    private void deletePartial(Long idItem, Bill conta) {
        try {
            BillPartial parcialToDelete = repoPartial.queryById(idItem);
            repoPartial.deleteBillsById(parcialToDelete.id);

            conta.sync = false;
            conta.finished = false;

            conta.paidValue = conta.paidValue - parcialToDelete.getValor_pago();

            new BillStorIOSQLitePutResolver().performPut(ApplicationController.getDatabase(), conta);

            // Reloads by the bill's syncId and local id, with the receivable flag parsed from the
            // arguments.
            refreshData(repoPartial.queryAllFromBill(Boolean.valueOf(arguments.getString("isRecebimento")), conta.syncId, conta.getId()));
            Toast.makeText(ctx, R.string.msg_conta_parcial_delete_success,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
