/*
 * An abstract dialog drives the screen for recording and replaying a voice memo, while subclasses
 * do the actual recording, playback and saving through the abstract onClicked hooks. Views are
 * looked up and wired in onAttachedToWindow, and each click handler first switches button,
 * triangle, save-button and timer state and then calls the matching hook. initPlayer builds a
 * MediaPlayer for a file, raises music volume to maximum and links a VisualizerView. cleanUp
 * restores the volume and releases the players. startPressed, stopPressed and clearPressed
 * dereference mPlayer or mVisualizerView, so they need a successful initPlayer first.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;

import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.media.PlayerListener;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.pheelicks.utils.TunnelPlayerWorkaround;
import com.ralsalio.ui.common.pheelicks.visualizer.VisualizerView;
import com.ralsalio.ui.common.pheelicks.visualizer.renderer.BarGraphRenderer;
import com.ralsalio.ui.common.pheelicks.visualizer.renderer.CircleBarRenderer;
import com.ralsalio.ui.common.pheelicks.visualizer.renderer.CircleRenderer;
import com.ralsalio.ui.common.pheelicks.visualizer.renderer.LineRenderer;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.PaintCccIconTextView;
import com.ralsalio.ui.common.textview.PaintTriangleTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import roboguice.RoboGuice;

public abstract class VoiceDialog extends AbstractDialog {

    private static final String TAG = VoiceDialog.class.getName();

    @Inject
    private LayoutInflater layoutInflater;

    @Inject
    private UserService userService;

    /**
     * Stays 0 until the first layout pass measures the record button, and is refreshed on every
     * later pass so the record and stop handlers use current dimensions.
     */
    private int recordButtonHeight = 0;
    private int recordButtonWidth = 0;
    /**
     * Lets the global layout listener draw the initial record background only once, on the first
     * pass where the button has a nonzero size.
     */
    private boolean firstStart = true;
    /**
     * Next number to try for a memo file name; it starts at 1, only grows, and is kept per dialog
     * instance, so later calls begin past names already returned.
     */
    private int existingVoiceMemoFileNumber = 1;
    /**
     * Becomes true on the first record click; from then on a new recording first slides the save
     * button away, because an earlier take exists.
     */
    private boolean recordBeenClicked = false;

    private CccIconTextView trashButton;
    private CccIconTextView playButton;
    private PaintCccIconTextView recordBackground;
    private CccIconTextView recordButton;
    private ProximaNovaLightButton saveButton;
    private PaintTriangleTextView triangle;
    private Chronometer timer;

    /**
     * Music-stream volume saved by initPlayer before it forces maximum volume, and put back by
     * cleanUp.
     */
    private int startStreamVolume;

    /**
     * Volatile so a value written on one thread is seen by reads on other threads.
     */
    public volatile String tempFile;

    protected abstract void onClickedTrash();

    protected abstract void onClickedStopPlaying();

    protected abstract void onClickedRecord();

    protected abstract void onClickedStopRecording();

    protected abstract void onClickedPlay();

    protected abstract void onClickedSave();

    public VoiceDialog(Context context) {
        super(scanForActivity(context));
        RoboGuice.injectMembers(context, this);
    }

    protected VoiceDialog(Context context, int theme) {
        super(scanForActivity(context), theme);
        RoboGuice.injectMembers(context, this);
    }

    /**
     * Returns a path inside a voice_memos folder under the user's private storage, creating the
     * folder if it is missing; the memo file itself is not created. UserNotLoggedInException
     * propagates from the storage helper.
     */
    private File tryToCreateVoiceMemoFile(String filename) throws UserService.UserNotLoggedInException {
        StorageHelper storageHelper = new StorageHelper(getContext(), userService);
        String AUDIO_RECORDER_FOLDER = String.format("%s/voice_memos/", storageHelper.getPrivateStorageDirectory().getAbsolutePath());
        File file = new File(AUDIO_RECORDER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(AUDIO_RECORDER_FOLDER, filename);
    }

    /**
     * Picks the first free name of the form voice_memo_N.wav and returns its absolute path without
     * creating the file. Example: with the counter at 1 and voice_memo_1.wav present, the loop
     * tries 1, then 2; if voice_memo_2.wav is free it is returned and the counter is left at 3.
     * Nothing is deleted here, only existence is checked.
     */
    public String createTempFile() throws UserService.UserNotLoggedInException {
        File tempFile;
        // advance the number until a file name is free
        do {
            final String AUDIO_RECORDER_TEMP_FILE = "voice_memo_" + existingVoiceMemoFileNumber++ + ".wav";
            tempFile = tryToCreateVoiceMemoFile(AUDIO_RECORDER_TEMP_FILE);
            Logger.d(TAG, "createTempFile deleting existing temp file " + tempFile.getAbsolutePath());
        } while (tempFile.exists());

        Logger.d(TAG, "createTempFile tempFile = " + tempFile.getAbsolutePath() + " tempFile exists  " + tempFile.exists());
        return tempFile.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice);
    }

    @Override
    public void onAttachedToWindow() {
        // Views are looked up here rather than in onCreate, so the view fields stay null until the
        // dialog is attached; only onStopPlayingClicked guards against that.
        super.onAttachedToWindow();
            CccIconButton close = (CccIconButton) findViewById(R.id.close_dialog_button);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            trashButton = (CccIconTextView) findViewById(R.id.dialog_trash_button);
            playButton = (CccIconTextView) findViewById(R.id.dialog_play_button);
            recordBackground = (PaintCccIconTextView) findViewById(R.id.dialog_record_background);
            recordButton = (CccIconTextView) findViewById(R.id.dialog_record_button);
            ProximaNovaLightTextView title = (ProximaNovaLightTextView) findViewById(R.id.title_text);
            saveButton = (ProximaNovaLightButton) findViewById(R.id.save_button);
            timer = (Chronometer) findViewById(R.id.voice_memo_timer);
            triangle = (PaintTriangleTextView) findViewById(R.id.triangle_icon);

            // dpToPx(40) converts 40 dp using the system density, for example 80 px at density
            // 2.0.
            triangle.setPathMove(dpToPx(40));
            triangle.setVisibility(View.INVISIBLE);

            title.setTypeface(getContext());
            trashButton.setTypeface(getContext());
            saveButton.setTypeface(getContext());
            playButton.setTypeface(getContext());
            recordButton.setTypeface(getContext());
            toolbar.setBackgroundColor(Color.parseColor("#384268"));

            title.setText(getContext().getString(R.string.record_a_message));
            close.setTypeface(getContext());

            ViewTreeObserver vto = recordButton.getViewTreeObserver();
            // A global layout listener fires on every layout pass, not just the first, so the
            // firstStart flag keeps the initial path from being set again. The zero checks skip
            // passes made before the button is measured; the third argument is half the height
            // minus 10, for example 50 for a 120 px button.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int location[] = new int[2];
                    recordButton.getLocationOnScreen(location);
                    recordButtonHeight = recordButton.getHeight();
                    recordButtonWidth = recordButton.getWidth();
                    if (recordButtonHeight != 0 && recordButtonWidth != 0 && firstStart) {
                        recordBackground.setPathMove(recordButtonHeight, recordButtonWidth, (recordButtonHeight / 2) - 10, Color.parseColor("#7396cb"), Color.parseColor("#B17396CB"), true);
                        firstStart = false;
                        recordBackground.invalidate();
                    }
                }
            });

            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record button's selected state is the toggle: selected means recording
                    // is in progress, so a click then stops it.
                    if (recordButton.isSelected()) {
                        onStopRecordingClicked();
                    } else {
                        onRecordClicked();
                    }
                    recordBackground.invalidate();
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selected means playback is running; stopping also makes the triangle visible
                    // again.
                    if (playButton.isSelected()) {
                        triangle.setVisibility(View.VISIBLE);
                        onStopPlayingClicked();
                    } else {
                        onPlayClicked();
                    }
                }
            });

            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) { }
            });

            trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTrashClicked();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickedClose();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
    }

    /**
     * Runs at the start of record, stop-recording, trash and save so any playback ends first. The
     * button reset and the onClickedStopPlaying hook are posted to the play button's queue, so
     * they run later on the UI thread, after timer.stop and cleanUp have already run here.
     */
    protected void onStopPlayingClicked() {
        if (playButton != null) {
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    playButton.setSelected(false);
                    playButton.setText("");
                    onClickedStopPlaying();
                    triangle.setAlpha(1f);
                }
            });
        }
        timer.stop();
        cleanUp();
    }
     /**
      * Dismisses the dialog and then releases the players and restores the volume via cleanUp.
      */
     protected void onClickedClose() {
         dismiss();
         cleanUp();
    }

    /**
     * Hides the play, triangle and trash controls while recording. The save button slides away
     * only on second and later recordings, since before the first there is nothing to save. The
     * timer base is reset to now so it counts from zero.
     */
    protected void onRecordClicked() {
        onStopPlayingClicked();
        recordBackground.setPathMove(recordButtonHeight, recordButtonWidth, (recordButtonHeight / 2) - 10, Color.parseColor("#ec7a5f"), Color.parseColor("#96EC7A5F"), false);
        recordButton.setSelected(true);
        recordButton.setText("");

        playButton.setVisibility(View.INVISIBLE);
        triangle.setVisibility(View.INVISIBLE);
        trashButton.setVisibility(View.INVISIBLE);
        if(recordBeenClicked){
            startDownAnimationSaveButton();
        } else {
            recordBeenClicked = true;
        }
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        onClickedRecord();
    }
    /**
     * The save button is hidden only in onAnimationEnd, so it stays visible while sliding out.
     */
    private void startDownAnimationSaveButton(){

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_top_voice);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saveButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        saveButton.startAnimation(animation);

    }


    /**
     * Restores the idle record background and microphone icon, shows playback and trash controls,
     * and slides the save button in. It is made visible both before the animation starts and in
     * onAnimationStart, so it is shown even if the start callback comes late.
     */
    protected void onStopRecordingClicked() {
       onStopPlayingClicked();
        recordBackground.setPathMove(recordButtonHeight, recordButtonWidth, (recordButtonHeight / 2) - 10, Color.parseColor("#7396cb"), Color.parseColor("#B17396CB"), true);
        recordButton.setSelected(false);
        recordButton.setText(getContext().getString(R.string.microphone_icon));
        playButton.setVisibility(View.VISIBLE);
        triangle.setVisibility(View.VISIBLE);
        trashButton.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top_voice);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        saveButton.setVisibility(View.VISIBLE);
        saveButton.startAnimation(animation);
        timer.stop();
        onClickedStopRecording();
    }


    /**
     * Setting alpha to 0 hides the triangle while keeping its visibility unchanged; the stop paths
     * set alpha back to 1. The timer restarts from zero to show playback time.
     */
    protected void onPlayClicked() {
        playButton.setSelected(true);
        playButton.setText(getContext().getString(R.string.stop_icon));
        triangle.setAlpha(0f);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        onClickedPlay();
    }

    /**
     * Calls the subclass trash hook after stopping playback, then hides the controls that need a
     * recording and slides the save button away. setBase resets the shown time to zero but the
     * timer is not started.
     */
    protected void onTrashClicked() {
        onStopPlayingClicked();
        onClickedTrash();
        playButton.setVisibility(View.INVISIBLE);
        triangle.setVisibility(View.INVISIBLE);
        trashButton.setVisibility(View.INVISIBLE);
        startDownAnimationSaveButton();
        timer.setBase(SystemClock.elapsedRealtime());
    }

    protected void onSaveClicked() {
        onStopPlayingClicked();
        onClickedSave();
    }

    /**
     * Set by initPlayer, and assumed to be non-null by cleanUp whenever mPlayer is non-null.
     */
    private VisualizerView mVisualizerView;

    private MediaPlayer mPlayer;

    // tunnel player workaround
    private MediaPlayer mSilentPlayer;

    /**
     * Uses the system display metrics, not the dialog's, and truncates the result toward zero; for
     * example 15 dp at density 1.5 gives 22 px.
     */
    public static int dpToPx(int dp)
    {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * MediaPlayer.create returns a player that is already prepared, so start can be called
     * directly, or null on failure. In that case the method returns before touching the volume,
     * and cleanUp later has nothing to restore.
     */
    public void initPlayer(String tempFile, final PlayerListener playerListener) {
        Logger.e(TAG,"initPlayer " + tempFile);
        AudioManager audio = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayer = MediaPlayer.create(getContext(), Uri.fromFile(new File(tempFile)));
        if (mPlayer == null) {
            Logger.e(TAG, "initPlayer could not create player for " + tempFile);
            return;
        }
        // The current volume is saved before it is raised to the stream maximum, so cleanUp can
        // put it back.
        startStreamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        mPlayer.setLooping(false);
        Logger.d(TAG,"tempFile=" + mPlayer.isPlaying());

        mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        // The completion callback is registered through the visualizer view. It releases the
        // finished player, resets the play button and triangle, calls the stop-playing hook, stops
        // the timer, runs cleanUp and finally notifies playerListener.
        mVisualizerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                playButton.setSelected(false);
                playButton.setText("");
                onClickedStopPlaying();
                triangle.setAlpha(1f);
                Logger.d(TAG, "timer stop");
                timer.stop();
                cleanUp();
                playerListener.onPlaybackStopped();
            }
        });
        mPlayer.start();
        mVisualizerView.link(mPlayer);
        addLineRenderer();

        // Error listener
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                Logger.e(TAG," what = " + what + " extra = " + extra);
                return false;
            }
        });
    }


    /**
     * Each block nulls its field after releasing, so repeated calls, such as close after stop, do
     * nothing the second time. The volume is restored only if a player was actually created.
     */
    private void cleanUp() {
        if (mPlayer != null) {
            AudioManager audio = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, startStreamVolume, 0);
            mVisualizerView.release();
            mPlayer.release();
            mPlayer = null;
        }

        if (mSilentPlayer != null) {
            mSilentPlayer.release();
            mSilentPlayer = null;
        }
    }

    /**
     * Creates a silent media player for the given audio file when tunnel decoding is enabled,
     * so the VisualizerView can run alongside it.
     */
    public void initTunnelPlayerWorkaround(String audioPath) {
        // The silent player is kept only when tunnel decoding is enabled, and cleanUp releases it
        // along with the main player.
        if(TunnelPlayerWorkaround.isTunnelDecodeEnabled(getContext())) {
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(getContext(),
                    Uri.fromFile(new File(audioPath)));
        }
    }

    /**
     * Adds two bar-graph renderers to the same visualizer, one after the other, with different
     * stroke widths and colours; an alpha of 200 out of 255 makes both partly transparent.
     */
    private void addBarGraphRenderers()
    {
        Paint paintBottom = new Paint();
        paintBottom.setStrokeWidth(50f);
        paintBottom.setAntiAlias(true);
        paintBottom.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paintBottom, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);

        Paint paintTop = new Paint();
        paintTop.setStrokeWidth(12f);
        paintTop.setAntiAlias(true);
        paintTop.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paintTop, true);
        mVisualizerView.addRenderer(barGraphRendererTop);
    }

    private void addCircleBarRenderer()
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps, per channel, the lighter of the drawn colour and what is already on the
        // canvas, so overlapping bars brighten instead of covering each other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
        mVisualizerView.addRenderer(circleBarRenderer);
    }

    private void addCircleRenderer()
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        mVisualizerView.addRenderer(circleRenderer);
    }

    /**
     * Uses two paints: a thin, mostly transparent one and a thicker, more opaque white one; both
     * are handed to a single LineRenderer.
     */
    private void addLineRenderer()
    {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }

    /**
     * Acts only when the player is not playing. prepare is needed because a player stopped by
     * stopPressed must be prepared again before start. IllegalStateException and IOException pass
     * to the caller.
     */
    public void startPressed() throws IllegalStateException, IOException {
        if(!mPlayer.isPlaying()) {
            mPlayer.prepare();
            mPlayer.start();
            Logger.d(TAG,"tempFile=" + mPlayer.isPlaying());
        }
    }

    /**
     * Leaves the player stopped, not released; startPressed prepares it again before restarting.
     */
    public void stopPressed() {
        mPlayer.stop();
    }

    /**
     * Removes the renderers that initPlayer added to the visualizer.
     */
    public void clearPressed() {
        mVisualizerView.clearRenderers();
    }
}
