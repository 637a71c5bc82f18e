/*
 * Builds a fixed list of contact rows from two string arrays, names and comments, inflating each
 * row from row_settings_contacts and appending it to a LinearLayout. Each row is tagged with its
 * index, and tapping it shows a toast with that position.
 */
package com.ralsalio.chat.ui.newgrope;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class NewGroupChatTwoFragment extends RoboFragment implements TitleFragment{

    public static final String TAG = NewGroupChatTwoFragment.class.getSimpleName();
    @InjectView(R.id.contact_layout)
	private LinearLayout contactList;

	/**
	 * Kept from onCreateView so onViewCreated can inflate rows with the same inflater.
	 */
	private LayoutInflater inflater = null;

    /**
     * Indexed by the same position as the names, so it needs an entry for each name; the comment
     * array does too.
     */
    private int []id_images_contact = new int[] {R.drawable.avatar};


    /**
     * Overwritten on each loop pass. The click listener reads the clicked view v, not this field,
     * so each row reports its own tag.
     */
    private View v_contact;

	public static NewGroupChatTwoFragment newInstance() {
		NewGroupChatTwoFragment fragment = new NewGroupChatTwoFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflt, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = inflt;
		return inflater.inflate(R.layout.fragment_new_group_chat_two, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		{
			
			Resources res = getResources();
			
			String[] numeros_contact_name = res
					.getStringArray(R.array.settings_position_contact_name);
			String[] numeros_contact_comment = res
					.getStringArray(R.array.settings_position_contact_comment);
				
			ImageView title;
			TextView nameText;
			TextView commentText;

			for (int i = 0; i < numeros_contact_name.length; i++) {
				v_contact = inflater.inflate(R.layout.row_settings_contacts, null);

				// The index is autoboxed to an Integer, which the instanceof check in the listener
				// relies on.
				v_contact.setTag(i);

				title = (ImageView) v_contact
						.findViewById(R.id.avatar_icon);
				title.setImageResource(id_images_contact[i]);
				
				nameText = (TextView) v_contact
						.findViewById(R.id.settings_my_account_name);
				nameText.setText(numeros_contact_name[i]);
				
				commentText = (TextView) v_contact
						.findViewById(R.id.comment_text);
				commentText.setText(numeros_contact_comment[i]);
				
				v_contact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() instanceof Integer) {
							int position = (Integer) v.getTag();

                            // Example: tapping the third row shows "position - 2".
                            Toast.makeText(NewGroupChatTwoFragment.this.getActivity(),
                                    "position - "+position, Toast.LENGTH_SHORT).show();
                        }

					}
				});
				contactList.addView(v_contact);
			}
		}
	}

	public void onClick(View v) {

		if (v.getTag() instanceof Integer) {
			int position = (Integer) v.getTag();
		}
	}

    @Override
    public int getTitleResource() {
        return R.string.chat;
    }
}
