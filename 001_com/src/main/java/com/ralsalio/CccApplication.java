/*
 * Sets up process-wide state on start: the application stores itself in a static field, installs a
 * default uncaught-exception handler and, outside Robolectric runs, creates the dex library
 * loader, JodaTime and a Localytics lifecycle callback. Two fonts are loaded from assets on first
 * request and cached statically. A crash is handled by logging, waiting, relaunching the splash
 * screen with the throwable attached and exiting the process.
 */
package com.ralsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.ralsalio.dexlibinterfaces.DexLibLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.startsplashscreen.StartSplashScreenActivity;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import javax.annotation.Nullable;

import net.danlew.android.joda.JodaTimeAndroid;

public class CccApplication extends MultiDexApplication
{


   private static final String TAG = CccApplication.class.getName();

   private DexLibLoader dexLibLoader;

   /**
    * Null until onCreate runs, hence the Nullable getter.
    */
   @Nullable private static CccApplication application;

   private static Typeface cccTypeface;

   private static Typeface  proximaNovaTypeface;

   /**
    * The first call loads the font and caches it; later calls return that instance, whatever
    * context they pass.
    */
   public static Typeface getCccIconsTypeface(final Context context)
   {
      if (cccTypeface==null)
      {
         cccTypeface = Typeface.createFromAsset(context.getAssets(), "cccicons.ttf");
      }
      return cccTypeface;
   }

   public static Typeface getProximaNovaTypeface(final Context context)
   {
      if (proximaNovaTypeface==null)
      {
         proximaNovaTypeface = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
      }
      return proximaNovaTypeface;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      Logger.d(TAG, "onCreate dexLibLoader " + dexLibLoader + " this = " + this);

      application = this;
      // Replaces the process default handler, so an uncaught exception on any thread reaches
      // handleUncaughtException.
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
      {
         @Override public void uncaughtException(Thread thread, Throwable ex)
         {
            handleUncaughtException(thread, ex);
         }
      });

      preparePolicies();

      if (!isRobolectric())
      {
         // When skipped, dexLibLoader stays null, and getDexLibLoader returns null.
         dexLibLoader = new DexLibLoader(this);
         dexLibLoader.initialise();

         JodaTimeAndroid.init(this);

      }

      super.onCreate();

      if (!isRobolectric())
      {
         registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
      }
   }

   public static boolean isRobolectric()
   {
      // Boolean.getBoolean reads the system property and is true only when it equals "true"
      // ignoring case; unset means false.
      return Boolean.getBoolean("isRobolectric");
   }

   /**
    * A RuntimeException from the base attach is logged, and startup continues.
    */
   @Override protected void attachBaseContext (Context base)
   {
      try
      {
         super.attachBaseContext(base);
      }
      catch (RuntimeException e)
      {
         Logger.e(TAG, "attachBaseContext", e);
      }
   }


   public void initApplicationConfiguration()
   {
      Logger.d(TAG, "dexLibLoader=" + dexLibLoader);
   }

   public void handleUncaughtException(Thread thread, Throwable e)
   {
      System.gc();

      Logger.e(TAG, "handleUncaughtException", e);
      synchronized (this)
      {
         try
         {
            // Blocks the crashing thread up to 10 seconds on this instance's monitor; a notify on
            // the application object ends the wait sooner.
            wait(10000);
         }
         catch (InterruptedException e1)
         {
            e1.printStackTrace();
         }
      }

      Intent intent = new Intent(this, StartSplashScreenActivity.class);
      // Required because the activity is started from the application context rather than from an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("EXTRA_CRASH_THROWABLE", e);

      startActivity(intent);

      try
      {
         System.gc();

         Logger.d(TAG, " it's not debug System.exit(1);");
         // Ends the process with status 1 after the restart intent is sent; any failure of this
         // call is only logged.
         System.exit(1);
      }
      catch (Throwable t)
      {

         Logger.e(TAG, "handleUncaughtException  System.exit(1)", t);
      }
   }


   @Nullable public static CccApplication getApplication()
   {
      return application;
   }


   private void preparePolicies()
   {
   }


   public DexLibLoader getDexLibLoader()
   {
      return dexLibLoader;
   }


}
