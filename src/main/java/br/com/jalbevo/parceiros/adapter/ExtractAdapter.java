/*
 * Fills a list view with account statement entries. Each row shows the entry name, its timestamp
 * formatted by DateUtils, and the absolute value as Brazilian currency, with a red down arrow for
 * negative values and a green up arrow otherwise. Row views are reused through a ViewHolder kept
 * in each view's tag, and refreshData replaces the whole list.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.dto.ExtractDTO;
import br.com.jalbevo.parceiros.util.DateUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ExtractAdapter extends BaseAdapter {

    private List<ExtractDTO> extractDTOList;
    private Context context;
    private LayoutInflater inflater;
    private NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public ExtractAdapter(Context context, List<ExtractDTO> extractDTOList) {
        this.extractDTOList = extractDTOList;
        this.context = context;
        // Forces exactly two decimals, so 12.5 is formatted as 12,50 with the currency symbol.
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.extractDTOList.size();
    }

    @Override
    public ExtractDTO getItem(int position) {
        return this.extractDTOList.get(position);
    }

    public long getItemId(int position) {
        return this.extractDTOList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only for a newly inflated row. A recycled view brings its
        // holder through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflate row_lancamento_extrato layout
            convertView = this.inflater.inflate(R.layout.row_lancamento_extrato, parent, false);
            // Setting ViewHolder
            holder.nomeConta = (TextView) convertView.findViewById(R.id.nome_conta);

            holder.dataConta = (TextView) convertView.findViewById(R.id.data_conta);

            holder.precoConta = (TextView) convertView.findViewById(R.id.preco_conta);

            holder.iconConta = (ImageView) convertView.findViewById(R.id.icon_conta);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Getting ExtractDTO for the associated position
        ExtractDTO extractDTO = this.extractDTOList.get(position);

        if (extractDTO.getName() != null && !extractDTO.getName().isEmpty()) {
            holder.nomeConta.setText(extractDTO.getName());
        } else {
            holder.nomeConta.setText(extractDTO.getName());
        }

        holder.dataConta.setText(DateUtils.fromTimestampFull(extractDTO.getDate()));

        // A negative value is negated for display, so -30.0 shows as 30,00 with the red arrow.
        // Zero takes the green branch.
        if (extractDTO.getValue().doubleValue() < 0) {
            holder.iconConta.setImageResource(R.drawable.red_arrow_down);
            holder.precoConta.setTextColor(this.context.getResources().getColor(R.color.extract_silver_light));
            holder.precoConta.setText(numberFormat.format(extractDTO.getValue() * -1));
        } else {
            holder.iconConta.setImageResource(R.drawable.green_arrow_up);
            holder.precoConta.setTextColor(this.context.getResources().getColor(R.color.extract_silver_light));
            holder.precoConta.setText(numberFormat.format(extractDTO.getValue()));
        }
        return convertView;
    }

    /**
     * Stores the given list reference, not a copy, and redraws every row.
     */
    public void refreshData(List<ExtractDTO> extractDTOList) {
        this.extractDTOList = extractDTOList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nomeConta, dataConta, precoConta;
        ImageView iconConta;
    }

}
