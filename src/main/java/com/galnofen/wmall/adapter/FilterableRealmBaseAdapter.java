/*
 * Drop-down adapter that first lists every Realm result and then, on each filter pass, swaps in
 * the subset that matches the typed text. mRealmResults is never reassigned and stays the full set
 * to filter from, while mItems is what the rows and counts read.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Drop-down rows for an AutoCompleteTextView over stored Realm objects: the objects whose text
 * (toString()) contains the typed text, ignoring case. The row layout's root must be a TextView.
 */
public class FilterableRealmBaseAdapter<T extends RealmObject> extends BaseAdapter implements Filterable {

    private Context mContext;
    private int mLayoutResId;
    private RealmResults<T> mRealmResults;
    private List<T> mItems;

    public FilterableRealmBaseAdapter(Context context, int layoutResId, RealmResults<T> realmResults) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mRealmResults = realmResults;
        // Both fields start as the same results, so every stored object is listed before any
        // filtering.
        this.mItems = realmResults;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is reset for this position.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        view.setText(mItems.get(position).toString());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty string, which every text contains, so
                // clearing the field lists all objects again. For example, typed "Ab" becomes "ab"
                // and matches "Cabin" but not "Cobra".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                List<T> matches = new ArrayList<>();
                for (T item : mRealmResults) {
                    if (item.toString().toLowerCase().contains(typed)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // From here on the rows show the ArrayList of matches instead of the Realm
                // results, and the next filter pass still starts from mRealmResults.
                mItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
