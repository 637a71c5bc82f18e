package com.ralsalio.ui.webview;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.volley.toolbox.HurlStack;
import com.tordetra.cc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ralsalio.AppDriver.waitUntil;

/**
 * Does the web view's part of a provider login, which Robolectric's WebView does not: opens the
 * login page the activity posts to, fills its form as a person would and hands the address the
 * form leads to (a GET) to the activity's WebViewClient. The app does the rest.
 */
public final class WebLogin {

    private WebLogin() {
    }

    /** Opens the started web view screen, signs in on its page with the e-mail and waits until it finishes. */
    public static WebViewCccDataActivity signIn(Intent started, String email) {
        // a device has an ANDROID_ID, which the screen sends as the device id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        WebViewCccDataActivity activity = Robolectric.buildActivity(WebViewCccDataActivity.class, started).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        String page = post(started.getStringExtra(WebViewCccDataActivity.EXTRA_AUTH_URL));
        String next = find(page, "action=\"([^\"]+)\"") + "?token=" + find(page, "name=\"token\" value=\"([^\"]+)\"")
                + "&email=" + encode(email) + "&firstname=&lastname=";
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next);
        waitUntil("the web login to finish", activity::isFinishing);
        return activity;
    }

    private static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        if (!m.find()) {
            throw new AssertionError("no " + regex + " in " + page);
        }
        return m.group(1).replace("&amp;", "&");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An empty POST, as WebView.postUrl sends it. */
    private static String post(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HurlStack.rewriteUrl(url)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
