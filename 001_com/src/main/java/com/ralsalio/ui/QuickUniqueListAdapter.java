package com.ralsalio.ui;

import android.widget.BaseAdapter;

import com.ralsalio.data.DataLoader;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Easy implementation of android std ListAdapter. Handles unique values, easy filters.
 */
@SuppressWarnings("unused")
public abstract class QuickUniqueListAdapter<T> extends BaseAdapter {

	public static final String TAG = QuickUniqueListAdapter.class.getName();
	/** cache items */
	private ArrayList<T> allEntriesList = new ArrayList<>();
	/** cache items, unique */
	private LinkedHashSet<T> allEntriesSet = new LinkedHashSet<>();

	/** filtered items */
	private ArrayList<T> filteredEntriesList = new ArrayList<>();

	/** boolean asserting if cache has to be cleared on new data arrived (opposed to cache is updated (accumulated)*/
	private boolean clearOnNewData = false;

	/** filtered items */
	private LinkedHashSet<T> filteredEntitiesSet = new LinkedHashSet<>();

	/** filter for all entities  */
	@Nullable
	private Predicate<T> entityFilter;

	public QuickUniqueListAdapter() {
	}

	/**
	 * Merging and notifyDataSetChanged run on the main thread, and errors are only logged
	 * under TAG. Duplicates collapse through
	 * equals/hashCode, and an existing item keeps its position.
	 */
	public void addAll(final Collection<T> newArticles) {
		Observable.just(newArticles)

				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<Collection<T>, Collection<T>>() {
					@Override
					public Collection<T> call(Collection<T> articles) {
						// Uses the captured collection. just() emits that same object, so it
						// matches articles.
						asyncAddAll(newArticles);
						notifyDataSetChanged();
						return newArticles;
					}
				})
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new Action1<Collection<T>>() {

			@Override
			public void call(Collection<T> asyncAddAll) {
				notifyDataSetChanged();
			}

		}, DataLoader.logErrorAction(TAG));

	}

	private void asyncAddAll(Collection<T> newArticles) {
					allEntriesSet.addAll(newArticles);
					// The list is rebuilt from the set, so it keeps first-insertion order without
					// duplicates. For example, {a,b} plus [b,c] gives [a,b,c].
					allEntriesList = new ArrayList<>(allEntriesSet);
					fillFilteredValues(newArticles);
	}

	/**
	 * poor performance:  copies lists for filtering each time new data arrive
	 * @param newArticles
	 */
	private void fillFilteredValues(Collection<? extends T> newArticles) {
		if (entityFilter == null) {
			// With no filter, every passed item is appended to what is already displayed.
			filteredEntitiesSet.addAll(newArticles);
			filteredEntriesList = (ArrayList<T>) allEntriesList.clone();
		} else{
			// Only the passed items are tested. Matches are appended to what is already displayed.
			List<? extends T> filtered = Collections.filter(newArticles, entityFilter);
			filteredEntitiesSet.addAll(filtered);
		}
		// The display list always follows the order of filteredEntitiesSet.
		filteredEntriesList = new ArrayList<>(filteredEntitiesSet);
	}

	/**
	 * Filter for adapte. Each item not matching filter will be excluded from display list. Folders or other main items can be excluded this way.
	 * @param entityFilter
	 */
	public void setEntityFilter(@Nullable Predicate<T> entityFilter) {
		this.entityFilter = entityFilter;
		// Passes the whole cache so every cached item is tested against the new filter.
		refilter();
	}

	/**
	 * refills display list with items matching given filter
	 */
	private void refilter() {
		filteredEntitiesSet.clear();
		fillFilteredValues(allEntriesList);
	}

	/**
	 * sorts display list items. Items should implement Comparable!
	 */
	public void sort(){
		// T must implement Comparable or this throws ClassCastException. The set is rebuilt in
		// sorted order so later rebuilds from it keep this order, with new items appended at the
		// end.
		java.util.Collections.sort((List) filteredEntriesList);
		filteredEntitiesSet = new LinkedHashSet<>(filteredEntriesList);
	}

	@Override
		public int getCount() {
			return filteredEntriesList.size();
		}

		@Override
		public T getItem(int position) {
			return filteredEntriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Equal items share an id, and distinct items can collide.
			return getItem(position).hashCode();
		}


	/**
	 * return all items in cache as list. Clear this list at your own risk!
	 * @return
	 */
	public List<T> getAllItems() {
		// This is the live list. addAll and remove(Collection) replace it, so a held reference
		// goes stale after them.
		return allEntriesList;
	}

	/**
	 * fetch list view items
	 * @return current list view data set
	 */
	protected List<T> getFilteredItems() {
		return filteredEntriesList;
	}

	/**
	 * adds single data item to cache, updates list views
	 * @param data
	 */
	public void add(T data) {
		// Goes through the asynchronous path, so the item appears only after the posted
		// main-thread step finishes.
		addAll(Arrays.asList(data));
	}

	/**
	 * removes data item from cache and display list
	 * @param data
	 */
	public void remove(T data) {
		// Runs synchronously and does not call notifyDataSetChanged, so the caller must. The same
		// applies to clear and remove(Collection).
		boolean existInAll = allEntriesSet.remove(data);
		if (existInAll) {
			allEntriesList.remove(data);
			boolean existInFiltered = filteredEntitiesSet.remove(data);
			if (existInFiltered) {
				filteredEntriesList.remove(data);
			}
		}
	}

	/**
	 * updates data item in cache adapter
	 * @param data
	 */
	public void update(T data) {
		// A cached item equal to data is not replaced. LinkedHashSet.addAll keeps the existing
		// instance and its position.
		addAll(Arrays.asList(data));
	}

	/**
	 * clears all items from cache and list views
	 */
	public void clear() {
		allEntriesList.clear();
		allEntriesSet.clear();

		filteredEntriesList.clear();
		filteredEntitiesSet.clear();
	}

	/**
	 * removes several items from list view and cache
	 * @param items
	 */
	public void remove(Collection<T> items) {
		allEntriesSet.removeAll(items);
		allEntriesList = new ArrayList<>(allEntriesSet);

		filteredEntitiesSet.removeAll(items);
		filteredEntriesList = new ArrayList<>(filteredEntitiesSet);


	}

	/**
	 * fetch position of data item in cache
	 * @param email
	 * @return
	 */
	public int positionOfItem(T email) {
		// Index in the displayed list, not the cache. Returns -1 when the item is filtered out or
		// absent.
		return filteredEntriesList.indexOf(email);
	}
}
