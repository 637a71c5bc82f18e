/*
 * A base list adapter with two lists: allEntries holds every added item, and filteredUniqueEntries
 * holds the items shown. Count, position and item lookups read only the shown list. The add method
 * keeps each item at most once by equals. An optional entity predicate decides which added items
 * are shown. The text filter from getFilter rebuilds the shown list from allEntries by matching
 * each item's toString against the constraint.
 */
package com.ralsalio.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.functions.Func2;

public abstract class UniqueEntryListAdapter<T> extends BaseAdapter implements Filterable {
    private static final String TAG = UniqueEntryListAdapter.class.getName();
    protected final Context context;
    protected final LayoutInflater layoutInflater;
    protected List<T> filteredUniqueEntries = new ArrayList<>();
    protected List<T> allEntries = new ArrayList<>();
    private Func2<T, String, Boolean> stringFilter;
    @Nullable
    private Predicate<T> entityFilter;

    public UniqueEntryListAdapter(final Context context, List<T> ofers) {
        super();
        this.context = context;
        // The passed list becomes the shown list itself while allEntries starts empty, so these
        // items are not kept when a filter later rebuilds the shown list from allEntries.
        this.filteredUniqueEntries = ofers;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This is the default text match: toString must contain the constraint, case-sensitively,
        // so an empty constraint matches every item.
        stringFilter = new Func2<T, String, Boolean>() {
            @Override
            public Boolean call(T object, String s) {
                return object.toString().contains(s);
            }
        };
    }

    public UniqueEntryListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public void add(T object) {
        // Removing first keeps entries unique, so re-adding an item equal to one already held
        // replaces it and moves it to the end.
        allEntries.remove(object);
        allEntries.add(object);

        filteredUniqueEntries.remove(object);
        // The item is shown only when no predicate is set or the predicate accepts it. It stays in
        // allEntries either way, so a later filter change can show it.
        if (!isFiltered(object)) {
            filteredUniqueEntries.add(object);
        }
    }

    private boolean isFiltered(T object) {
        return entityFilter != null && !entityFilter.apply(object);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            for (T o : collection) {
                add(o);
            }
        }
    }

    public boolean remove(T object) {
        allEntries.remove(object);
        return filteredUniqueEntries.remove(object);
    }

    public T remove(int itemPosition) {
        // The position indexes the shown list, and an out-of-range position throws before
        // allEntries is touched.
        T removed = filteredUniqueEntries.remove(itemPosition);
        allEntries.remove(removed);
        return removed;
    }

    @Override
    public int getCount() {
        return filteredUniqueEntries.size();
    }

    @Nullable
    @Override
    public T getItem(int i) {
        // Positions at or past the end return null instead of throwing.
        return i >= filteredUniqueEntries.size() ? null : filteredUniqueEntries.get(i);
    }


    public List<T> getAllItems() {
        return filteredUniqueEntries;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).hashCode();
    }

    public Context getContext() {
        return context;
    }

    public void clear() {
        filteredUniqueEntries.clear();
    }

    public void remove(ArrayList<T> selectedMails) {
        if (selectedMails != null) {
            for (T mail : selectedMails) {
                allEntries.remove(mail);
                filteredUniqueEntries.remove(mail);
            }
        }
    }

    public boolean contains(T data) {
        return filteredUniqueEntries.contains(data);
    }

    public boolean update(T data) {
        boolean updated = false;

        // The search uses equals, so the passed object replaces the equal shown item in place.
        // Only the shown list changes.
        int indexOfEntity = filteredUniqueEntries.lastIndexOf(data);
        if (indexOfEntity != -1) {
            filteredUniqueEntries.set(indexOfEntity, data);
            updated = true;
        }

        return updated;
    }

    public int itemToPosition(T email) {
        return filteredUniqueEntries.indexOf(email);
    }

    @Deprecated
    public void setEntityFilter(@Nullable Predicate<T> entityFilter) {
        this.entityFilter = entityFilter;
        // The shown list is rebuilt from allEntries through the predicate, or copied whole when
        // the predicate is cleared, and then the view redraws.
        filteredUniqueEntries = entityFilter != null ? Collections.filter(allEntries, entityFilter)
                : new ArrayList<T>(allEntries);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            @Nonnull
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();

                // A null constraint becomes the empty string, which the default match accepts for
                // every entry.
                String constraintString = constraint == null ? "" : constraint.toString();
                List<T> results = Collections.filterByString(allEntries, constraintString, stringFilter);
                oReturn.values = results;
                oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, @Nonnull FilterResults results) {
                // An empty result invalidates the data set instead of reporting a change.
                filteredUniqueEntries = (List<T>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
