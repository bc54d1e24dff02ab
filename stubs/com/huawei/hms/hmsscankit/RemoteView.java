package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for HMS Scan Kit's camera preview (not served; it needs the phone's camera): a plain
 * view that shows no preview and finds no code, with the members the app calls. The flashlight
 * is only a state that switchLight turns.
 */
public class RemoteView extends FrameLayout {

    private boolean lightOn;

    private RemoteView(Activity context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void pauseContinuouslyScan() {
    }

    public void resumeContinuouslyScan() {
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** The area of the preview that is scanned. */
        public Builder setBoundingBox(Rect boundingBox) {
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
