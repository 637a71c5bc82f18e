/*
 * Text page of the chat camera pager: after its view is inflated and injected, it gives the edit
 * field a typeface loaded from a font file in the app assets.
 */
package com.ralsalio.ui.message.chat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessageChatTextFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = MessageChatTextFragment.class.getSimpleName();

    @InjectView(R.id.text_edit)
    private EditText textEdit;

    public static MessageChatTextFragment newInstance() {
        return new MessageChatTextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_message_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The typeface is loaded from the asset file each time the view is created, and
        // createFromAsset throws if the file is absent from the assets.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
        textEdit.setTypeface(tf);
    }

    @Override
    public int getTitleResource() {
        return R.string.appels;
    }
}
