/*
 * Entry activity that sets the status bar colour and reports a crash throwable passed in by a
 * crash restart. It then lets the version service demand an update if needed and adds the splash
 * fragment on first creation.
 */
package com.ralsalio.ui.startsplashscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.appversion.VersionService;
import com.ralsalio.exception.handling.DefaultThrowableHandler;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class StartSplashScreenActivity extends CustomRoboFragmentActivity {

	public static final String EXTRA_CRASH_THROWABLE = "EXTRA_CRASH_THROWABLE";
	private static final String TAG = StartSplashScreenActivity.class.getName();

	public StartSplashScreenActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(Color.parseColor("#384268"));

		Intent intent = getIntent();
		if(intent != null) {
		    // The instanceof test rejects both a missing extra (null) and a non-Throwable value
		    // before the cast.
		    if(intent.getSerializableExtra(EXTRA_CRASH_THROWABLE) instanceof Throwable) {
			    Throwable crashThrowable = (Throwable) intent.getSerializableExtra(EXTRA_CRASH_THROWABLE);

			    DefaultThrowableHandler throwableHandler = new DefaultThrowableHandler(StartSplashScreenActivity.this);
			    throwableHandler.handleThrowable(crashThrowable, new DefaultThrowableHandler.ThrowableHandledListener() {
				    @Override
				    public void throwableHandled() {
					    Logger.d(TAG, "throwableHandled");
				    }
			    });
		    }
		}

		new VersionService().showObligatoryUpdateIfServerNotifyAboutNewVersion(this);
		// After a configuration change the fragment manager restores the existing splash fragment.
		// Adding it again would stack a second one.
		if(savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, StartSplashScreenFragment.newInstance()).commit();
		}
	}

}
