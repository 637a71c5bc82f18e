/*
 * Moves a contact bubble between the To, Cc, Bcc and Ccc fields of a compose screen by drag and
 * drop. One listener is attached per drop target. While a drag is under way, the target is
 * highlighted through its selected state. On a drop, the dragged view is taken out of its old
 * parent and the long-clicked contact is moved from the fragment's long-clicked handler to the
 * handler matching the target. When the drag ends, visibility is restored on both the target and
 * the dragged view.
 */
package com.ralsalio.ui.common.draganddrop;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsalio.email.ui.contactbubble.ContactBubbleHandler;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.tordetra.cc.R;

import org.apmem.tools.layouts.FlowLayout;

public class ContactDragListener implements View.OnDragListener{
	private static final String TAG = ContactDragListener.class.getName();
	
	private Context context;	
	private AbstractComposeEmailFragment composeEmailFragment;
	private ContactBubbleHandler contactBubbleHandler;
	/**
	 * Used only in log output, so each target's events can be told apart.
	 */
	private String idFlowLayout;
	
	/**
	 * Starts as null and is only assigned on a drop whose target holds one of the four flow
	 * layouts; it keeps its value between drops.
	 */
	private ContactBubbleHandler dropedContactBubbleHandler;
	
	public ContactDragListener(Context context, AbstractComposeEmailFragment composeEmailFragment, 
			ContactBubbleHandler contactBubbleHandler, String idFlowLayout){
		this.context = context;
		this.composeEmailFragment = composeEmailFragment;
		this.contactBubbleHandler = contactBubbleHandler;
		this.idFlowLayout = idFlowLayout;
	}
	
	@Override
	public boolean onDrag(View v, DragEvent event) {
		
		// handle specific event

		final int action = event.getAction();

		switch (action) {
    		case DragEvent.ACTION_DRAG_STARTED:
    			// Events are only logged here, but returning true for this event is what keeps
    			// later events for this drag coming to this view.
    			Logger.d(TAG, "DragEvent.ACTION_DRAG_STARTED " + idFlowLayout + "----" + v.getTag());
         		break;
		        
        	case DragEvent.ACTION_DRAG_ENTERED:
        		Logger.d(TAG, "DragEvent.ACTION_DRAG_ENTERED " + idFlowLayout + "----" + v.getTag());
        		// Selection highlights the target while the drag hovers over it, and is cleared
        		// again on exit and on drag end.
        		v.setSelected(true);
        		break;
		            
       		case DragEvent.ACTION_DRAG_EXITED:
       			Logger.d(TAG, "DragEvent.ACTION_DRAG_EXITED " + idFlowLayout + "----" + v.getTag());
	            v.setSelected(false);
	            break;
	            
	            
        	case DragEvent.ACTION_DROP:
        		Logger.d(TAG, "DragEvent.ACTION_DROP " + idFlowLayout + "----" + v.getTag());
        		// The local state is expected to be the dragged bubble view, and it must still
        		// have a ViewGroup parent at this point.
        		View viewDroped = (View) event.getLocalState();
        		ViewGroup oldParent = (ViewGroup) viewDroped.getParent();
        		Logger.d(TAG, "DragEvent.ACTION_DROP " + idFlowLayout + "  view.getTag = " + viewDroped.getTag() + "----" + v.getTag());
        		
	            // The bubble view is detached before the contact lists are updated.
	            oldParent.removeView(viewDroped);
	            // from old bubble handler, remove contact and add contact to new bubble handler.
	            LinearLayout linearLayoutDroped = (LinearLayout)v;
	            FlowLayout flowLayoutTo = (FlowLayout) linearLayoutDroped.findViewById(R.id.contact_to_flow);
	            FlowLayout flowLayoutCc = (FlowLayout) linearLayoutDroped.findViewById(R.id.contact_cc_flow);
	            FlowLayout flowLayoutBcc = (FlowLayout) linearLayoutDroped.findViewById(R.id.contact_bcc_flow);
	            FlowLayout flowLayoutCcc = (FlowLayout) linearLayoutDroped.findViewById(R.id.contact_ccc_flow);
	            
	            // The field is picked by which flow layout the target holds, checked in order To,
	            // Cc, Bcc, Ccc. For example, a target holding both the Cc and Bcc layouts resolves
	            // to Cc. Only the To case also selects the To field on the fragment.
	            if(flowLayoutTo != null){
	            	this.dropedContactBubbleHandler = composeEmailFragment.getToContactHandler();
	            	composeEmailFragment.selectFieldTo();
	            } else if(flowLayoutCc != null) {
	            	this.dropedContactBubbleHandler = composeEmailFragment.getCcContactHandler();
	            } else if(flowLayoutBcc != null) {
	            	this.dropedContactBubbleHandler = composeEmailFragment.getBccContactHandler();
	            } else if(flowLayoutCcc != null) {
	            	this.dropedContactBubbleHandler = composeEmailFragment.getCccContactHandler();
	            }
	            
	            // remove contact in old contact handler.
	            composeEmailFragment.getLongClickedContactBubbleHandler().removeContact(composeEmailFragment.getLongClickedEmailContact());
	            
	            // add contact to new contact handler if not null.
	            if(dropedContactBubbleHandler !=  null) {
	            	dropedContactBubbleHandler.addContact(composeEmailFragment.getLongClickedEmailContact());
	            }

	            // Shows the moved view, since it may have been hidden while it was being dragged.
	            viewDroped.setVisibility(View.VISIBLE);
	            break;
	        
	        // This runs for every listener that received the drag, so each target loses its
	        // highlight, and the dragged view becomes visible again whether or not a drop
	        // happened.
	        case DragEvent.ACTION_DRAG_ENDED:
	        	Logger.d(TAG, "DragEvent.ACTION_DRAG_ENDED " + idFlowLayout + "----" + v.getTag());
	         	v.setSelected(false);
         		v.setVisibility(View.VISIBLE);
         		View viewEnded = (View) event.getLocalState();
         		viewEnded.setVisibility(View.VISIBLE);
		     	break;
		        
	        default:
	        	break;
		}
		// Return true to indicate you successfully received the drag event
		return true;
	}
}
