/*
 * Adapts the picture selector's ImageEngine to Glide. Every callback starts its request from the
 * given Context through GlideApp, so requests follow that context's lifecycle. The pause and
 * resume calls act on that same context's request manager.
 */
package talteto.iotview.com.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;

import libp.camera.tool.glide.GlideApp;

/** The picture selector's images, loaded with Glide. */
public class UtilGlideEngine implements ImageEngine {

    /**
     * Returns a new engine on each call; the class holds no state, so any instance does the same
     * work.
     */
    public static UtilGlideEngine createGlideEngine() {
        return new UtilGlideEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override caps the decoded size at maxWidth by maxHeight instead of the target view's
        // size.
        GlideApp.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers and grid cells are center-cropped to fill their square views.
        GlideApp.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        GlideApp.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        GlideApp.with(context).resumeRequests();
    }
}
