/*
 * Callback that receives one decibel reading for each recorded audio buffer.
 */
package com.ralsalio.media;

public interface DecibelListener {
    void onDecibelUpdated(double decibels);
}
