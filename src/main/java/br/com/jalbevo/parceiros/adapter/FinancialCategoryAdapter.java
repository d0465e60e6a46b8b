/*
 * Shows a list of financial categories by name and narrows it with a case-insensitive substring
 * search. The adapter holds two references: the full list and the list on screen. Counts, items,
 * ids and rows all read from the on-screen list. CategoryListFilter builds a new list of matches
 * from the full list off the UI thread, and publishResults then swaps that list in and redraws.
 * refreshData replaces both references, which drops any active filter.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.FinancialCategory;

import java.util.ArrayList;
import java.util.List;

public class FinancialCategoryAdapter extends BaseAdapter implements Filterable {

    /**
     * categoryLists is the source that every filter pass reads. categoryFiltered is what the list
     * shows; it is the same list object until a non-empty query publishes a new one.
     */
    private List<FinancialCategory> categoryLists, categoryFiltered;
    private LayoutInflater inflater;
    private Filter filter;

    public FinancialCategoryAdapter(Context ctx, List<FinancialCategory> categoryLists) {
        this.categoryLists = categoryLists;
        categoryFiltered = categoryLists;
        filter = new CategoryListFilter();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.categoryFiltered.size();
    }

    @Override
    public FinancialCategory getItem(int position) {
        return categoryFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, so ListView item clicks report that id rather than
        // the position.
        return categoryFiltered.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookup
        // runs only once for each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_price_list, parent, false);

            holder = new ViewHolder();

            holder.nameCategoryList = (TextView) convertView.findViewById(R.id.text_list_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FinancialCategory category = categoryFiltered.get(position);

        holder.nameCategoryList.setText(category.name);
        return convertView;
    }

    public void refreshData(List<FinancialCategory> categoryLists) {
        this.categoryLists = categoryLists;
        this.categoryFiltered = categoryLists;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    static class ViewHolder {
        TextView nameCategoryList;
    }

    private class CategoryListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();

            // A null or empty query publishes the full list object itself, not a copy.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = categoryLists;
                filterResults.count = categoryLists.size();
            } else {
                List<FinancialCategory> categoryListsArray = new ArrayList<>();
                String charSequenceToLowerCase = charSequence.toString().toLowerCase();

                for (FinancialCategory categoryListItem : categoryLists) {

                    // Categories with no name never match a non-empty query. For example, the
                    // query "ALU" becomes "alu" and matches the name "Aluguel", which lowercases
                    // to "aluguel".
                    if (categoryListItem.name != null) {
                        if (categoryListItem.name.toLowerCase().contains(charSequenceToLowerCase)) {
                            categoryListsArray.add(categoryListItem);
                        }
                    }
                }
                filterResults.values = categoryListsArray;
                filterResults.count = categoryListsArray.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // This runs on the UI thread after performFiltering finishes, so the on-screen list
            // changes only here.
            categoryFiltered = (List<FinancialCategory>) results.values;
            notifyDataSetChanged();
        }
    }

}
