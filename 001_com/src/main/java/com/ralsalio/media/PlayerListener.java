/*
 * Callback told when WAV playback ends, whether it finished, was stopped or could not run.
 */
package com.ralsalio.media;

public  interface PlayerListener {

           void onPlaybackStopped();
       }
