/*
 * Keeps two lists: users, the full list, and usersFiltered, which getCount, getItem and getView
 * show. Both hold the same CompanyUsers objects, so a tick made while filtered is stored on the
 * object and still counts in getAllSelected and in the select-all check, which always read the
 * full list. The filter only replaces usersFiltered and never changes selection.
 */
package br.com.jalbevo.parceiros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.CompanyUsers;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkable list of company users, filtered by a case-insensitive substring of nome_usuario. The
 * choice is kept in each user's selected flag, and the select-all box is ticked exactly while
 * every user is selected.
 */
public class CompanyUsersPickerAdapter extends BaseAdapter implements Filterable {

    private List<CompanyUsers> users;
    private List<CompanyUsers> usersFiltered;
    private LayoutInflater inflater;
    private AppCompatCheckBox checkAll;
    private Filter filter;

    /**
     * A user is preselected when itemsSelected holds an equal one (same local id).
     */
    public CompanyUsersPickerAdapter(Context context, List<CompanyUsers> users, List<CompanyUsers> itemsSelected, AppCompatCheckBox checkAll) {
        this.users = users;
        // Starts as the very same list, so with no filter the view shows every user.
        this.usersFiltered = users;
        this.checkAll = checkAll;
        this.filter = new UsersFilter();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (CompanyUsers user : users) {
            // contains relies on CompanyUsers.equals; with a null itemsSelected every user starts
            // unticked.
            user.setSelected(itemsSelected != null && itemsSelected.contains(user));
        }
    }

    @Override
    public int getCount() {
        return usersFiltered.size();
    }

    @Override
    public CompanyUsers getItem(int position) {
        return usersFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions, not user ids, because they index usersFiltered and change with the filter.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A recycled row keeps its holder in the tag, so the checkbox lookup happens only once per
        // inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.row_company_user_picker, viewGroup, false);

            holder = new ViewHolder();
            holder.checkUser = view.findViewById(R.id.check_company_user);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is replaced on each bind, because a recycled row must act on the user now
        // at this position, not on the one it showed before.
        final CompanyUsers user = usersFiltered.get(i);

        holder.checkUser.setText(user.getNome_usuario());
        holder.checkUser.setChecked(user.isSelected());
        holder.checkUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so its state is copied
                // onto the user.
                user.setSelected(((AppCompatCheckBox) v).isChecked());
                // A programmatic tick; the spinner toggles every item only after a tap on the
                // select-all row.
                checkAll.setChecked(getAllSelected().size() == users.size());
            }
        });

        return view;
    }

    static class ViewHolder {
        AppCompatCheckBox checkUser;
    }

    /**
     * Selects or clears every user, filtered out or not.
     */
    public void performClickAll(boolean checked) {
        // Goes over users, so hidden users are selected or cleared as well; notifyDataSetChanged
        // repaints the visible boxes.
        for (CompanyUsers user : users) {
            user.setSelected(checked);
        }
        notifyDataSetChanged();
    }

    public List<CompanyUsers> getAllSelected() {
        List<CompanyUsers> selected = new ArrayList<>();
        for (CompanyUsers user : users) {
            if (user.isSelected()) {
                selected.add(user);
            }
        }
        return selected;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class UsersFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full list.
            if (constraint != null && constraint.length() != 0) {
                List<CompanyUsers> filteredList = new ArrayList<>();
                // Both sides are lowercased, so typing "ana" matches "Ana Paula"; users with a
                // null name never match a non-empty pattern.
                String filterPattern = constraint.toString().toLowerCase();

                for (CompanyUsers user : users) {
                    if (user.getNome_usuario() != null && user.getNome_usuario().toLowerCase().contains(filterPattern)) {
                        filteredList.add(user);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                results.values = users;
                results.count = users.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread once filtering ends and swaps in the new list, which holds
            // references to the same user objects.
            usersFiltered = (List) results.values;
            notifyDataSetChanged();
        }
    }
}
