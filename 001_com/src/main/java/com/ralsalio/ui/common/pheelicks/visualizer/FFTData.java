package com.ralsalio.ui.common.pheelicks.visualizer;

/**
 * Container for FFT (Fast Fourier Transformation) data.
 */
public class FFTData {
    /**
     * Keeps the caller's array by reference, so changes made by either side show through.
     */
    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }

}
