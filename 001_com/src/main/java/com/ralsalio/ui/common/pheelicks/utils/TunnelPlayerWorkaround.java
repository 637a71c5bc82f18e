package com.ralsalio.ui.common.pheelicks.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ralsalio.log.Logger;

/**
 * On devices that decode audio in "tunnel" mode the audio Visualizer receives no data. A second,
 * muted player of the same audio keeps a regular decoder running so the Visualizer gets data.
 */
public class TunnelPlayerWorkaround {

    private static final String TAG = TunnelPlayerWorkaround.class.getName();
    private static final String SYSTEM_PROP_TUNNEL_DECODE_ENABLED = "tunnel.decode";

    /**
     * True when the device's "tunnel.decode" system property is set.
     */
    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Object value = systemProperties.getMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, SYSTEM_PROP_TUNNEL_DECODE_ENABLED, false);
            return Boolean.TRUE.equals(value);
        } catch (Exception e) {
            Logger.e(TAG, "isTunnelDecodeEnabled", e);
            return false;
        }
    }

    /**
     * Starts a muted, looping player of the audio at uri; null when it cannot be played.
     */
    public static MediaPlayer createSilentMediaPlayer(Context context, Uri uri) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        return mediaPlayer;
    }
}
