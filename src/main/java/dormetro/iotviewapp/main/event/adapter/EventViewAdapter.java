/*
 * Binds device events to list rows, each shown either as a still image loaded with Glide or as an
 * inline IJK video player. The choice depends on whether the event carries a recording. When a
 * video row attaches, the adapter finds the event's device, fetches an m3u8 playback address from
 * the cloud if the event has none, then starts playback. Only the most recently attached player is
 * kept in videoView, and the screen-level methods (destroy, resume, pause, stop) act on that one.
 * Download, share and delete icons reflect local files: a finished mp4, or a segment folder while
 * a download runs.
 */
package dormetro.iotviewapp.main.event.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libp.camera.data.data.DeviceEvent;
import libp.camera.data.data.UserDevice;
import libp.camera.player.NCloud;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSSLValue;
import libp.camera.tool.UtilToast;
import libp.camera.tool.glide.GlideApp;
import libp.camera.ui.photoview.ViewPhoto;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComAdp;
import talteto.iotview.com.ui.ijk.view.ViewIjkVideo;

public class EventViewAdapter extends ComAdp<DeviceEvent, BaseViewHolder> {

    /**
     * When false, share, download, loading and delete controls are hidden after each attach, and
     * playEventVideo leaves them hidden too.
     */
    private boolean actionsEnabled = true;
    private View.OnClickListener actClickListener;
    /**
     * Player of the most recently attached video row, shared with the cloud callbacks and the
     * lifecycle methods; null after destroy or after that row detaches.
     */
    private ViewIjkVideo videoView;
    /**
     * Searched by device id to find the device that owns each event; it is iterated on every video
     * attach, so it must not be null.
     */
    private final ArrayList<UserDevice> userDevices;

    public EventViewAdapter(int layoutResId, @Nullable List<DeviceEvent> data, ArrayList<UserDevice> userDevice) {
        super(layoutResId, data);
        this.userDevices = userDevice;
    }

    @Override
    public void onViewAttachedToWindow(@NotNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // A holder can attach with no position, or with one past the end after the data shrinks;
        // both cases are skipped.
        int position = holder.getBindingAdapterPosition();
        if(position == RecyclerView.NO_POSITION || position >= getData().size()) {return;}
        DeviceEvent event = getData().get(position);

        // An event counts as a still image when recordType or recordLength is 0, or messType is
        // 105; convert uses the same test, so the two must stay in sync.
        if(event.recordType == 0
                || event.recordLength == 0
                || event.messType == 105) {
            // setVisible(false) keeps the player's space in the layout, while setGone(..., false)
            // shows the photo and action icons.
            holder.setVisible(R.id.vui_rv_event_view, false);
            holder.setGone(R.id.iv_rv_event_share, false);
            holder.setGone(R.id.iv_rv_event_download, false);
            holder.setGone(R.id.iv_rv_event_delete, false);
            holder.setGone(R.id.pb_rv_event_download_loading, true);
            holder.setGone(R.id.iv_rv_event_view, false);
            ImageView view_download = holder.getView(R.id.iv_rv_event_download);
            // For save path "/s", uid 1, did 2 and createDate 3 this gives
            // "/s/1_2_3_event.snap.png"; if that file exists, the download icon shows success.
            String event_thumb = String.format(Locale.ENGLISH, "%s" + File.separator + "%d_%d_%d_event" + ".snap.png",
                    UtilFile.getSavePath(),
                    event.uid,
                    event.did,
                    event.createDate
            );
            File file_event_thumb = new File(event_thumb);
            if(file_event_thumb.exists()) {
                holder.setImageResource(R.id.iv_rv_event_download, R.mipmap.mip_event_download_success);
            }else {
                holder.setImageResource(R.id.iv_rv_event_download, R.mipmap.mip_event_download);
            }
        }else {
            holder.setGone(R.id.iv_rv_event_share, true);
            holder.setGone(R.id.iv_rv_event_download, true);
            holder.setGone(R.id.iv_rv_event_delete, true);
            holder.setGone(R.id.iv_rv_event_view, true);
            holder.setVisible(R.id.vui_rv_event_view, true);

            ViewIjkVideo vui_event_view = holder.getView(R.id.vui_rv_event_view);
            vui_event_view.resetView();
            vui_event_view.setRound(false);
            // The full-screen control forwards to the listener set through setActClickListener, so
            // that setter must be called before rows attach.
            vui_event_view.getPlayControlFull().setOnClickListener(actClickListener);

            UserDevice userDevice = null;
            // Linear search where the first device with a matching id wins; with no match,
            // userDevice stays null and no address is requested.
            for (UserDevice device : userDevices) {
                if (device.device.getId() == event.did) {
                    userDevice = device;
                    break;
                }
            }

            // Assigned before the async request so the callback can tell whether this row is still
            // the current player.
            videoView = vui_event_view;
            if(TextUtils.isEmpty(event.m3u8Url) && userDevice != null) {
                // Requests the range from createDate to createDate + recordLength, for example
                // 1000 to 1030 for a 30-length clip, using the device's tid and TVersion.
                NCloud.getVideoPlayAddress(userDevice.device.getTid(), event.createDate,
                        event.createDate + event.recordLength, "", new OnResult1Listener<String>() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(String m3u8Url) {
                                // Drops the result if this row detached (null) or another row has
                                // attached since; an empty address only shows a toast.
                                if(videoView == null || videoView != vui_event_view) {return;}
                                if (TextUtils.isEmpty(m3u8Url)) {
                                    UtilToast.show(getContext().getString(R.string.cloud_loading_err));
                                } else {
                                    // Stores the address on the event so a later attach of the
                                    // same event plays it directly without a new request.
                                    event.m3u8Url = m3u8Url;
                                    playEventVideo(event, holder);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // Only a null check here, so the error toast still shows while
                                // some other row holds the player.
                                if(videoView == null) {return;}
                                UtilLog.debug(EventViewAdapter.class.getName(), String.format(Locale.ENGLISH, "getVideoPlayAddress onFail : %d - %s", errCode, errMsg));
                                UtilToast.show(getContext().getString(R.string.cloud_loading_err));
                            }
                        }, userDevice.device.getTVersion()
                );
            }else {
                // Reached when the event already carries an address, and also when no matching
                // device was found.
                playEventVideo(event, holder);
            }
        }

        // Runs after either branch and overrides their icon choices whenever actions are disabled.
        if(!actionsEnabled) {
            holder.setGone(R.id.iv_rv_event_share, true);
            holder.setGone(R.id.iv_rv_event_download, true);
            holder.setGone(R.id.pb_rv_event_download_loading, true);
            holder.setGone(R.id.iv_rv_event_delete, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEvent item) {
        super.convert(helper, item);
        // Only still-image events load a picture; the signature ties Glide's cache entry to the
        // cached AES key, so a new key forces a fresh load.
        if(item.recordType == 0
                || item.recordLength == 0
                || item.messType == 105) {
            ViewPhoto image_event_view = helper.getView(R.id.iv_rv_event_view);
            if (!TextUtils.isEmpty(item.imgUrl)) {
                GlideApp.with(Utils.getApp().getApplicationContext())
                        .load(new GlideUrl(item.imgUrl))
                        .signature(new ObjectKey(UtilSSLValue.getCachedAesKey()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(image_event_view);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NotNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getBindingAdapterPosition();
        // Same position guard as on attach, so rows with no valid position keep their player.
        if(position == RecyclerView.NO_POSITION || position >= getData().size()) {return;}

        ViewIjkVideo vui_event_view = holder.getView(R.id.vui_rv_event_view);
        // Releases the row's player and its underlying IJK view, so scrolled-away rows stop
        // decoding.
        vui_event_view.releaseVideo();
        vui_event_view.getIjkVideoView().stopPlayback();
        vui_event_view.getIjkVideoView().release(true);
        // Clears the shared reference only if it is this row's player, so a newer row's player
        // stays tracked.
        if (videoView == vui_event_view) {
            videoView = null;
        }

        ViewPhoto image_event_view = holder.getView(R.id.iv_rv_event_view);
        // Resets zoom so a recycled row starts unzoomed.
        image_event_view.setScale(1);
    }

    /**
     * Releases only the tracked player; other rows' players are released when they detach.
     */
    public void destroy() {
        if(videoView != null) {
            videoView.releaseVideo();
            videoView.getIjkVideoView().stopPlayback();
            videoView.getIjkVideoView().release(true);
            videoView = null;
        }
    }

    /** The screen is back in front: the row's clip plays on. */
    public void onActResume() {
        if(videoView != null) {
            videoView.getIjkVideoView().start();
        }
    }

    /**
     * Delegates to the tracked player and does nothing when no video row is current.
     */
    public void pauseVideo() {
        if(videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Like pauseVideo, acts only on the tracked player.
     */
    public void stopVideo() {
        if(videoView != null) {
            videoView.stop();
        }
    }

    public void setActClickListener(View.OnClickListener actClickListener) {
        this.actClickListener = actClickListener;
    }

    public void setActionsEnabled(boolean actionsEnabled) {
        this.actionsEnabled = actionsEnabled;
    }

    /**
     * Needs videoView to be non-null: callers either just assigned it or checked it. A player that
     * already has a URI and a media player switches source; otherwise the URI is set fresh.
     */
    private void playEventVideo(DeviceEvent event, BaseViewHolder holder) {
        Uri m3u8UriTemp = Uri.parse(event.m3u8Url);
        if(videoView.getIjkVideoView().getUri() != null
                && videoView.getIjkVideoView().getMediaPlayer() != null) {
            videoView.getIjkVideoView().switchUri(m3u8UriTemp);
        }else {
            videoView.getIjkVideoView().setVideoURI(m3u8UriTemp);
        }
        videoView.getIjkVideoView().start();

        if(actionsEnabled) {
            holder.setGone(R.id.iv_rv_event_share, false);
            holder.setGone(R.id.iv_rv_event_download, false);
            holder.setGone(R.id.iv_rv_event_delete, false);
            ImageView view_download = holder.getView(R.id.iv_rv_event_download);
            // For save path "/s", uid 1, did 2 and createDate 3 this is "/s/1_2_3.ts.mp4"; if it
            // exists, the loading bar hides and the success icon shows.
            String event_video_path = String.format(Locale.ENGLISH, "%s" + File.separator + "%d_%d_%d" + ".ts.mp4",
                    UtilFile.getSavePath(),
                    event.uid,
                    event.did,
                    event.createDate
            );
            File file_video_path = new File(event_video_path);
            if(file_video_path.exists()) {
                holder.setGone(R.id.pb_rv_event_download_loading, true);
                view_download.setVisibility(View.VISIBLE);
                GlideApp.with(Utils.getApp().getApplicationContext())
                        .load(R.mipmap.mip_event_download_success)
                        .into(view_download);
            }else {
                // Existing segment folder means a download is still in progress
                String video_fragment_dir = String.format(Locale.ENGLISH, "%s" + File.separator + "m3u8_temp" + File.separator + "%d_%d_%d_%d",
                        UtilFile.getSavePath(),
                        event.uid,
                        event.did,
                        event.createDate,
                        0);
                // Gives "/s/m3u8_temp/1_2_3_0" for the same values; while it exists, the loading
                // bar shows in place of the download icon.
                File fragment_video_dir = new File(video_fragment_dir);
                if(fragment_video_dir.exists()) {
                    holder.setGone(R.id.pb_rv_event_download_loading, false);
                    // INVISIBLE keeps the icon's space in the layout while the loading bar is
                    // shown.
                    view_download.setVisibility(View.INVISIBLE);
                }else {
                    holder.setGone(R.id.pb_rv_event_download_loading, true);
                    view_download.setVisibility(View.VISIBLE);
                    GlideApp.with(Utils.getApp().getApplicationContext())
                            .load(R.mipmap.mip_event_download)
                            .into(view_download);
                }
            }
        }
    }
}
