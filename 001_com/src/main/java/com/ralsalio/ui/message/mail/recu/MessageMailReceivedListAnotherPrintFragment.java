/*
 * Shows print options: it inflates message_imprimer, applies an asset font to its labels and
 * buttons, and lets plus and minus buttons step a copy count. The count has no field of its own;
 * it lives only as the text of numText, and each click reads that text, parses it and writes the
 * new value back. Views are injected by RoboGuice, so they exist only from onViewCreated onward.
 */
package com.ralsalio.ui.message.mail.recu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessageMailReceivedListAnotherPrintFragment extends RoboFragment implements TitleFragment {
    public static final String TAG = MessageMailReceivedListAnotherPrintFragment.class.getSimpleName();

    @InjectView(R.id.imprimer_btn)
    private Button imprimerBtn;
    @InjectView(R.id.selection_text)
    private TextView selectionText;
    @InjectView(R.id.selection_imp_btn)
    private Button selectionImpBtn;
    @InjectView(R.id.email_compose_add_to_contact)
    private ImageButton plusBtn;
    @InjectView(R.id.num_text)
    private TextView numText;
    @InjectView(R.id.minus_btn)
    private ImageButton minusBtn;
    @InjectView(R.id.nombre_text)
    private TextView nombreText;

    private LayoutInflater inflater;


    public static MessageMailReceivedListAnotherPrintFragment newInstance() {
        return new MessageMailReceivedListAnotherPrintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.message_imprimer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call injects the @InjectView fields, so it must come before they are used.
        super.onViewCreated(view, savedInstanceState);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
        imprimerBtn.setTypeface(tf);
        numText.setTypeface(tf);
        nombreText.setTypeface(tf);
        selectionText.setTypeface(tf);
        selectionImpBtn.setTypeface(tf);

        selectionImpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parses the shown count and adds one, e.g. "3" becomes "4"; the text must be a
                // decimal integer or parseInt throws NumberFormatException, and no upper limit is
                // applied.
                int i=(Integer.parseInt(numText.getText().toString()))+1;
                numText.setText(String.valueOf(i));
            }
        });

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current count to decide whether a step down is allowed.
                int i=Integer.parseInt(numText.getText().toString());
                // Exactly zero is the floor: "0" stays "0", while "1" becomes "0".
                if(i!=0){
                    // The text is parsed again, giving the same value as i since nothing changed
                    // it in between.
                    int j=(Integer.parseInt(numText.getText().toString()))-1;
                    numText.setText(String.valueOf(j));
                }

            }
        });
        imprimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getTitleResource() {
        // Title used by the host through TitleFragment.
        return R.string.chat;
    }
}
