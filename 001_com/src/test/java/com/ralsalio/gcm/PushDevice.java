package com.ralsalio.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ralsalio.AppDriver.waitUntil;

/** What a device with Google Play services gives the app: the services installed, GCM messages delivered. */
public final class PushDevice {

    private PushDevice() {
    }

    /**
     * Installs the Play services and Play Store packages as a device has them: signed with Google's
     * certificate (the one play-services-base checks against), at the version the library needs.
     */
    public static void installPlayServices() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
            known.setAccessible(true);
            Object certificate = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            Signature google = new Signature((byte[]) bytes.invoke(certificate));
            for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                info.signatures = new Signature[]{google};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delivers a GCM message as the device does: the RECEIVE broadcast with the payload JSON in
     * "content" goes to the app's receiver, and the service it starts runs.
     */
    public static void deliver(Map<String, Object> payload) throws IOException {
        deliver(new Intent().putExtra("content", new ObjectMapper().writeValueAsString(new LinkedHashMap<>(payload))));
    }

    /** Delivers a GCM intent with these extras (a message, or a notice such as "message_type"). */
    public static void deliver(Intent extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.tordetra.cc")
                .setPackage("com.tordetra.cc")
                .putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtras(extras);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(message, null);
        runStartedService(GcmWakefulParserService.class);
    }

    /** The notifications the app shows in the status bar. */
    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    /** Runs the next start of the given service the app asked for, as Android would. */
    public static void runStartedService(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitUntil("start of " + service.getSimpleName(), () -> {
            Intent intent;
            while (started[0] == null && (intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        Robolectric.buildService(service, started[0]).create().startCommand(0, 1);
    }
}
