/*
 * Offers autocomplete suggestions from a fixed list of strings, matching any entry that contains
 * the typed text, ignoring case. A clone of the full list taken at construction is what each
 * filter pass searches. Publishing swaps the adapter's visible rows for the matches, and getView
 * shows one row per match.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

class CustomFilterAdapterInstant extends ArrayAdapter<String> {
    /**
     * items is the ArrayAdapter's own list, rewritten by clear() and add(); itemsAll keeps every
     * original entry, so a narrower earlier filter does not hide entries from later ones.
     */
    private ArrayList<String> items, itemsAll;
    private int viewResourceId;

    CustomFilterAdapterInstant(Context context, int viewResourceId, ArrayList<String> items){
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<String>) items.clone();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout root must be a TextView, since it is cast directly below.
            v = vi.inflate(viewResourceId, null);
        }
        String item = items.get(position);
        if (item != null) {
            TextView nomeTextView = (TextView)v;
            if (nomeTextView != null) {
                nomeTextView.setText(item);
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return (String)resultValue;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                String constraintString = constraint.toString();

                ArrayList<String> suggestions = new ArrayList<>();
                for (String item : itemsAll) {
                    // Example: typing "ar" matches "Maria" and "ARROZ"; an empty constraint
                    // matches every entry, because every string contains "".
                    if (item.toLowerCase().contains(constraintString.toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> filteredList = (ArrayList<String>)results.values;
            // With zero matches, or a null constraint, the previous rows stay visible.
            if (results.count > 0) {
                clear();
                for (String suggestion : filteredList) {
                    add(suggestion);
                }
                notifyDataSetChanged();
            }
        }

    };

}
