/*
 * Binds a list of month entries to rows that show an abbreviated month and a year. The entry
 * flagged current gets a visible marker, a semibold asset font and the light bubble colour. Each
 * ViewHolder remembers the font and colours its views had when inflated, so a recycled row can be
 * put back to them.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.jalbevo.parceiros.model.RecyclerAdapterData;

import java.util.ArrayList;
import java.util.Calendar;

class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

	private ArrayList<RecyclerAdapterData> data;
	/**
	 * Taken from the parent in onCreateViewHolder, which runs before any bind; it is used to load
	 * the asset font and the colours.
	 */
	private Context ctx;

    public class ViewHolder extends RecyclerView.ViewHolder {

		TextView yearText, initial;
        RelativeLayout currentMarker;
        Calendar calendar;
        /**
         * Defaults captured at inflation. Binding a non-current row restores them, because the
         * same holder may have shown the current style before.
         */
        Typeface yearFont, initialFont;
        ColorStateList yearColors, initialColors;

		ViewHolder(View itemView) {

			super(itemView);

			currentMarker = itemView.findViewById(R.id.roundedGreenOne);
			yearText = itemView.findViewById(R.id.title);
			initial = itemView.findViewById(R.id.txt_initial);
			yearFont = yearText.getTypeface();
			initialFont = initial.getTypeface();
			yearColors = yearText.getTextColors();
			initialColors = initial.getTextColors();
		}
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it need the matching notify
	 * call.
	 */
	RecyclerAdapter(ArrayList<RecyclerAdapterData> dataItem){

		data = dataItem;
	}

	@Override
	public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.recycler_row, parent, false);
		ctx = parent.getContext();
        
		return new RecyclerAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

        // Upper-cases the first letter and appends the next two, e.g. "janeiro" gives "Jan". The
        // month text needs at least three characters or substring throws.
        holder.initial.setText(String.format("%s%s", data.get(position).getMes().substring(0, 1).toUpperCase(), data.get(position).getMes().substring(1,3)));
        holder.yearText.setText(data.get(position).getAno());
        holder.calendar = data.get(position).getCalendar();

        if(data.get(position).isAtual()) {

			holder.currentMarker.setVisibility(View.VISIBLE);
			// The font file is read from assets again on every bind of the current row.
			final Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-SemiBold.ttf");

			holder.yearText.setTypeface(font);
			holder.initial.setTypeface(font);
			holder.yearText.setTextColor(ctx.getResources().getColor(R.color.text_bubble_color_light));
			holder.initial.setTextColor(ctx.getResources().getColor(R.color.text_bubble_color_light));

		}else{

			holder.currentMarker.setVisibility(View.INVISIBLE);
			holder.yearText.setTypeface(holder.yearFont);
			holder.initial.setTypeface(holder.initialFont);
			holder.yearText.setTextColor(holder.yearColors);
			holder.initial.setTextColor(holder.initialColors);
		}
	}

	@Override
	public int getItemCount() {

		return data.size();
	}

	RecyclerAdapterData getItemByPosition(int position){

		return data.get(position);
	}

}
