/*
 * Base activity whose subclasses build a dialog during onCreate, with a helper that fills and
 * shows a header-text option list dialog. The shared click listener dismisses the dialog kept from
 * creation and finishes the activity.
 */
package com.ralsalio.appversion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.dialog.HeaderTextOptionslistDialog;

import javax.inject.Inject;

import roboguice.activity.RoboActivity;

/**
 * Abstract {@link RoboActivity} which shows a version dialog with a list of options.
 * Subclasses provide the dialog via createDialog().
 */
public abstract class AbstractVersionDialogActivity extends RoboActivity
{
   protected @Inject VersionService versionService;
   private HeaderTextOptionslistDialog headerTextOptionslistDialog;

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      headerTextOptionslistDialog = createDialog();
   }

   protected abstract HeaderTextOptionslistDialog createDialog();


   /**
    * Builds and shows a new dialog on each call and returns it without storing it, so the listener
    * dismisses it only if createDialog returned this same instance.
    */
   protected HeaderTextOptionslistDialog showDialog(Context context, int headerResId, int textResId, ListDialogItem... listDialogItems)
   {

      HeaderTextOptionslistDialog headerTextOptionslistDialog = new HeaderTextOptionslistDialog(context, headerResId, textResId);
      UpdateDialogListAdapter adapter = new UpdateDialogListAdapter(context);
      adapter.addAll(listDialogItems);
      headerTextOptionslistDialog.setAdapter(adapter);

      headerTextOptionslistDialog.show();
      return headerTextOptionslistDialog;
   }


   protected class VersionDialogItemClickListener implements View.OnClickListener
   {

      @Override public void onClick(View v)
      {
         // Guards against createDialog having returned null; the activity finishes either way.
         if (headerTextOptionslistDialog != null)
         {
            headerTextOptionslistDialog.dismiss();
         }
         finish();
      }
   }
}
