package com.ralsalio.ui.common.pheelicks.visualizer;

/**
 * Container for raw audio bytes.
 */
public class AudioData {

    /**
     * Holds the array passed in as-is, since the constructor makes no copy.
     */
    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }

}
