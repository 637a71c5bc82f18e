/*
 * Shows the second screen of a confidential email hosted by ViewCccEmailActivity: the To and Cc
 * recipients in two grids, plus the same toolbar, info dialog and close/open dialog as the first
 * screen. onCreate reads both recipient lists from the host's email and starts database lookups
 * that feed each list's adapter on the main thread. onViewCreated runs later. It sizes each grid
 * from the list lengths, binds the adapters and hides the whole Cc section when there are no Cc
 * recipients.
 */
package com.ralsalio.ui.message.mail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.ListAdapterDataLoader;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractCloseOpenDialog;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ViewEmailReadCccStepTwoFragment extends RoboFragment  {


    public static final String TAG = ViewEmailReadCccStepTwoFragment.class.getSimpleName();

    /**
     * Upper bound on grid columns; a shorter list gets one column per recipient.
     */
    private static int MAX_COLUMN_IN_GRID_VIEW = 4;

    @Inject
    private ContactsService contactsService;

    @InjectView(R.id.back_icon)
    private CccIconTextView backIcon;

    @InjectView(R.id.ccc_icon)
    private CccIconTextView cccIcon;

    @InjectView(R.id.message_mail_ccc_second_cc_text)
    private ProximaNovaLightTextView ccText;

    @InjectView(R.id.message_mail_ccc_second_page_cc_linear_layout)
    private RelativeLayout ccLayout;

    @InjectView(R.id.messge_mail_ccc_info_button)
    private CccIconButton infoButton;

    @InjectView(R.id.messge_mail_ccc_slide_button)
    private ProximaNovaLightTextView slideText;

    @InjectView(R.id.message_mail_ccc_second_page_to_text)
    private ProximaNovaLightTextView toText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are created before any view exists. This gives the database observers
        // subscribed below a target even if results arrive before onViewCreated binds the adapters
        // to the grids.
        messageMailToOrCcListAdapter = new MessageMailToOrCcListAdapter(getActivity(), contactsService);
        messageMailCcListAdapter = new MessageMailToOrCcListAdapter(getActivity(),contactsService);
        // Both recipient lists are only assigned here. Without an email they stay empty, so
        // onViewCreated can still call size() on them.
        Email email = ((ViewCccEmailActivity) getActivity()).getEmail();
        if(email != null){
            emailContacts = email.getToContactList();
            Logger.d(TAG,"emailContacts size =" +emailContacts);
            // Each lookup delivers its results through a ListAdapterObserver into its own adapter.
            // To results fill messageMailToOrCcListAdapter and Cc results fill
            // messageMailCcListAdapter, so swapping the adapters here would swap what the two
            // grids show.
            contactsService.findEmailsContactsFromDb(emailContacts)
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(new ListAdapterDataLoader.ListAdapterObserver<EmailContact>(messageMailToOrCcListAdapter));
            emailContactsCC = email.getCcContactList();
            Logger.d(TAG,"emailContacts size =" +emailContactsCC);
            contactsService.findEmailsContactsFromDb(emailContactsCC)
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(new ListAdapterDataLoader.ListAdapterObserver<EmailContact>(messageMailCcListAdapter));
        }else{
            // With no email both lists keep their empty defaults. onViewCreated then gives both
            // grids zero columns and hides the Cc section.
            Logger.e(TAG,"email NULL");
        }

    }

    public static ViewEmailReadCccStepTwoFragment newInstance() {
        return new ViewEmailReadCccStepTwoFragment();
    }
    @InjectView(R.id.message_mail_ccc_second_wave_icon2)
    private CccIconTextView waveIcon2;
    private Typeface font;
    /**
     * Empty until onCreate assigns the email's lists; onViewCreated reads only their sizes, not
     * what the adapters later receive.
     */
    private List<? extends EmailContact> emailContacts = Collections.emptyList();
    private List<? extends EmailContact> emailContactsCC = Collections.emptyList();
    @InjectView(R.id.message_mail_ccc_second_page_wave_icon)
    private CccIconTextView waveIcon;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.message_mail_ccc_second_cc_layout)
    private GridView messgeMailCCCSecondPageCCGridView;

    @InjectView(R.id.message_mail_ccc_second_page_to_layout)
    private GridView messgeMailCCCSecondPageToGridView;
    private MessageMailToOrCcListAdapter messageMailToOrCcListAdapter;
    private MessageMailToOrCcListAdapter messageMailCcListAdapter;
    private AbstractCloseOpenDialog abstractCloseOpenDialog;
    private AbstractOkDialog okDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.message_mail_read_ccc_message_etape_two, container, false);
        return  view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


             // Cancel closes the host activity and removes the confidential email through
             // finishActivityAndRemoveCccEmail; the open handler is empty.
             abstractCloseOpenDialog = new AbstractCloseOpenDialog(getActivity(), R.string.this_is_a_confidential_email, R.string.open, R.string.close)
            {

                @Override
                protected void onClickOk() {
                }

                @Override
                protected void onClickCancel() {

                    ((ViewCccEmailActivity)getActivity()).finishActivityAndRemoveCccEmail(true, null);

                }
            };
        okDialog = new AbstractOkDialog(getActivity(), R.string.this_email_is_stricltly) {
                @Override
                protected void onClickOk() {
                }
            };
        infoButton.setOnClickListener(v -> okDialog.show());
        // The column count is the smaller of the list size and four. For example, 2 recipients
        // give 2 columns, while 7 recipients give 4 columns and wrap onto a second row.
        if (emailContacts.size() < MAX_COLUMN_IN_GRID_VIEW) {
            messgeMailCCCSecondPageToGridView.setNumColumns(emailContacts.size());
        } else {
            messgeMailCCCSecondPageToGridView.setNumColumns(MAX_COLUMN_IN_GRID_VIEW);
        }
        if (emailContactsCC.size() < MAX_COLUMN_IN_GRID_VIEW) {
            messgeMailCCCSecondPageCCGridView.setNumColumns(emailContactsCC.size());
        } else {
            messgeMailCCCSecondPageCCGridView.setNumColumns(MAX_COLUMN_IN_GRID_VIEW);
        }
        // With no Cc recipients the surrounding Cc layout is hidden here; the Cc label, second
        // wave icon and grid are hidden again after the adapters are set.
        if(emailContactsCC.size() == 0){

            ccLayout.setVisibility(View.GONE);

        }
        cccIcon.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        toolbar.setBackgroundColor(Color.parseColor("#121729"));
        navigationButton.setOnClickListener(v -> abstractCloseOpenDialog.show());
        waveIcon.setTypeface(getActivity());
        waveIcon2.setTypeface(getActivity());
        backIcon.setTypeface(getActivity());
        infoButton.setTypeface(getActivity());
        slideText.setTypeface(getActivity());
        toText.setTypeface(getActivity());
        ccText.setTypeface(getActivity());
        // Binding happens here because the grids exist only once the view is created, while the
        // adapters may already hold data loaded since onCreate.
        messgeMailCCCSecondPageToGridView.setAdapter(messageMailToOrCcListAdapter);
        messgeMailCCCSecondPageCCGridView.setAdapter(messageMailCcListAdapter);
        if(emailContactsCC.size() == 0) {
            ccText.setVisibility(View.GONE);
            waveIcon2.setVisibility(View.GONE);
            messgeMailCCCSecondPageCCGridView.setVisibility(View.GONE);

        }
    }

}
