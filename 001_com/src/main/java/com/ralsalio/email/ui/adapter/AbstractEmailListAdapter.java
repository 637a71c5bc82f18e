/*
 * Base cursor adapter for email lists that tracks which Email rows the user has selected. It keeps
 * the rows' toggle buttons, the row views and the owning AbstractEmailListFragment in step with
 * that selection. Rows register their toggle and view through mapSelectionCheckbox, whose click
 * handler adds or removes the email and updates the fragment's panels and labels. addSelectedItem,
 * setSelectedItem, unselectAllItems and uncheckAllItems change the selection from outside, and
 * each ends in showHideAnimationLayout, which tells the fragment whether any email is selected.
 */
package com.ralsalio.email.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Filter;

import com.ralsalio.data.CccFunctionCursorAdapter;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.CccIconToggleButton;
import com.daimajia.swipe.SwipeLayout;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import rx.functions.Func0;

public abstract class AbstractEmailListAdapter extends CccFunctionCursorAdapter<Email> {

	private final static String TAG = AbstractEmailListAdapter.class.getName();

    @Inject protected ImageLoaderProvider imageLoaderProvider;
    @Inject protected EmailService emailService;

    protected final Typeface font;
	protected ImageLoader imageLoader;
	protected final AbstractEmailListFragment emailListFragment;
    protected SwipeLayout swipeLayoutOpened;

    /**
     * Emails currently selected. Membership is tested with contains and indexOf, so it relies on
     * Email.equals, and both addSelectedItem and the toggle handler avoid adding an email that is
     * already present.
     */
    protected ArrayList<Email> selectedItems = new ArrayList<>();
    /**
     * Toggle buttons put into the checked state through addSelectedItem or a click;
     * uncheckAllItems resets them and empties this list.
     */
    protected ArrayList<CccIconToggleButton> checkBoxList = new ArrayList<>();
    /**
     * Every toggle button handed to mapSelectionCheckbox, in the order first seen, so
     * addSelectedItem can look one up by position.
     */
    protected ArrayList<CccIconToggleButton> allCheckBoxList = new ArrayList<>();
    /**
     * Every row view handed to mapSelectionCheckbox, also in first-seen order, which
     * addSelectedItem indexes by position to mark a row.
     */
    protected ArrayList<View> allBackgroundLayoutList = new ArrayList<>();

	public AbstractEmailListAdapter(AbstractEmailListFragment fragment,
									Func0<PreparedQuery<Email>> queryFactory,
									Filter.FilterListener filterListener)
	{
		super(fragment.getActivity(), Email.class, queryFactory, filterListener);
		this.emailListFragment = fragment;
		// Icon font read from the app assets, loaded anew for each adapter instance.
		font = Typeface.createFromAsset(mContext.getAssets(), "cccicons.ttf");
        imageLoader = imageLoaderProvider.get();
	}

    public ArrayList<Email> getSelectedItems() {
		return selectedItems;
	}

	public ArrayList<CccIconToggleButton> getCheckBoxList() {
		return checkBoxList;
	}

	/**
	 * Replaces the whole selection with this one email; toggles and row views are not touched, and
	 * only the fragment's panel is updated.
	 */
	public void setSelectedItem(Email email){
		Logger.d(TAG, "AbstractEmailListAdapter 1");
		this.selectedItems.clear();
		selectedItems.add(email);	
		showHideAnimationLayout();
	}

	public void addSelectedItem(Email email, int position){
		
		// indexOf uses Email.equals, so repeating the call for an email that is already selected
		// changes nothing except the final panel update.
		if(getSelectedItems().indexOf(email) == -1){
			selectedItems.add(email);
            // The position indexes the registration-order lists. For example, with 3 rows
            // registered, position 5 adds the email to the selection but marks no toggle or row
            // view.
            if (position < allCheckBoxList.size()) {
                final CccIconToggleButton checkBox = allCheckBoxList.get(position);
                checkBoxList.add(checkBox);
                checkBox.setChecked(true);
                checkBox.invalidate();
            }
            if(position < allBackgroundLayoutList.size()){
                final View view = allBackgroundLayoutList.get(position);
                view.setSelected(true);
                view.invalidate();
            }
		}
		Logger.d(TAG, "AbstractEmailListAdapter 2");
		showHideAnimationLayout();
	}

    /**
     * Called for each bound row. It registers the toggle and the row view once each, sets both to
     * match whether the email is selected, and installs a click handler that flips that email's
     * selection.
     */
    protected void mapSelectionCheckbox(final Email email, final CccIconToggleButton selectionCheckBox, final View convertView){
        if (!allCheckBoxList.contains(selectionCheckBox)) {
            allCheckBoxList.add(selectionCheckBox);
        }
        if (!allBackgroundLayoutList.contains(convertView)) {
            allBackgroundLayoutList.add(convertView);
        }

        // A reused row view can show a different email, so the checked state is recomputed from
        // selectedItems on every bind rather than kept on the view.
        final boolean isChecked = selectedItems.contains(email);

        if (isChecked) {
            convertView.setSelected(true);
            selectionCheckBox.setChecked(true);
        } else {
            convertView.setSelected(false);
            selectionCheckBox.setChecked(false);
        }

        // A new listener replaces any earlier one on this toggle, so a recycled button acts on the
        // email it was last bound to.
        selectionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedItems.contains(email)) {
                    selectedItems.add(email);
                    checkBoxList.add(selectionCheckBox);
                    convertView.setSelected(true);

                    emailListFragment.showListItemSelectionBottomPanel(true);
                } else {

                    Logger.e(TAG, "onCheckedChanged unchecked , isChecked = [" + selectionCheckBox.isSelected() + "] for email = [" + email + "]");
                    selectedItems.remove(email);
                    convertView.setSelected(false);
                    checkBoxList.remove(selectionCheckBox);
                    // The bottom panel is hidden only when the last selected email has been
                    // removed.
                    if (selectedItems.size() == 0) {
                        emailListFragment.showListItemSelectionBottomPanel(false);
                    }
                }

                // The icon text depends on the count: 2 or more selected shows the send_icon
                // string, while 0 or 1 shows the reply_icon string.
                if (getSelectedItems().size() > 1) {
                    emailListFragment.setTextToReplyButton(getContext().getString(R.string.send_icon));
                } else {
                    emailListFragment.setTextToReplyButton(getContext().getString(R.string.reply_icon));
                }

                if (getSelectedItems().size() > 0) {
                    emailListFragment.showOrHideSelectedItemsTopLayout(true);
                } else {
                    emailListFragment.showOrHideSelectedItemsTopLayout(false);
                }

                // Builds the counter label from the count and a localized word; for example, 3
                // selected gives "3 " followed by the selected string. The select-all label is
                // reset after any toggle.
                emailListFragment.setItemSelectedText(getSelectedItems().size() + " " + getContext().getString(R.string.selected));
                emailListFragment.setSelectedAllButtonText(mContext.getString(R.string.select_all));
                Logger.d(TAG, "AbstractEmailListAdapter 3");
                showHideAnimationLayout();

            }
        });
    }

    protected Context getContext(){
        return mContext;
    }

	/**
	 * Empties the selection, then resets checked toggles through uncheckAllItems; the selected
	 * state of row views is left as it is.
	 */
	public void unselectAllItems(){
		selectedItems.clear();
		uncheckAllItems();
		Logger.d(TAG, "AbstractEmailListAdapter 4");
		showHideAnimationLayout();
	}

	/**
	 * Resets only the toggles held in checkBoxList; a toggle checked by mapSelectionCheckbox on
	 * bind, without addSelectedItem or a click, is not in that list.
	 */
	public void uncheckAllItems(){
		for (CccIconToggleButton cccIconButton : getCheckBoxList()){
			cccIconButton.setSelected(false);
			cccIconButton.setChecked(false);
		}
		checkBoxList.clear();
		Logger.d(TAG, "AbstractEmailListAdapter 5");
		showHideAnimationLayout();
    }

	/**
	 * Passes true to the fragment when nothing is selected and false when at least one email is;
	 * for example, 0 selected gives true and 2 selected gives false.
	 */
	public void showHideAnimationLayout(){
		Logger.d(TAG, "AbstractEmailListAdapter selectedItems.size() = " + selectedItems.size());
		if(selectedItems.size() > 0){
			emailListFragment.showHideAnimationLayout(false);
		}else{
			emailListFragment.showHideAnimationLayout(true);
		}
	}
}
