/*
 * Connects a shake detector to a search dialog. The constructor looks up the sensor service and
 * starts listening at once, and each detected shake shows the dialog. stop and start pause and
 * resume detection with the same sensor manager, which the constructor has already set up.
 */
package com.ralsalio.ui.shake;

import android.content.Context;
import android.hardware.SensorManager;

import com.ralsalio.ui.dialog.SearchDialog;

public class ViewEmailShakeDetector implements ShakeDetector.Listener {

    private ShakeDetector shakeDetector;
    private SensorManager sensorManager;
    private SearchDialog searchDialog;

    public ViewEmailShakeDetector(Context context, final SearchDialog searchDialog) {
        this.searchDialog = searchDialog;
        registerShakeListener(context);
    }

    public void registerShakeListener(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        this.shakeDetector = new ShakeDetector(this);
        this.shakeDetector.start(sensorManager);
    }

    public void stop() {
        this.shakeDetector.stop();
    }

    public void start() {
        this.shakeDetector.start(sensorManager);
    }

    @Override
    public void hearShake() {
        searchDialog.show();
    }
}
