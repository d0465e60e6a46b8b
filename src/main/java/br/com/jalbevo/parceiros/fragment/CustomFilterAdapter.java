/*
 * Offers autocomplete suggestions for "@" mentions. Once the typed text contains "@", each stored
 * entry that starts with the text from "@" onward is offered, prefixed with whatever was typed
 * before the "@". Filtering reads a snapshot of all entries taken at construction. Publishing
 * replaces the visible rows that getView draws.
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

public class CustomFilterAdapter extends ArrayAdapter<String> {
	/**
	 * items is the list handed to the ArrayAdapter, so clear() and add() change it and getView
	 * reads the current suggestions from it; itemsAll is a one-time clone that keeps every entry
	 * for later filters.
	 */
	private ArrayList<String> items, itemsAll;
	private int viewResourceId;
	
	public CustomFilterAdapter(Context context, int viewResourceId, ArrayList<String> items){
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
	           // The inflated layout's root must be a TextView, because it is cast directly below.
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
			// A null constraint, or one without "@", returns results with count 0, so
			// publishResults leaves the list as it was.
			if (constraint != null) {
				String constraintString = constraint.toString();
				if (constraintString.contains("@")) {
					
					// Match suggestions against the text from "@" on, keeping what was typed before it
					String filterText = constraintString.substring(constraintString.indexOf("@"));
					// Example: constraint "hi @an" gives filterText "@an" and insertMention "hi ",
					// so entry "@Ana" matches regardless of case and is offered as "hi @Ana".
					String insertMention = "";
					try {
						insertMention = constraintString.substring(0, constraintString.indexOf("@"));
					} catch (Exception e) {
					}
					
					ArrayList<String> suggestions = new ArrayList<String>();
					for (String item : itemsAll) {
						if (item.toLowerCase().startsWith(filterText.toLowerCase())) {
							suggestions.add(insertMention + item);
						}
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				}
			} 
			return new FilterResults();
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<String> filteredList = (ArrayList<String>)results.values;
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
