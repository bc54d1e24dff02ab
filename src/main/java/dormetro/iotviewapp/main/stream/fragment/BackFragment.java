/*
 * Shows a device's recorded playback list and lets the user select, download, delete and play its
 * items. Cloud recordings appear in a single-column list and SD-card recordings in a two-column
 * grid, depending on which adapter the constructor receives. initView reads the user id and device
 * from the host StreamAct or SplicingAct, wires row and edit-bar clicks, and posts the adapter
 * onto the RecyclerView. Row clicks and the edit bar lead into downloadClouds, downloadSdVideo and
 * deleteClouds, while playback, emptying the list and SD downloads are handed back to the host
 * activity. Cloud downloads run as one batch counted in curDownCount and successDownCount. The
 * select-all checkbox and the per-row checks are kept in step by detaching checkedListener
 * whenever the code sets the box itself.
 */
package dormetro.iotviewapp.main.stream.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NCloud;
import libp.camera.player.data.CloudData;
import libp.camera.player.data.PlayBackData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.utils.SDVideoDownObserver;
import libp.camera.player.utils.VideoDownUtil;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilThreadPool;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;
import libp.camera.ui.ViewTriangle;

import me.jessyan.autosize.AutoSize;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragBackBinding;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter;
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter;

import talteto.iotview.com.ComAdp;
import talteto.iotview.com.ComBindFrag;

public class BackFragment extends ComBindFrag<MasterFragBackBinding> {

    /**
     * Built lazily on first use by showLoadingDialog and reused afterwards.
     */
    private DialogLoading loadingDialog;

    /**
     * Must be a BackCloudAdapter or a BackSDAdapter: every branch tests for the cloud type and
     * casts anything else to BackSDAdapter.
     */
    private ComAdp adapter;

    /**
     * Typed alias of adapter set in initView when it is a cloud adapter; it stays null on the SD
     * page.
     */
    private BackCloudAdapter cloudAdapter;

    /**
     * Typed alias of adapter set in initView for the SD page; it stays null on the cloud page.
     */
    private BackSDAdapter sdAdapter;

    /**
     * Copied from the host activity in initView; it goes into saved file names and into the
     * message-delete request.
     */
    private long userId;

    /**
     * Taken from the host activity in initView; its device id, tid and version feed file names and
     * the NCloud calls.
     */
    private UserDevice userDevice;

    private boolean selectable = false;

    /**
     * Set to true when the edit bar opens and to false when it is cancelled.
     */
    private boolean editing = false;

    /** Whether the page's list has been loaded once since the screen opened. */
    private boolean loaded = false;

    /**
     * -1 means no cloud download batch is running. downloadClouds sets both to 0, every item then
     * adds one to curDownCount, and both return to -1 once curDownCount equals the batch size.
     */
    private int curDownCount = -1, successDownCount = -1;

    /**
     * Kept so that code which sets the select-all box itself can detach this listener and then
     * attach it again.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Leaves adapter null, so initView returns before wiring anything.
     */
    public BackFragment() {
    }

    /**
     * The adapter passed here decides whether the page shows cloud or SD recordings.
     */
    public BackFragment(ComAdp adapter) {
        this.adapter = adapter;
    }

    /**
     * Handles taps on the four child views registered in initView for a cloud row. The activity
     * argument is the host captured in initView.
     */
    private void onCloudItemClick(Activity activity, BaseQuickAdapter adapter, View view,
                                  int index) {
        List<CloudData> cloudList = cloudAdapter.getData();
        // Guards against a stale position, for example a tap that arrives after the list has
        // shrunk.
        if (cloudList.size() == 0 || index >= cloudList.size()) {
            return;
        }
        CloudData cloudData = cloudList.get(index);
        int viewId = view.getId();
        // Toggling one row recomputes select-all. With three rows where two are checked, checking
        // the third makes allCheck true and ticks the box.
        if (viewId == R.id.iv_rv_cloud_check) {
            // check
            cloudData.isChecked = !cloudData.isChecked;
            ((ImageView) view).setImageResource(cloudData.isChecked ?
                    R.drawable.vector_item_select : R.drawable.vector_item_select_normal);
            boolean allCheck = true;
            for (CloudData cloud : cloudList) {
                if (!cloud.isChecked) {
                    allCheck = false;
                    break;
                }
            }
            // The listener is detached so that setting the box does not trigger onSelectAllChanged
            // and overwrite every row's check.
            binding.cbSelectAll.setOnCheckedChangeListener(null);
            binding.cbSelectAll.setChecked(allCheck);
            binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
        } else if (viewId == R.id.cl_rv_cloud) {
            // play
            if (activity instanceof StreamAct) {
                ((StreamAct) getActivity()).onTabSwitched(index);
            } else if (activity instanceof SplicingAct) {
                ((SplicingAct) getActivity()).seekToPosition(index);
            }
        } else if (viewId == R.id.v_rv_cloud_download) {
            // download
            if (curDownCount != -1) {
                // A batch is still running, so a new single download is refused until curDownCount
                // returns to -1.
                UtilToast.show(getString(R.string.downloading));
                return;
            }
            // A single row is downloaded as a batch of one, so completion is reached when
            // curDownCount hits 1.
            List<CloudData> select = new ArrayList<>();
            select.add(cloudData);
            downloadClouds(cloudList, select);
        } else if (viewId == R.id.v_rv_cloud_delete) {
            // delete
            List<CloudData> deleteSelect = new ArrayList<>();
            // A single row is deleted through the same path as a multi-row delete.
            deleteSelect.add(cloudData);
            deleteClouds(cloudList, deleteSelect);
        }
    }

    /**
     * Handles the check box and the download triangle of an SD grid cell.
     */
    private void onSdItemClick(BaseQuickAdapter adapter, View view, int index) {
        List<PlayBackData> sdList = sdAdapter.getData();
        if (sdList.size() == 0 || index >= sdList.size()) {
            return;
        }
        PlayBackData backData = sdList.get(index);
        int viewId = view.getId();
        if (viewId == R.id.iv_rv_sd_check) {
            // check
            backData.setChecked(!backData.isChecked());
            ((ImageView) view).setImageResource(backData.isChecked() ?
                    R.drawable.vector_item_select : R.drawable.vector_item_select_normal);
            // Same select-all recomputation as for cloud rows.
            boolean allCheck = true;
            for (PlayBackData data : sdList) {
                if (!data.isChecked()) {
                    allCheck = false;
                    break;
                }
            }
            binding.cbSelectAll.setOnCheckedChangeListener(null);
            binding.cbSelectAll.setChecked(allCheck);
            binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
        } else if (viewId == R.id.vt_rv_sd_download) {
            // download
            downloadSdVideo(sdAdapter, backData, index);
        }
    }

    /**
     * Runs only when the user toggles select-all, because every programmatic change detaches this
     * listener first. It copies the new state to every row and rebinds them all.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter instanceof BackCloudAdapter) {
            List<CloudData> cloudList = cloudAdapter.getData();
            // An empty list leaves the box checked but changes nothing else.
            if (cloudList.size() == 0) {
                return;
            }
            for (CloudData cloudData : cloudList) {
                cloudData.isChecked = isChecked;
            }
            cloudAdapter.notifyItemRangeChanged(0, cloudList.size());
        } else {
            List<PlayBackData> sdList = sdAdapter.getData();
            if (sdList.size() == 0) {
                return;
            }
            for (PlayBackData backData : sdList) {
                backData.setChecked(isChecked);
            }
            sdAdapter.notifyItemRangeChanged(0, sdList.size());
        }
    }

    /**
     * Skipped once the view binding is gone, since the row can no longer be shown.
     */
    private void showItemMessage(String msg, int index) {
        if (binding == null) {
            return;
        }
        adapter.showEmptyView(msg, index);
    }

    /**
     * doOnSubscribe sits before subscribeOn in the chain, so this runs on the executor thread. The
     * row update is therefore moved to the UI thread.
     */
    private void onDownloadSubscribed(int index, Disposable d) {
        ThreadUtils.runOnUiThread(() -> markCloudDownloading(index));
    }

    /**
     * Called on the main thread with the single result of one item's m3u8 download. A non-empty
     * path counts as a success. Example: with 3 items where two paths are non-empty, the third
     * call makes curDownCount 3 and the toast reports 2.
     */
    private void onDownloadProgress(int totalCount, String filePath) {
        if (binding == null) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            successDownCount++;
        }
        curDownCount++;
        UtilLog.debug(BackFragment.class.getName(),
                " downM3U8Video curDownCount : " + curDownCount + " , totalCount : " + totalCount + " , successDownCount : " + successDownCount);
        // The last item of the batch has arrived: report the count, mark the batch idle and clear
        // all checks and the select-all box.
        if (curDownCount == totalCount) {
            UtilToast.show(String.format(Locale.ENGLISH,
                    Utils.getApp().getString(R.string.download_clouds_success),
                    successDownCount));
            curDownCount = -1;
            successDownCount = -1;
            if (adapter instanceof BackCloudAdapter) {
                List<CloudData> cloudList = ((BackCloudAdapter) adapter).getData();
                for (CloudData data : cloudList) {
                    data.isChecked = false;
                }
            }
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
            binding.cbSelectAll.setOnCheckedChangeListener(null);
            binding.cbSelectAll.setChecked(false);
            binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
        }
    }

    /**
     * Shows the downloading icon on the row and disables its download target so the row can't be
     * tapped again.
     */
    private void markCloudDownloading(int index) {
        if (binding == null) {
            return;
        }
        ImageView imageView = (ImageView) adapter.getViewByPosition(index,
                R.id.iv_rv_cloud_download);
        // getViewByPosition gives null when the row has no bound view, for example when it is off
        // screen, so both lookups are null-checked.
        if (imageView != null) {
            imageView.setImageResource(R.mipmap.mip_cloud_downloading);
        }
        View rootView = adapter.getViewByPosition(index, R.id.v_rv_cloud_download);
        if (rootView != null) {
            rootView.setEnabled(false);
        }
    }

    /**
     * Runs on the thread-pool executor. downloadM3u8Video blocks until it returns a file path,
     * which is emitted once before the stream completes.
     */
    private void fetchM3u8Url(int index, String url, long startTime,
                              ObservableEmitter<String> emitter) {
        UtilLog.debug(BackFragment.class.getName(),
                " downM3U8Video position : " + index);
        String filePath = VideoDownUtil.getInstance().downloadM3u8Video(url, userId,
                userDevice.device.getId(), startTime);
        emitter.onNext(filePath);
        emitter.onComplete();
    }

    /**
     * Counts one item of the current cloud batch. totalCount is the batch size, so every item must
     * reach this method exactly once, either directly or through the observable, or the batch
     * never ends.
     */
    private void downloadVideo(int index, String url, long startTime,
                               int totalCount) {
        if (binding == null) {
            return;
        }
        // An empty url means the item is already handled or has no address. It is counted here
        // without adding to successDownCount, and the batch is finished if it is the last one.
        if (TextUtils.isEmpty(url)) {
            // nothing to download for this item, only count it
            curDownCount = curDownCount + 1;
            if (curDownCount == totalCount) {
                UtilToast.show(String.format(Locale.ENGLISH, getString(R.string.download_clouds_success), successDownCount));
                curDownCount = -1;
                successDownCount = -1;
                if (adapter instanceof BackCloudAdapter) {
                    List<CloudData> cloudList = ((BackCloudAdapter) adapter).getData();
                    for (CloudData data : cloudList) {
                        data.isChecked = false;
                    }
                }
                adapter.notifyItemRangeChanged(0, adapter.getData().size());
                binding.cbSelectAll.setOnCheckedChangeListener(null);
                binding.cbSelectAll.setChecked(false);
                binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
            }
            return;
        }
        // Builds the download stream: the work runs on the shared executor and the result is
        // delivered on the main thread.
        Observable<String> cloudObs =
                Observable.create((ObservableOnSubscribe<String>) emitter ->
                                fetchM3u8Url(index, url, startTime, emitter))
                        .doOnSubscribe(d -> onDownloadSubscribed(index, d))
                        .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread());
        // Subscribing the ReplaySubject starts the download at once. It also keeps the emitted
        // path, so the subscriber added next still receives it and can be disposed together with
        // the fragment's other subscriptions.
        ReplaySubject<String> downloadSubject = ReplaySubject.create();
        cloudObs.subscribe(downloadSubject);
        disposables.add(downloadSubject
                .subscribe(filePath -> onDownloadProgress(totalCount, filePath)));
    }

    /**
     * Starts a cloud batch for selectList. The size of selectList is passed to every downloadVideo
     * call as the total count, and index is the item's position in the full list for the row icon.
     */
    private void downloadClouds(List<CloudData> cloudList,
                                List<CloudData> selectList) {
        // Marks the batch as running. Both tap handlers refuse a new download while curDownCount
        // is not -1.
        curDownCount = 0;
        successDownCount = 0;
        UtilToast.show(getString(R.string.download_start));
        for (CloudData chooseData : selectList) {
            int index = cloudList.indexOf(chooseData);
            // Final file path, for example savePath/12_34_1000.ts.mp4 for user 12, device 34 and
            // start time 1000.
            String ts = String.format(Locale.ENGLISH,
                    "%s%s%d_%d_%d%s",
                    UtilFile.getSavePath(),
                    File.separator,
                    userId,
                    userDevice.device.getId(),
                    chooseData.startTime,
                    ".ts.mp4");
            // The file is already saved: it counts as a success without downloading again.
            if (new File(ts).exists()) {
                successDownCount++;
                downloadVideo(index, "", chooseData.startTime, selectList.size());
                continue;
            }
            // Per-item temporary folder, for example savePath/m3u8_temp/12_34_1000_0.
            String tempDir = String.format(Locale.ENGLISH,
                    "%s%sm3u8_temp%s%d_%d_%d_%d",
                    UtilFile.getSavePath(),
                    File.separator,
                    File.separator,
                    userId,
                    userDevice.device.getId(),
                    chooseData.startTime,
                    0);
            // An existing temporary folder makes the item count as done without a success and
            // without a new download.
            if (new File(tempDir).exists()) {
                downloadVideo(index, "", chooseData.startTime, selectList.size());
                continue;
            }
            // Without a cached m3u8 address one is requested first. Both callbacks still call
            // downloadVideo so the item is counted even when no address comes back.
            if (TextUtils.isEmpty(chooseData.m3u8Url)) {
                NCloud.getVideoPlayAddress(userDevice.device.getTid(), chooseData.startTime, chooseData.endTime, chooseData.videoURL, new OnResult1Listener<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        if (binding == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(s)) {
                            // The fetched address is cached on the row so a later download can
                            // skip this request.
                            chooseData.m3u8Url = s;
                        }
                        downloadVideo(index, chooseData.m3u8Url, chooseData.startTime,
                                selectList.size());
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (binding == null) {
                            return;
                        }
                        // On error the url may still be empty, in which case downloadVideo only
                        // counts the item.
                        downloadVideo(index, chooseData.m3u8Url, chooseData.startTime,
                                selectList.size());
                        UtilLog.error(BackFragment.class.getName(), "getVideoPlayAddress error : " + i + " , msg \uff1a " + s);
                    }
                }, userDevice.device.getTVersion());
            } else {
                downloadVideo(index, chooseData.m3u8Url, chooseData.startTime, selectList.size());
            }
        }
    }

    /**
     * Starts one SD-card recording download unless its final .sd.mp4 file or its sd_temp folder
     * already exists. In either of those cases the tap does nothing.
     */
    private void downloadSdVideo(BackSDAdapter adapter, PlayBackData backData, int index) {
        String mp4 = String.format(Locale.ENGLISH,
                "%s%s%d_%d_%d%s",
                UtilFile.getSavePath(),
                File.separator,
                userId, userDevice.device.getId(),
                backData.getStartTime(),
                ".sd.mp4");
        File mp4File = new File(mp4);
        if (!mp4File.exists()) {
            String tempPath = String.format(Locale.ENGLISH, "%s%ssd_temp%s%d_%d_%d_%d", UtilFile.getSavePath(), File.separator, File.separator, userId, userDevice.device.getId(), backData.getStartTime(), 0);
            File tempDir = new File(tempPath);
            // The temporary folder is created before the download starts, so another tap on the
            // same cell meets the exists check and starts nothing.
            if (!tempDir.exists()) {
                // download
                FileUtils.createOrExistsDir(tempDir);
                // The cell's triangle is disabled and recoloured with the adapter's downloading
                // bitmap while the transfer runs. It is skipped when the cell has no bound view.
                ViewTriangle triangle =
                        (ViewTriangle) adapter.getViewByPosition(index, R.id.vt_rv_sd_download);
                if (triangle != null) {
                    triangle.setEnabled(false);
                    triangle.setColor(ResourcesCompat.getColor(getResources(),
                            R.color.ffffd000, null));
                    triangle.setBitmap(adapter.getDownloadingBitmap());
                }
                // start download
                SDVideoDownObserver observer =
                        new SDVideoDownObserver(mp4File, tempDir, backData) {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(Boolean saveOK) {
                                // Rebinding the cell lets the adapter redraw it from its own state
                                // once saving reports back.
                                if (binding == null) {
                                    return;
                                }
                                UtilLog.debug("NPlayer",
                                        "SDVideoDownObserver onNext " + saveOK);
                                adapter.notifyItemChanged(index);
                            }

                            @Override
                            public void onError(Throwable e) {
                                UtilLog.debug("NPlayer",
                                        "SDVideoDownObserver onError " + e);
                                adapter.notifyItemChanged(index);
                            }
                        };
                // Tracked with the fragment's disposables. The actual transfer is run by the host
                // activity's player.
                disposables.add(observer);
                FragmentActivity activity = getActivity();
                if (activity instanceof StreamAct) {
                    ((StreamAct) getActivity()).getNPlayer().startSdDownload(observer);
                } else if (activity instanceof SplicingAct) {
                    ((SplicingAct) getActivity()).getNPlayer().startSdDownload(observer);
                }
            }
        }
    }

    /**
     * Replaces the list with a "no recordings" view whose text and image both call listener, and
     * first collapses the edit bar.
     */
    public void showEmptyView(String msg, View.OnClickListener listener) {
        setEditLayout(true);
        // Inflated with the application context and no parent, because setEmptyView attaches the
        // view to the adapter.
        View emptyView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.master_layout_no_cloud, null);
        TextView txt = emptyView.findViewById(R.id.tv_no_cloud);
        txt.setText(msg);
        txt.setOnClickListener(listener);
        emptyView.findViewById(R.id.iv_no_cloud).setOnClickListener(listener);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Posting queues the message behind any runnable already waiting on rvBack. When called after
     * initView, that includes the adapter binding, so the message reaches an attached adapter.
     */
    public void showCloudError(String msg, int index) {
        setEditLayout(true);
        binding.rvBack.post(() -> showItemMessage(msg, index));
    }

    /**
     * The dialog is created once, cannot be cancelled by the user, and is not shown twice if
     * already visible.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(getActivity()).setMessage(getString(R.string.loading)).setCancelable(false).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Deletes the chosen cloud events on the device service and, after success, removes them from
     * the server messages and from the list. allCloud is the adapter's own data list, so it is
     * edited in place and then the adapter is notified.
     */
    private void deleteClouds(final List<CloudData> allCloud, List<CloudData> deleteLis) {
        showLoadingDialog();
        NCloud.deleteEvents(userDevice.device.getTid(), deleteLis, new OnResult1Listener<Integer>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Integer result) {
                // A non-zero result is treated as a failed delete and leaves the list unchanged.
                if (result != 0) {
                    dismissLoadingDialog();
                    UtilToast.show(getString(R.string.delete_faled));
                    return;
                }
                // The server is told to drop the matching messages. The body is a JSON array of
                // uid, did and createDate entries, placed under the key deleteStr, turned into
                // JSON, AES-encrypted and wrapped, and then sent with 1 passed to
                // subscribeWithRetry.
                try {
                    HttpObserver httpObserver = new HttpObserver(getActivity(), false) {
                        @Override
                        public void onNext(HttpBody body) {
                            super.onNext(body);
                            // A -401 reply is left to the HttpObserver base class and is not
                            // logged here.
                            if (body.code == -401) {
                                return;
                            }
                            UtilLog.debug(BackFragment.class.getName(), " http deleteDevMesss : " + body.code);
                        }
                    };
                    disposables.add(httpObserver);
                    JSONArray array = new JSONArray();
                    for (CloudData data : deleteLis) {
                        JSONObject object = new JSONObject();
                        object.put("uid", userId);
                        object.put("did", userDevice.device.getId());
                        object.put("createDate", data.startTime);
                        array.put(object);
                    }
                    HashMap<String, String> deleteMap = new HashMap<>();
                    deleteMap.put("deleteStr", array.toString());
                    String deleteStr = UtilAes.encrypt(UtilGson.toJson(deleteMap));
                    UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().deleteDevMessages(UtilHttp.getInstance().wrapData(deleteStr)), httpObserver, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (binding == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                // Deleting every item tells the host activity to close playback or reload the
                // cloud dates.
                if (allCloud.size() == deleteLis.size()) {
                    if (activity instanceof StreamAct) {
                        ((StreamAct) getActivity()).finishPlayback();
                    } else if (activity instanceof SplicingAct) {
                        ((SplicingAct) getActivity()).requestCloudDate();
                    }
                }
                dismissLoadingDialog();
                UtilToast.show(getString(R.string.delete_success));
                // The position is read before removal, because indexOf returns -1 once the item is
                // gone.
                int selectIndex = 0;
                if (deleteLis.size() == 1) {
                    CloudData deleteCloudData = deleteLis.get(0);
                    selectIndex = allCloud.indexOf(deleteCloudData);
                }
                for (CloudData deleteData : deleteLis) {
                    allCloud.remove(deleteData);
                }
                if (allCloud.size() == 0) {
                    if (activity instanceof StreamAct) {
                        ((StreamAct) getActivity()).resetRecordList();
                    } else if (activity instanceof SplicingAct) {
                        ((SplicingAct) getActivity()).clearCloudData();
                    }
                } else {
                    // A single removal animates that one row, while a multi-row delete redraws the
                    // whole list.
                    if (deleteLis.size() == 1) {
                        adapter.notifyItemRemoved(selectIndex);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                binding.cbSelectAll.setOnCheckedChangeListener(null);
                binding.cbSelectAll.setChecked(false);
                binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
            }

            @Override
            public void onError(int code, String msg) {
                if (binding == null) {
                    return;
                }
                dismissLoadingDialog();
                UtilToast.show(getString(R.string.delete_faled));
                UtilLog.error(BackFragment.class.getName(), " deleteEventsWithStartTime var1 : " + code + " , var2 : " + msg);
            }
        }, userDevice.device.getTVersion());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * With isEmpty true, the edit button is hidden and the edit bar is pinned with its bottom on
     * the parent's top, so it sits above the visible area. The refresh layout is tied below the
     * gone edit button, and edit mode and select-all are cleared.
     */
    public void setEditLayout(boolean isEmpty) {
        if (isEmpty) {
            binding.tvRvBackEdit.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams rvLp = (ConstraintLayout.LayoutParams) binding.clRvBackEdit.getLayoutParams();
            ConstraintLayout.LayoutParams smartLp = (ConstraintLayout.LayoutParams) binding.srlBack.getLayoutParams();
            rvLp.topToTop = ConstraintSet.UNSET;
            rvLp.bottomToTop = ConstraintSet.PARENT_ID;
            binding.clRvBackEdit.setLayoutParams(rvLp);
            // ConstraintLayout treats a gone view as a point, so the list rises to where the edit
            // button was.
            smartLp.topToBottom = R.id.tv_rv_back_edit;
            binding.srlBack.setLayoutParams(smartLp);
            if (adapter instanceof BackCloudAdapter) {
                ((BackCloudAdapter) adapter).setEditMode(false);
            } else {
                ((BackSDAdapter) adapter).setEditMode(false);
            }
            binding.cbSelectAll.setOnCheckedChangeListener(null);
            binding.cbSelectAll.setChecked(false);
            binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
        } else {
            // With isEmpty false and no data, only the select-all box is cleared.
            if (adapter.getData().size() == 0) {
                binding.cbSelectAll.setOnCheckedChangeListener(null);
                binding.cbSelectAll.setChecked(false);
                binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
            }
            // When the adapter shows an empty view, the same re-anchoring happens. The edit button
            // is shown for cloud lists and hidden for SD ones.
            if (adapter.hasEmptyView()) {
                if (adapter instanceof BackCloudAdapter) {
                    binding.tvRvBackEdit.setVisibility(View.VISIBLE);
                } else {
                    binding.tvRvBackEdit.setVisibility(View.GONE);
                }
                ConstraintLayout.LayoutParams rvLp = (ConstraintLayout.LayoutParams) binding.clRvBackEdit.getLayoutParams();
                ConstraintLayout.LayoutParams smartLp = (ConstraintLayout.LayoutParams) binding.srlBack.getLayoutParams();
                rvLp.topToTop = ConstraintSet.UNSET;
                rvLp.bottomToTop = ConstraintSet.PARENT_ID;
                binding.clRvBackEdit.setLayoutParams(rvLp);
                smartLp.topToBottom = R.id.tv_rv_back_edit;
                binding.srlBack.setLayoutParams(smartLp);
            }
        }
    }

    /**
     * Reads the box itself, so it reflects both user taps and the code's own updates.
     */
    public boolean isAllChecked() {
        return binding.cbSelectAll.isChecked();
    }

    /**
     * Run through rvBack.post from initView, by which time the binding may already be gone.
     */
    private void bindRecyclerAdapter() {
        if (binding == null) {
            return;
        }
        binding.rvBack.setAdapter(adapter);
    }

    /**
     * Returns null once the view binding has been released.
     */
    public SmartRefreshLayout getRefreshLayout() {
        return binding == null ? null : binding.srlBack;
    }

    public RecyclerView getRecyclerView() {
        return binding.rvBack;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return R.layout.master_frag_back;
    }

    /**
     * Needs a host activity, a binding and an adapter, so a fragment built without an adapter
     * stops at the first check. userId and userDevice are read from the host activity before the
     * click handlers that use them are wired.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null || binding == null || adapter == null) {
            return;
        }
        if (activity instanceof StreamAct) {
            StreamAct tempActivity = (StreamAct) getActivity();
            userId = tempActivity.getCurrentUserId();
            userDevice = tempActivity.getUserDevice();
        } else if (activity instanceof SplicingAct) {
            SplicingAct tempActivity = (SplicingAct) getActivity();
            userId = tempActivity.getCurrentUserId();
            userDevice = tempActivity.getUserDevice();
        }
        checkedListener = this::onSelectAllChanged;
        binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
        // Cloud lists are a single column with four clickable child views. SD lists are a
        // two-column grid with only a check and a download target, and they hide the edit and
        // download buttons.
        if (adapter instanceof BackCloudAdapter) {
            cloudAdapter = (BackCloudAdapter) adapter;
            cloudAdapter.addChildClickViewIds(R.id.iv_rv_cloud_check,
                    R.id.cl_rv_cloud,
                    R.id.v_rv_cloud_download,
                    R.id.v_rv_cloud_delete);
            cloudAdapter.setOnItemChildClickListener((adapter, view, position) -> onCloudItemClick(activity, adapter, view, position));
            binding.rvBack.setLayoutManager(new LinearLayoutManager(Utils.getApp().getApplicationContext()));
        } else {
            binding.tvRvBackEdit.setVisibility(View.GONE);
            binding.tvRvBackDownload.setVisibility(View.GONE);
            binding.rvBack.setLayoutManager(new GridLayoutManager(Utils.getApp().getApplicationContext(), 2));
            sdAdapter = (BackSDAdapter) adapter;
            sdAdapter.addChildClickViewIds(R.id.iv_rv_sd_check, R.id.vt_rv_sd_download);
            sdAdapter.setOnItemChildClickListener((adapter, view, position) -> onSdItemClick(adapter, view, position));
        }
        // The delete button is shown only for devices whose isHost is true.
        if (userDevice.isHost()) {
            binding.tvRvBackDelete.setVisibility(View.VISIBLE);
        }
        // A ConstraintSet is cloned once and shared by all four edit-bar buttons. Each click edits
        // and reapplies this same set.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.clBack);
        View.OnClickListener clickListener = v -> onEditBarClick(constraintSet, v);
        binding.tvRvBackEdit.setOnClickListener(clickListener);
        binding.tvRvBackDownload.setOnClickListener(clickListener);
        binding.tvRvBackDelete.setOnClickListener(clickListener);
        binding.tvRvBackCancel.setOnClickListener(clickListener);
        binding.rvBack.post(this::bindRecyclerAdapter);
    }

    /**
     * Opens or closes edit mode and runs bulk download or delete. Each layout branch clears the
     * TOP and BOTTOM links before connecting new ones, because the shared set still holds the
     * links from the previous click.
     */
    private void onEditBarClick(ConstraintSet constraintSet, View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_rv_back_edit) {
            constraintSet.setVisibility(R.id.tv_rv_back_edit, ConstraintSet.GONE);
            constraintSet.clear(R.id.cl_rv_back_edit, ConstraintSet.TOP);
            constraintSet.clear(R.id.cl_rv_back_edit, ConstraintSet.BOTTOM);
            // Edit mode moves the bar to the top of the parent and places the list directly under
            // it.
            constraintSet.connect(R.id.cl_rv_back_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.clear(R.id.srl_back, ConstraintSet.TOP);
            constraintSet.clear(R.id.srl_back, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.srl_back, ConstraintSet.TOP, R.id.cl_rv_back_edit, ConstraintSet.BOTTOM);
            // beginDelayedTransition must come before applyTo so the move is animated.
            TransitionManager.beginDelayedTransition(binding.clBack);
            constraintSet.applyTo(binding.clBack);
            if (adapter instanceof BackCloudAdapter) {
                cloudAdapter.setEditMode(true);
                cloudAdapter.notifyItemRangeChanged(0, cloudAdapter.getData().size());
            } else {
                sdAdapter.setEditMode(true);
                sdAdapter.notifyItemRangeChanged(0, sdAdapter.getData().size());
            }
            editing = true;
        } else if (viewId == R.id.tv_rv_back_download) {
            if (adapter instanceof BackCloudAdapter) {
                List<CloudData> chooseCloudData = new ArrayList<>();
                List<CloudData> cloudList = cloudAdapter.getData();
                for (CloudData cloudData : cloudList) {
                    if (cloudData.isChecked) {
                        chooseCloudData.add(cloudData);
                    }
                }
                if (chooseCloudData.size() == 0) {
                    UtilToast.show(getString(R.string.no_chosen));
                    return;
                }
                if (curDownCount != -1) {
                    UtilToast.show(getString(R.string.downloading));
                    return;
                }

                downloadClouds(cloudList, chooseCloudData);
            }
        } else if (viewId == R.id.tv_rv_back_delete) {
            if (adapter instanceof BackCloudAdapter) {
                List<CloudData> chooseCloudData = new ArrayList<>();
                List<CloudData> cloudList = cloudAdapter.getData();
                for (CloudData cloudData : cloudList) {
                    if (cloudData.isChecked) {
                        chooseCloudData.add(cloudData);
                    }
                }
                if (chooseCloudData.size() == 0) {
                    UtilToast.show(getString(R.string.no_chosen));
                    return;
                }
                deleteClouds(cloudList, chooseCloudData);
            } else {
                List<PlayBackData> chooseSdData = new ArrayList<>();
                List<PlayBackData> sdList = sdAdapter.getData();
                for (PlayBackData chooseData : sdList) {
                    if (chooseData.isChecked()) {
                        chooseSdData.add(chooseData);
                    }
                }
                if (chooseSdData.size() == 0) {
                    UtilToast.show(getString(R.string.no_chosen));
                    return;
                }
            }
        } else if (viewId == R.id.tv_rv_back_cancel) {
            constraintSet.setVisibility(R.id.tv_rv_back_edit, ConstraintSet.VISIBLE);
            constraintSet.clear(R.id.cl_rv_back_edit, ConstraintSet.TOP);
            constraintSet.clear(R.id.cl_rv_back_edit, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.cl_rv_back_edit, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.clear(R.id.srl_back, ConstraintSet.TOP);
            constraintSet.clear(R.id.srl_back, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.srl_back, ConstraintSet.TOP, R.id.tv_rv_back_edit, ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition(binding.clBack);
            constraintSet.applyTo(binding.clBack);
            if (adapter instanceof BackCloudAdapter) {
                cloudAdapter.setEditMode(false);
                binding.cbSelectAll.setOnCheckedChangeListener(null);
                binding.cbSelectAll.setChecked(false);
                binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
                List<CloudData> cloudList = cloudAdapter.getData();
                for (CloudData data : cloudList) {
                    data.isChecked = false;
                }
                cloudAdapter.notifyItemRangeChanged(0, cloudList.size());
            } else {
                sdAdapter.setEditMode(false);
                binding.cbSelectAll.setOnCheckedChangeListener(null);
                binding.cbSelectAll.setChecked(false);
                binding.cbSelectAll.setOnCheckedChangeListener(checkedListener);
                List<PlayBackData> sdList = sdAdapter.getData();
                for (PlayBackData sdData : sdList) {
                    sdData.setChecked(false);
                }
                sdAdapter.notifyItemRangeChanged(0, sdList.size());
            }
            editing = false;
        }
    }

    /**
     * On rotation the AutoSize density is recomputed, with the boolean choosing whether the given
     * size is matched to the width or the height. A 1080 by 1920 portrait window has a ratio of
     * about 1.78 and uses 414 on width, while 1600 by 2000 gives 1.25 and uses 736 on height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowMetrics metrics =
                    WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(getActivity());
            int width = metrics.getBounds().width();
            float ratio = metrics.getBounds().height() * 1.0f / width;
            if (ratio < 1.5) {
                AutoSize.autoConvertDensity(getActivity(),
                        736.0f, false);
            } else {
                AutoSize.autoConvertDensity(getActivity(),
                        414.0f, true);
            }
        } else {
            AutoSize.autoConvertDensity(getActivity(),
                    736.0f, true);
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed before teardown so it is not left showing over the
        // activity.
        dismissLoadingDialog();
        UtilLog.debug(BackFragment.class.getName(), "onDestroy !!!");
        super.onDestroy();
    }
}
