/*
 * Shows the messages of one chat in a paged list and provides an input bar for sending plain or
 * confidential messages. The chat arrives through newInstance as a serialized argument and is read
 * lazily by getChat. onCreate builds the adapter and a paged loader whose hooks read pages through
 * chatService.getMessages and ask chatService.refreshMessages for new data, then requests the
 * first page before any view exists. onViewCreated attaches that adapter, wires the input widgets
 * and wires pull-to-refresh, where each pull requests one more page. The isKeyboardShown flag
 * changes together with the edit text's input type and the send buttons' visibility, and the
 * add-content dialog is hidden on pause and dismissed when the view is destroyed.
 */
package com.ralsalio.chat.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralsalio.chat.ChatService;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.db.chat.entity.ChatMessage;
import com.ralsalio.chat.ui.list.ChatMessageListAdapter;
import com.ralsalio.data.OnDataListRetrievedAndRefreshedListener;
import com.ralsalio.data.OnDataListRetrievedListener;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.PagedGetIfNullRefreshDataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.CustomAlertAdapter;
import com.ralsalio.ui.list.OnListRefreshedListener;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ChatMessageListFragment  extends RoboFragment implements TitleFragment,AdapterView.OnItemClickListener{

	public static final String TAG = ChatMessageListFragment.class.getSimpleName();
	
	public static final String EXTRA_CHAT = "EXTRA_CHAT";
	
	@InjectView(R.id.chat_message_list)
	private ListView chatList;
	
	@InjectView(R.id.chat_message_list_swipe_refresh_list)
	private SwipeRefreshLayout swipeRefreshLayout;
	
	@InjectView(R.id.chat_message_list_message_edit_text)	
	private BackPressedAwareEditText messageEditText;
	
	@InjectView(R.id.chat_message_list_send_button)
	private ImageButton sendMessageButton;
	
	@InjectView(R.id.chat_message_list_send_confidential_button)
	private ImageButton sendConfidentialMessageButton;
	
	@InjectView(R.id.chat_message_send_file)
	private ImageButton sendFileButton;
	
	/**
	 * Each loader request asks for a page of this many messages, and the loader advances its page
	 * counter on every getMoreMessage call.
	 */
	private final int chatMessageListPageSize = 25;
	
	/**
	 * sendMessage maps these codes to the isCcc flag it passes to chatService: SIMPLE gives false
	 * and CONFIDENTIAL gives true.
	 */
	private static final int MESSAGE_TYPE_SIMPLE = 0;
	private static final int MESSAGE_TYPE_CONFIDENTIAL = 1;
	
	/**
	 * Only showKeyboard and hideKeyboard change this flag, and only while the fragment is
	 * attached; callers read it through isKeyboardShown().
	 */
	private boolean isKeyboardShown = false;
	
	@Inject
	private InputMethodManager inputMethodManager;
	
	@Inject
	private ChatService chatService;
	
	private Chat chat;
	
	private ChatMessageListAdapter chatMessageListAdapter;
	private PagedGetIfNullRefreshDataLoader<ChatMessage> pagedChatMessageDataLoader;
	
	private Dialog dialogMessageChatAdd;
	
	private static final int MINIMUM_NUMBER_LETTERS=0;
	

	public ChatMessageListFragment() {
	}
	
	/**
	 * The chat goes into the arguments bundle as a Serializable so it survives fragment
	 * recreation; getChat reads it back from there.
	 */
	public static ChatMessageListFragment newInstance(Chat chat)
	{
		ChatMessageListFragment chatMessageListFragment = new ChatMessageListFragment();
		
		Bundle arguments = new Bundle();
		arguments.putSerializable(EXTRA_CHAT, chat);
		chatMessageListFragment.setArguments(arguments);
		
		return chatMessageListFragment;
	}
	
	/**
	 * Caches the chat after the first successful read. Returns null while no arguments were set,
	 * for example when the no-arg constructor was used directly.
	 */
	private Chat getChat()
	{
		if (chat == null)
		{
			Bundle arguments = getArguments();
			
			if (arguments != null)
			{
				chat = (Chat)arguments.getSerializable(EXTRA_CHAT);
			}
		}
		
		return chat;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before onCreateView, so the adapter already exists when onViewCreated attaches it
		// to chatList.
		setupChatMessageData();
	}
	
	private void setupChatMessageData()
	{
		chatMessageListAdapter = new ChatMessageListAdapter(
				getActivity());
		
		// The refresh hook forwards only the chat and the listener; the page and pageSize values
		// are not passed to refreshMessages.
		pagedChatMessageDataLoader = new PagedGetIfNullRefreshDataLoader<ChatMessage>(chatMessageListAdapter, chatMessageListPageSize) {
			
			@Override
			protected List<ChatMessage> getFromLocalDb(long page, long pageSize) {	
				return chatService.getMessages(getChat(), page, pageSize);
			}
			
			@Override
			protected void refreshDataFromExternalSource(long page, long pageSize, final OnDataListRetrievedListener<ChatMessage> onDataListRetrievedListener) {
								
				chatService.refreshMessages(getChat(), onDataListRetrievedListener);
			}			
		};
		
		// Loads the first page as soon as the fragment is created; the callback stops the
		// pull-to-refresh spinner when a result or an error arrives.
		getMoreMessage(new OnListRefreshedListener() {
			
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
				
			}
		});
		
	}

	/**
	 * Each of the three callbacks notifies the listener first, so the spinner also stops on error.
	 * Both local and refreshed results are appended to the adapter, and null data only stops the
	 * spinner.
	 */
	private void getMoreMessage(final OnListRefreshedListener onListRefreshedListener) {
		pagedChatMessageDataLoader.retrieveDataAndIncreasePage(new OnDataListRetrievedAndRefreshedListener<ChatMessage>() {
			
			@Override
			public void onDataRetrieved(List<ChatMessage> data) {
				
				if (onListRefreshedListener != null)
				{
					onListRefreshedListener.onRefresh();
				}
				
				if (data != null)
				{
					Logger.e(TAG, "onDataRetrieved");
					chatMessageListAdapter.addAll(data);
	                chatMessageListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(Exception e) {
				
				if (onListRefreshedListener != null)
				{
					onListRefreshedListener.onRefresh();
				}
				
				Logger.e(TAG, "onError", e);
			}

			@Override
			public void onDataRefreshed(List<ChatMessage> data) {
				
				if (onListRefreshedListener != null)
				{
					onListRefreshedListener.onRefresh();
				}
				
				if (data != null)
				{
					Logger.e(TAG, "onDataRetrieved");
					chatMessageListAdapter.addAll(data);
	                chatMessageListAdapter.notifyDataSetChanged();
				}
			}

		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View chatMessageLayout = inflater.inflate(R.layout.fragment_chat_message_list, container, false);
		
		return chatMessageLayout;
	}
	
	private void setupMessageEditWidget() {
		// TYPE_NULL stops a tap from opening the soft keyboard by itself; the click listener below
		// opens it through showKeyboard, which switches to TYPE_CLASS_TEXT.
		messageEditText.setInputType(InputType.TYPE_NULL);
		
		messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.e(TAG, "onFocusChange hasFocus  " + hasFocus);
				if (hasFocus){
			    	// Gaining focus fires the click listener set below, so the first focus opens
			    	// the keyboard without a second tap.
			    	v.callOnClick();
			    	showSendMessageButtons();
			    } else {
			    	hideSendMessageButtons();
			    }
			}
		});
		
		// The back key pressed while editing goes here, and hideKeyboard restores TYPE_NULL and
		// hides the send buttons.
		messageEditText.setOnBackPressedListener(new BackPressedAwareEditText.OnBackPressedListener() {
			
			@Override
			public void onBackPressed() {
				hideKeyboard();
			}
		});
		
		messageEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				
				// The buttons follow the text length: typing "a" enables both and swaps in the
				// active icons, while deleting the last character disables both again.
				if (messageEditText.getText().toString().length()>0) {


					sendMessageButton.setImageResource(R.drawable.tree_line);
					sendConfidentialMessageButton.setImageResource(R.drawable.vagues_chat);
					sendMessageButton.setClickable(true);
					sendConfidentialMessageButton.setClickable(true);
				} else {
					sendMessageButton.setImageResource(R.drawable.tree_line_unable);
					sendConfidentialMessageButton.setImageResource(R.drawable.vagues_chat_unable);
					sendMessageButton.setClickable(false);
					sendConfidentialMessageButton.setClickable(false);

				}

			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				

			}
	
		});
		
		
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage(MESSAGE_TYPE_SIMPLE);
			}
		});
		
		sendConfidentialMessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendMessage(MESSAGE_TYPE_CONFIDENTIAL);
			}
		});		
		
		messageEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isKeyboardShown())
				{
					showKeyboard();
				}
				
				Logger.e(TAG, "onClick");
			}
		});
		
		// Sets the starting state: flag false, input type TYPE_NULL, send buttons gone.
		hideKeyboard();
	}	
	
	/**
	 * Reads the text, clears the field and then sends asynchronously. Because the field is cleared
	 * first, a quick second tap finds length 0 and returns without sending a duplicate.
	 */
	private void sendMessage(int messageType)
	{
		String messageText = messageEditText.getText().toString();
		
		if (messageText.length() == 0)
		{
			return;
		}
		
		// Clearing the field also triggers afterTextChanged, which disables both send buttons.
		messageEditText.setText("");
		
		boolean isCcc = false;
		
		// Any code other than 0 or 1 leaves isCcc false.
		switch (messageType) {
		case 0 :
			isCcc = false;
			break;
		case 1:
			isCcc = true;
			break;
		default:
			break;
		}

		chatService.sendMessage(messageText, getChat(), isCcc, new OnDataRetrievedListener<ChatMessage>() {
			
			@Override
			public void onDataRetrieved(ChatMessage data) {
			
				Logger.e(TAG, "sendMessage onDataRetrieved " + data);
				
				if (data != null)
				{
					// Only a non-null message from the service is appended to the list; errors are
					// only logged.
					chatMessageListAdapter.add(data);
				}
			}
			
			@Override
			public void onError(Exception e) {
				
				Logger.e(TAG, "sendMessage ", e);
			}
		});
	}
	
	/**
	 * Does only logging when detached. Otherwise it resets the flag and input type and hides the
	 * soft keyboard through the edit text's window token.
	 */
	public void hideKeyboard() {		
		
		Logger.e(TAG, "hideKeyboard 1" + "isKeyboardShown = " + isKeyboardShown + " getActivity() " + getActivity());
		
		if (getActivity() != null)
	    {
			isKeyboardShown = false;
			
			messageEditText.setInputType(InputType.TYPE_NULL);
			inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			
			hideSendMessageButtons();
			
	    }
		
		Logger.e(TAG, "hideKeyboard 2" + "isKeyboardShown = " + isKeyboardShown + " getActivity() " + getActivity());
	}
	
	private void hideSendMessageButtons()
	{
		Logger.e(TAG, "hideSendMessageButtons");
		
		sendConfidentialMessageButton.setVisibility(View.GONE);
		sendMessageButton.setVisibility(View.GONE);
	}
	
	private void showSendMessageButtons()
	{
		sendConfidentialMessageButton.setVisibility(View.VISIBLE);
		sendMessageButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Mirror of hideKeyboard: when attached, it sets the flag, allows text input and requests the
	 * soft keyboard for the edit text.
	 */
	private void showKeyboard() {
		
		Logger.e(TAG, "showKeyboard 1" + "isKeyboardShown  " + isKeyboardShown );
		
		if (getActivity() != null)
	    {
			isKeyboardShown = true;
			
			messageEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			inputMethodManager.showSoftInput(messageEditText, 0);
			
			showSendMessageButtons();
	    }
		
		Logger.e(TAG, "showKeyboard 2" + "isKeyboardShown  " + isKeyboardShown );
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// RoboFragment injects the @InjectView fields during super.onViewCreated, so every view
		// field used below is set only after this call.
		super.onViewCreated(view, savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// Consumes the back key only when this root view receives the key event; other keys pass
		// through.
		view.setOnKeyListener( new View.OnKeyListener() 
		{ 
		    public boolean onKey( View v, int keyCode, KeyEvent event )  
		    { 
		        if(keyCode == KeyEvent.KEYCODE_BACK ) 
		        {
		            Logger.e(TAG, "onViewCreated onKey back");
		            return true;
		        }

		        return false; 

		    }

		});
		
		sendFileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogMessageChatAdd();
				
			}
		});
		
		chatList.setAdapter(chatMessageListAdapter);
		
		setupMessageEditWidget();
		
		// Each pull shows the spinner, asks for the next page and hides the spinner when any
		// loader callback arrives.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

		    @Override
		    public void onRefresh() {
		    	swipeRefreshLayout.setRefreshing(true);
		    	
		    	getMoreMessage(new OnListRefreshedListener() {
					
					@Override
					public void onRefresh() {
						swipeRefreshLayout.setRefreshing(false);
					}
				});

				Logger.e(TAG, "onRefresh");
		    }
		});

		swipeRefreshLayout.setColorSchemeResources(R.color.wallet_holo_blue_light,
		        R.color.green,
		        R.color.yellow, 
		        R.color.red);
	}
	
    /**
     * Dismisses any previous dialog first so the field only ever holds one dialog. It then builds
     * a full-screen, title-less dialog with a transparent background, a cancel button and a list
     * of entries from chat_ajouter_array.
     */
    public void dialogMessageChatAdd() {
	    
	    if (dialogMessageChatAdd != null)
	    {
	        dialogMessageChatAdd.dismiss();
	    }
	    
	    dialogMessageChatAdd = new Dialog(getActivity(), android.R.style.Theme);
	    dialogMessageChatAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogMessageChatAdd.setContentView(R.layout.message_chat_ajouter);
	    dialogMessageChatAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button anulerBtn = (Button) dialogMessageChatAdd.findViewById(R.id.annuler_btn);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
		anulerBtn.setTypeface(tf);
		
	    anulerBtn.setOnClickListener(new View.OnClickListener() {
		    @Override 
		    public void onClick(View v) {
		    	// dismiss closes the dialog; the field still holds it, so onPause can still check it.
		    	dialogMessageChatAdd.dismiss();
		    }
	    });
	    
	    String[] TitleName=  getResources().getStringArray(R.array.chat_ajouter_array);

		ArrayList<String> array_sort= new ArrayList<String>(Arrays.asList(TitleName));
	    
		ListView chatAjouterList = (ListView) dialogMessageChatAdd.findViewById(R.id.chat_ajouter_list);
	       
        // Five icons are supplied together with the string entries for CustomAlertAdapter to
        // display.
        CustomAlertAdapter arrayAdapter = new CustomAlertAdapter(getActivity(),
        		array_sort, 
        		new int[]{R.drawable.photo_icon, R.drawable.image_icon, R.drawable.location_icon, 
        			R.drawable.contacts_menu_icon,R.drawable.microphone_icon});
		chatAjouterList.setAdapter(arrayAdapter);
		
	    // Item clicks in the dialog list go to this fragment's onItemClick.
	    chatAjouterList.setOnItemClickListener(this);
        dialogMessageChatAdd.show();
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onPause() {
	    // hide keeps the dialog object, so it can be shown again; onDestroyView later dismisses it
	    // for good.
	    hideDialog(dialogMessageChatAdd);
	    super.onPause();
	}
	    
	@Override
	public void onDestroyView() {
	    if (dialogMessageChatAdd != null)
	    {
	        dialogMessageChatAdd.dismiss();
	    }
	    super.onDestroyView();
	}
	
	/**
	 * Null-safe, and acts only on a dialog that is currently showing.
	 */
	private void hideDialog(Dialog dialog)
	{
	    if (dialog != null && dialog.isShowing())
	        dialog.hide();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Turns on up navigation and sets the chat title each time the menu is built.
		showGlobalContextActionBar();
		
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home)
		{
			// Home finishes the hosting activity; the item is still passed on to super.
			getActivity().finish();
		}
		
		return super.onOptionsItemSelected(item);
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setTitle(R.string.chat);
	}
	
	  private ActionBar getActionBar() {
	        return getActivity().getActionBar();
	    }
	
	@Override
	public int getTitleResource() {
		return R.string.parametres;
	}
	
	/**
	 * Returns false whenever the fragment is detached, whatever the stored flag says.
	 */
	public boolean isKeyboardShown(){
		
		Logger.e(TAG, "isKeyboardShown " + " getActivity() = " +getActivity() + " isKeyboardShown = " + isKeyboardShown);
		
		if (getActivity()!=null){
			return isKeyboardShown;
		}else{
			return false;
		}
		
	}
	
}
