/*
 * Records 16-bit mono PCM from the microphone into a WAV file, reports a decibel level for each
 * captured buffer and plays the last recording back. startRecording sets the shared isListening
 * flag and starts a disk-space thread and a capture thread. The capture thread writes a
 * zero-length placeholder header, then raw samples until endRecording clears the flag.
 * endRecording's own thread then overwrites the header with the real lengths. Playback runs on a
 * separate thread governed by the volatile shouldBePlaying flag and reads the file path that the
 * capture thread stored.
 */
package com.ralsalio.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

import roboguice.RoboGuice;

import rx.Observable;
import rx.Subscriber;

/**
 * Records audio to a WAV file, writes its header and plays it back
 */
public class HertzWavHelper {
    private static final String TAG = HertzWavHelper.class.getName();
    /**
     * Used for recording, for the rate fields in the header and for playback, so it must be set
     * before startRecording and kept until playback for the header and the audio to agree.
     */
    public int sampleRate = 8000;
    private final Context context;

    private static final int WAV_HEADER_LENGTH = 44;
    /**
     * Volatile because the caller's thread writes it and the player thread reads it in its loop.
     */
    private volatile boolean shouldBePlaying = false;
    private Thread playerThread;

    @Inject
    private UserService userService;

    public HertzWavHelper(Context context) {
        // Field injection runs before the context is stored and fills userService from the
        // context's injector.
        RoboGuice.injectMembers(context, this);
        this.context = context;
    }

    private static final int NOTICE_RECORD = 0;

    private String filename;

    private File outFile;

    private int deviceCallVol;

    private AudioManager audioManager;

    /**
     * Polled by the capture and disk-space loops; clearing it ends both.
     */
    private boolean isListening;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");

    /**
     * Set by the capture thread once the output file is created; playWaveFile refuses to play
     * while it is empty.
     */
    private String fullFilePath;

    private String tempFile;

    private DecibelListener decibelListener;

    public void setDecibelListener(DecibelListener decibelListener) {
        this.decibelListener = decibelListener;
    }

    /**
     * Ends recording and writes the WAV header
     */
    public void endRecording() {
        // Clearing the flag ends the capture loop. The header is then written on a new thread, so
        // the caller does not wait on file IO.
        isListening = false;

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (outFile != null) {
                    appendHeader(outFile);
                    Intent scanWav = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanWav.setData(Uri.fromFile(outFile));
                    context.sendBroadcast(scanWav);
                    // Cleared so that a second endRecording, such as one from close, does not
                    // rewrite the header or rescan the file.
                    outFile = null;
                }
            }
        };
        thread.start();
    }

    /**
     * Checks the filesystem, starts recording
     */
    private void beginRecording() {

        // Uses external storage to save file
        String state = Environment.getExternalStorageState();
        Log.d("FS State", state);
        if (state.equals(Environment.MEDIA_SHARED)) {

            // external storage is mounted using USB to computer
            // (which prevents recording)
            Logger.d(TAG, "Unmount USB storage Please unmount USB storage before starting to record.");
        } else if (state.equals(Environment.MEDIA_REMOVED)) {

            // external storage is removed
            Logger.d(TAG, "Insert SD Card Please insert an SD card. You need something to record onto.");

        } else {

            filename = "intermediate_file";

            if (filename.equals("") || filename == null) {
                Logger.d(TAG, "Enter a file name Please give your file a name. It's the least it deserves.");

            } else {

                // appends ".wav" extension for playback compatibility
                if (!filename.endsWith(".wav"))
                    filename += ".wav";

                File wavFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);

                // Records to the path held in the tempFile field, not to the wavFile built above.
                startRecording(tempFile);
            }

        }
    }

    /**
     * Begins recording
     */
    public void startRecording(String tempFile) {
        // Capture reads this path when its thread starts, so it must be stored before the threads
        // below start.
        this.tempFile = tempFile;

        if (audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Set before the threads start; otherwise their loops would see false and exit at once.
        isListening = true;

        Thread s = new Thread(new SpaceCheck());
        s.start();

        Thread t = new Thread(new Capture());
        t.start();

    }

    public void close() {
        endRecording();
        stopWaveFilePlaying();
    }

    /**
     * Writes the header for the .wav file
     *
     * @param wav File reference for the file we're going to add a header to
     */
    public void appendHeader(File wav) {

        // Find out how long the WAV file is in its current form
        int fileSize = (int) wav.length();
        // The data length is the file length minus the 44-byte placeholder header that Capture
        // wrote first. Example: a 16044-byte file gives 16000 data bytes, which is one second of
        // audio at 8000 Hz.
        byte[] header = createHeader(fileSize - WAV_HEADER_LENGTH);

        // Writes the header to the beginning of the file
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(wav, "rw");
            // Writing at offset 0 replaces exactly the 44 placeholder bytes and leaves the samples
            // after them untouched.
            randomAccessFile.seek(0);
            randomAccessFile.write(header);
            randomAccessFile.close();

            // Possible file not found exception
        } catch (FileNotFoundException e) {
            Log.e("Hertz", "Tried to append header to invalid file: " + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("Hertz", "IO Error during header append: " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the header based on the length the WAV file will be when finished
     *
     * @param length Length of the WAV file.
     * @return A byte array of the header
     */
    public byte[] createHeader(int length) {
        int samples_length = length;
        // The RIFF size counts everything after its own 8-byte tag and size field: 36 more header
        // bytes plus the data. Example: 16000 data bytes give 16036.
        int filelength = samples_length + 4 + 24 + 8; // total length of file

        byte[] lengthdata = intToBytes(filelength);
        byte[] samplesLength = intToBytes(samples_length);
        byte[] srate = intToBytes(sampleRate); // sample rates
        // Two bytes per sample in mono, so 8000 Hz gives 16000 bytes per second.
        byte[] byte_rate = intToBytes(sampleRate * 2); // audio rate

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // Bitwise header
            out.write(new byte[] {'R', 'I', 'F', 'F'});
            out.write(lengthdata);
            out.write(new byte[] {'W', 'A', 'V', 'E'});
            out.write(new byte[] {'f', 'm', 't', ' '});
            out.write(new byte[] {16, 0, 0, 0}); // fmt chunk size
            out.write(new byte[] {1, 0, 1, 0}); // PCM, mono
            out.write(srate);
            out.write(byte_rate);
            out.write(new byte[] {2, 0, 16, 0}); // block align, 16 bits per sample
            out.write(new byte[] {'d', 'a', 't', 'a'});
            out.write(samplesLength);
        } catch (IOException e) {
            Log.e("Create WAV", e.getMessage());
        }
        // Always 44 bytes: eleven 4-byte writes, matching WAV_HEADER_LENGTH.
        return out.toByteArray();
    }

    /**
     * Little-endian, as WAV requires, with the least significant byte first. Example: 8000
     * (0x1F40) becomes {0x40, 0x1F, 0, 0}.
     */
    public static byte[] intToBytes(int in) {
        byte[] bytes = new byte[4];
        for ( int i = 0; i < 4; i++ )
            bytes[i] = (byte) ((in >>> (i * 8)) & 0xFF);
        return bytes;
    }

    private class SpaceCheck implements Runnable {

        @Override
        public void run() {

            String internalStorage = Environment.getExternalStorageDirectory().toString();
            StatFs fs = new StatFs(internalStorage);
            while (isListening) {
                // restat refreshes the block counts for the same path on each pass.
                fs.restat(internalStorage);
                // gets available disk space as # of bytes (units of data)
                long availSpace = (long) fs.getAvailableBlocks() * fs.getBlockSize();
                // runs loop every 3 seconds
                if (availSpace < 5242880) {
                    // The threshold is 5 MiB (5 × 1024 × 1024 bytes); falling below it logs an
                    // error and ends this checking thread.
                    Logger.e(TAG, "Low on disk space There isn't enough space left on your SD card (" + availSpace
                            + "b) , but what you've recorded up to now has been saved.");
                    break;
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // keep checking until recording stops
                }
            }
        }
    }

    public void stopWaveFilePlaying() {
        // The player thread sees this before its next 512-byte chunk, then stops and releases the
        // track.
        shouldBePlaying = false;
    }

    public void playWaveFile(final PlayerListener playerListener) {
        if (TextUtils.isEmpty(fullFilePath)) {
            Logger.e(TAG, "file name is empty");
            // With no recording yet, the listener is told at once, on the caller's thread.
            playerListener.onPlaybackStopped();
        } else {
            // Only one playback runs at a time; a second call while playing only logs.
            if (!shouldBePlaying) {
                shouldBePlaying = true;
                playerThread = new Thread() {
                    @Override
                    public void run() {
                        // AudioTrack's minimum buffer size for these settings, used as the track's
                        // buffer size.
                        int intSize = android.media.AudioTrack.getMinBufferSize(sampleRate,
                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        int targetWavChunkSize = 512;
                        // Plays through the voice-call stream in streaming mode, so samples are
                        // pushed with write as they are read.
                        AudioTrack at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, intSize,
                                AudioTrack.MODE_STREAM);
                        byte[] bt = new byte[targetWavChunkSize];
                        FileInputStream fis = null;
                        DataInputStream dis = null;

                        int i = 0;
                        try {
                            fis = new FileInputStream(fullFilePath);
                            dis = new DataInputStream(fis);
                            at.play();

                            while (shouldBePlaying) {
                                // read returns up to 512 bytes, or -1 at end of file, which ends
                                // playback; only the bytes actually read are written.
                                i = dis.read(bt, 0, targetWavChunkSize);
                                if (i > -1) {
                                    at.write(bt, 0, i);
                                } else {
                                    break;
                                }
                            }
                            at.stop();
                            at.release();
                            dis.close();
                            fis.close();
                        } catch (FileNotFoundException e) {
                            Logger.e(TAG, "FileNotFoundException", e);

                        } catch (IOException e) {
                            Logger.e(TAG, "IOException", e);
                        } finally {
                            // Runs on every exit, whether playback finished, was stopped or
                            // failed, so the flag is reset for the next playWaveFile and the
                            // listener is called on the player thread.
                            shouldBePlaying = false;
                            playerListener.onPlaybackStopped();
                        }
                    }
                };
                playerThread.start();
            } else {
                Logger.e(TAG, "already playing");
            }
        }
    }

    /**
     * Gets chunks of PCM audio as its recorded turns it to a WAV file
     */
    private class Capture implements Runnable {

        private final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // PCM_16

        public void run() {
            // Urgent-audio priority helps the thread keep up with the recorder.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            int intSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioEncoding);

            // What to do when a problem is detected
            if (AudioRecord.ERROR_BAD_VALUE == intSize || AudioRecord.ERROR == intSize) {

                // getMinBufferSize returns these negative codes when the rate or format is not
                // supported.
                Logger.e(TAG, "Error recording audio "
                        + "Your audio hardware doesn't support the sampling rate you have specified."
                        + "Try a lower sampling rate, if that doesn't work your audio hardware might be broken.");

            } else {
                // Twice the minimum, giving the recorder headroom between reads.
                int bufferSize = intSize * 2;
                AudioRecord recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                        audioEncoding, bufferSize);

                // If the AudioRecord device is busy recording or otherwise unavailable
                if (recordInstance.getState() != AudioRecord.STATE_INITIALIZED) {
                    Logger.e(TAG,
                            "Error recording audio Unable to access the audio recording hardware - is your mic working?");
                    // The recorder must be released even when it failed to initialise.
                    recordInstance.release();

                } else {

                    byte[] tempBuffer = new byte[bufferSize];

                    String filepath = Environment.getExternalStorageDirectory().toString();
                    // The capture writes to the path passed to startRecording; any file already
                    // there is deleted first.
                    outFile = new File(tempFile);

                    // check for existing file
                    if (outFile.exists())
                        outFile.delete();

                    FileOutputStream outStream;
                    try {

                        // Creates file and places header at the beginning
                        outFile.createNewFile();

                        fullFilePath = outFile.getAbsolutePath();

                        outStream = new FileOutputStream(outFile);
                        // A placeholder header with zero lengths; appendHeader later overwrites
                        // these 44 bytes with the real sizes.
                        outStream.write(createHeader(0));

                    } catch (Exception e) {
                        Logger.e(TAG, "Error creating file "
                                + "The WAV file you specified couldn't be created. Try again with a different filename.");
                        // Clearing outFile makes endRecording skip the header and the media scan
                        // for this failed file.
                        outFile = null;
                        recordInstance.release();
                        return;
                    }

                    // Starts recording
                    recordInstance.startRecording();
                    try {
                        while (isListening) {
                            // Blocks until the recorder delivers data; each buffer is written to
                            // the file and then passed to the decibel computation.
                            recordInstance.read(tempBuffer, 0, bufferSize);

                            outStream.write(tempBuffer);
                            updateDecibelLevel(tempBuffer);
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, "IO Exception "
                                + "An exception occured when writing to disk or reading from the microphone\n"
                                + e.getLocalizedMessage() + "\nWhat you have recorded so far should be saved to disk.", e);
                    } catch (OutOfMemoryError om) {
                        Logger.e(TAG, "Out of memory "
                                + "The system has been too strong for too long - but what you recorded up to now has been saved.", om);
                        System.gc();
                    }

                    Log.d("Capture", "Stopping recording");

                    // Stops and releases the recorder once the loop ends, whether through
                    // endRecording or through an error.
                    recordInstance.stop();
                    recordInstance.release();

                    try {
                        outStream.close();
                    } catch (Exception e) {
                        Logger.e(TAG, " outStream.close();", e);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a listener. Otherwise each buffer's level is computed on DataLoader's
     * background scheduler, so the listener is called on that scheduler's thread rather than on
     * the capture thread.
     */
    private void updateDecibelLevel(final byte[] tempBuffer) {
        if (decibelListener != null) {

            // computes the RMS level on a background scheduler
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {

                    // Each 16-bit sample is two bytes, low byte first
                    double sum = 0.0;
                    for(int i = 0; i + 1 < tempBuffer.length; i += 2){
                        // Rebuilds each little-endian sample from its two bytes and scales it to
                        // the range -1 to 1. Example: bytes 0x00, 0x40 give 16384, which is 0.5.
                        double normalizedValue = (short) ((tempBuffer[i] & 0xff) | (tempBuffer[i + 1] << 8)) / 32768.0d;
                        sum+=normalizedValue * normalizedValue;
                    }

                    // RMS over the sample count, in decibels relative to full scale. A buffer of
                    // samples all at 0.5 gives about -6.02 dB, and an all-silent buffer gives
                    // negative infinity.
                    double decibels = 20 * Math.log10(Math.sqrt(sum/ (tempBuffer.length / 2)));

                    decibelListener.onDecibelUpdated(decibels);

                }
            }).subscribeOn(DataLoader.getBackgroundHandlerScheduler()).subscribe();
        }
    }
}
