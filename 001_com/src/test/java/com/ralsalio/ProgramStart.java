package com.ralsalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalio.ui.startsplashscreen.StartSplashScreenActivity;
import com.ralsalio.ui.welcome.CarouselActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program as Android would, under Robolectric: the replacement server on this machine,
 * then the Application and the launcher activity, following the screens it opens. Prints what the
 * screen shows and writes a PNG of it (-Dccc.screen=FILE, target/screen.png by default).
 * Run with: mvn -B install -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart extends AppTestSupport {

    @Test
    public void start() throws IOException {
        System.out.println("Replacement server: " + server.url());
        Activity splash = Robolectric.buildActivity(StartSplashScreenActivity.class).setup().get();
        show(splash);
        Intent next = AppDriver.waitForStartedActivity(CarouselActivity.class);
        Activity carousel = Robolectric.buildActivity(CarouselActivity.class, next).setup().get();
        for (int frame = 0; frame < 10; frame++) {
            AppDriver.runMainLooper();
        }
        show(carousel);
        String file = System.getProperty("ccc.screen", "target/screen.png");
        View screen = carousel.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
