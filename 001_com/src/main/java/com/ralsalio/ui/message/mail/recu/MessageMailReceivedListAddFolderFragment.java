/*
 * Shows a folder list screen: it inflates message_ajouter, sets an asset font on its two buttons,
 * fills the list through CustomAlertAdapter from two index-matched arrays, and shows a toast with
 * the position of the tapped row. Views are injected by RoboGuice, so they are usable only from
 * onViewCreated onward, not in onCreateView.
 */
package com.ralsalio.ui.message.mail.recu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.CustomAlertAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessageMailReceivedListAddFolderFragment extends RoboFragment implements TitleFragment, AdapterView.OnItemClickListener {
    public static final String TAG = MessageMailReceivedListAddFolderFragment.class.getSimpleName();

    @InjectView(R.id.nouveau_dossier_btn)
    private Button nouveauBrn;
    @InjectView(R.id.imprimer_btn)
    private Button imprimerBtn;
    @InjectView(R.id.dossier_list)
    private ListView dossierList;

    /**
     * Growable copy of TitleName that backs the list adapter.
     */
    ArrayList<String> array_sort;

    private LayoutInflater inflater;


    /**
     * Seventeen row labels; entry n pairs with id_d[n], and repeated labels simply give repeated
     * rows.
     */
    String TitleName[] = { "00000", "11111", "22222","11111"
            ,"22222", "11111", "22222","11111"
            ,"22222", "11111", "22222","11111"
            ,"22222", "11111", "22222","11111"
            ,"22222" };
    /**
     * One drawable per row, same length as TitleName (17), so each label has an icon at the same
     * index.
     */
    int id_d[]={R.drawable.info,R.drawable.info,R.drawable.info,
            R.drawable.info,R.drawable.info,R.drawable.info,
            R.drawable.info,R.drawable.info,R.drawable.info,
            R.drawable.info,R.drawable.info,R.drawable.info,
            R.drawable.info,R.drawable.info,R.drawable.info,
            R.drawable.info,R.drawable.info };


    public static MessageMailReceivedListAddFolderFragment newInstance() {
        return new MessageMailReceivedListAddFolderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.message_ajouter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call performs the @InjectView injection, so it must run before any injected
        // field is touched.
        super.onViewCreated(view, savedInstanceState);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
        nouveauBrn.setTypeface(tf);
        imprimerBtn.setTypeface(tf);


        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that can
        // still grow or shrink.
        array_sort=new ArrayList<String>(Arrays.asList(TitleName));

        CustomAlertAdapter arrayAdapter = new CustomAlertAdapter(getActivity(), array_sort,id_d);

        dossierList.setAdapter(arrayAdapter);
        dossierList.setOnItemClickListener(this);

        nouveauBrn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        imprimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position is zero-based within the adapter, so tapping the first row shows "position - 0"
        // and the last shows "position - 16".
        Toast.makeText(getActivity(),
                "position - " + position,
                Toast.LENGTH_LONG).show();
    }


    @Override
    public int getTitleResource() {
        // Title used by the host through TitleFragment.
        return R.string.chat;
    }
}
