/*
 * Opens SplicingAct the way the device list does, against a StubServer device of type J3C5P0, and
 * drives live view, gestures, zoom, snapshot and recording, the SD-card and cloud playback lists,
 * settings and the result returned on leaving. Setup registers a pass-through H.264 encoder with
 * ShadowMediaCodec, grants RECORD_AUDIO and reports the device's funcList and P2P info to the
 * server. Each test opens the screen through openTheSplicingView, which waits for live playback
 * and then for gesture binding. The controller it keeps is torn down in closeAndStop. newestSaved,
 * pageList and rows read the results from disk and from the screen's fragments.
 */
package dormetro.iotviewapp.main.stream;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static libp.camera.tool.ScreenLooper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrevo.iotvideo.iotvideoplayer.player.PlaybackFileList;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter;
import dormetro.iotviewapp.main.stream.fragment.BackFragment;
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting;
import libp.camera.data.data.Device;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.tool.ListedDevices;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.CloudEndpoints;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

/**
 * The splicing view (SplicingAct: two linked cameras shown as one panorama) as the device list
 * opens it, against the stand-in server and camera stream.
 */
@RunWith(RobolectricTestRunner.class)
public class SplicingActTest {

    private static final String TID = "T500";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Account account;
    private DeviceEndpoints.Device device;
    private SplicingAct screen;
    /**
     * Kept so closeAndStop can move the opened screen through pause, stop and destroy after each
     * test.
     */
    private ActivityController<SplicingAct> controller;

    @Before
    public void signedInWithASplicingCamera() throws Exception {
        Utils.init(app);
        // Robolectric's stand-in for the phone's H.264 encoder: it passes the pictures through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(640 * 360 * 2, 640 * 360 * 2, (in, out) -> out.put(in)));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = StubServer.start(0);
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000500";
        account.token = "token-500";
        UtilHttp.getInstance().setUserToken(account.token);
        device = server.area(DeviceEndpoints.class).addDevice(account, TID, "P500", "5005");
        device.devType = "J3C5P0";
        device.name = "Yard";
        JsonObject data = new JsonObject();
        // The value later asserted through getCurrentPropertyData, which shows the screen read the
        // camera's reported properties.
        data.addProperty("funcList", 0x800);
        // what a tVersion 2 camera reports for its P2P link
        data.addProperty("_sys_xp2p_info", "XP2P-" + TID);
        server.area(DeviceEndpoints.class).report(TID, data);
    }

    @After
    public void closeAndStop() {
        if (controller != null) {
            // Skipped when a test never opened the screen; closesAtOnceWithoutADevice tears down
            // its own controller.
            controller.pause().stop().destroy();
        }
        System.clearProperty("iotview.server");
        server.stop();
    }

    /** A tVersion 1 splicing camera (the IoTVideo SDK's, whose stand-in cloud holds nothing). */
    private SplicingAct openTheSplicingView() throws InterruptedException {
        Device camera = new Device();
        camera.setId(device.id);
        camera.setTid(TID);
        camera.setProductId("P500");
        // This version makes the screen take the IoTVideo path, while the cloud test passes the
        // device list's own UserDevice instead.
        camera.setTVersion(1);
        camera.setDevType("J3C5P0");
        camera.setDevName("Yard");
        UserDevice userDevice = new UserDevice();
        userDevice.device = camera;
        return openTheSplicingView(userDevice);
    }

    /** As the device list opens a splicing device (device type J3C5...). */
    private SplicingAct openTheSplicingView(UserDevice userDevice) throws InterruptedException {
        Intent intent = new Intent(app, SplicingAct.class)
                .putExtra("EXTRA_USER_ID", account.id)
                .putExtra("EXTRA_USER_DEVICE", userDevice)
                .putExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", true);
        // The controller is kept in the field so teardown can close this screen.
        controller = Robolectric.buildActivity(SplicingAct.class, intent).setup();
        screen = controller.get();
        // the loading view shown while connecting goes with the first picture
        await(() -> screen.getNPlayer().isLivePlaying()
                && screen.binding.loadingView.getVisibility() == View.GONE);
        // the gestures are bound 200 ms after the screen is created
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    private File newestSaved(String suffix) {
        // listFiles returns null when the folder is missing or unreadable; that case is treated as
        // no files.
        File[] files = new File(UtilFile.getSavePath()).listFiles((dir, name) -> name.endsWith(suffix));
        File newest = null;
        for (File file : files == null ? new File[0] : files) {
            // Keeps the file with the latest modification time, so repeated runs in the same
            // folder still find this test's file. It returns null when nothing matches.
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        // Returns the first attached fragment of the type, or null, so callers can assert that a
        // dialog is shown.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Test
    public void opensASplicingDeviceAndSeesTheStreamStart() throws Exception {
        openTheSplicingView();
        assertEquals(TID, screen.getUserDevice().device.getTid());
        // the connecting text goes with the first picture
        await(() -> screen.binding.tvLoading.getVisibility() == View.GONE);
        // the camera's properties were read once it connected
        await(() -> screen.getCurrentPropertyData() != null
                && Long.valueOf(0x800).equals(screen.getCurrentPropertyData().getFuncList()));
        // the details open below the picture
        click(screen.binding.ivDetailedOpen);
    }

    @Test
    public void closesAtOnceWithoutADevice() {
        // No extras at all: setup must already have finished the screen, and the controller is
        // still destroyed here because no field holds it.
        ActivityController<SplicingAct> bare = Robolectric.buildActivity(SplicingAct.class, new Intent(app, SplicingAct.class)).setup();
        assertTrue(bare.get().isFinishing());
        bare.pause().stop().destroy();
    }

    @Test
    public void theRockerMovesTheZoomedPicture() throws Exception {
        openTheSplicingView();
        View picture = screen.binding.player;
        // The picture is laid out at 800×250 and zoomed twice, so it has room to move. The rocker
        // is 400×400, so a touch at (200,200) is its centre.
        picture.layout(0, 0, 800, 250);
        picture.setScaleX(2f);
        picture.setScaleY(2f);
        View rocker = screen.binding.secondRocker;
        rocker.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // Dragging 180 px to the left, from x 200 to x 20, should shift the picture sideways.
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 200, 0));
        await(() -> picture.getTranslationX() != 0f);
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 200, 0));
        // let go, the picture stays
        idle();
        float released = picture.getTranslationX();
        // Real time passes, so any still-pending movement would show up as a changed translation.
        Thread.sleep(200);
        idle();
        assertEquals(released, picture.getTranslationX(), 0f);
    }

    @Test
    public void theZoomButtonsMoveBothZoomRulers() throws Exception {
        openTheSplicingView();
        // the rulers are placed once the camera's properties are read
        await(() -> screen.binding.secondZoomRuler.getCurPos() > 0);
        int before = screen.binding.secondZoomRuler.getCurPos();
        View zoomIn = screen.binding.imageEighteen;
        long now = SystemClock.uptimeMillis();
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // a lower position is a larger picture
        await(() -> screen.binding.secondZoomRuler.getCurPos() < before);
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        // The first ruler follows the second, so both end at the same position.
        assertEquals(screen.binding.secondZoomRuler.getCurPos(), screen.binding.firstZoomRuler.getCurPos());
    }

    @Test
    public void takesASnapshotAndRecords() throws Exception {
        openTheSplicingView();
        long before = System.currentTimeMillis();
        click(screen.binding.ivLiveSnap);
        // The one-second slack lets a file whose modification time is stored to the whole second
        // still count as new.
        await(() -> newestSaved(".snap.png") != null && newestSaved(".snap.png").lastModified() >= before - 1000);

        click(screen.binding.ivLiveRecord);
        await(() -> screen.getNPlayer().isLiveRecording());
        // under 3 s a recording is thrown away
        await(() -> screen.binding.tvRecordTime.getText().toString().compareTo("00:00:03") >= 0);
        click(screen.binding.ivLiveRecord);
        await(() -> !screen.getNPlayer().isLiveRecording());
        // The saved recording must exist and not be empty.
        File record = newestSaved(".record.mp4");
        assertNotNull(record);
        assertTrue(record.length() > 0);
    }

    @Test
    public void playsTheSdCardRecordingsOfADay() throws Exception {
        // getDayRange takes the day as yyyy.MM.dd and its first element is the day's start in
        // milliseconds; the SD file then runs from 60 s to 90 s after midnight.
        long day = UtilTime.getDayRange(today())[0];
        PlaybackFileList.putFile(TID, day + 60_000, day + 90_000, "PIR", new byte[]{1});
        openTheSplicingView();

        click(screen.binding.tabSd);
        // Page 1 is the SD-card list; exactly one recording must be listed before its row is
        // tapped.
        await(() -> rows(1) == 1);
        click(firstRow(1));
        await(() -> screen.getNPlayer().isPlaybackPlaying());
        // the seek bar follows the recording
        await(() -> screen.binding.seekBar.getProgress() > 0);
    }

    @Test
    public void playsTheCloudRecordingsOfADay() throws Exception {
        // Cloud times are in seconds: one hour (3600 s) after the day's start, with a 20 s event.
        long start = UtilTime.getDayRange(today())[0] / 1000 + 3600;
        server.area(CloudEndpoints.class).addEvent(TID, start, start + 20, 1, "", new byte[]{1});
        // a cloud plan; the device list gives a tVersion 2 camera, whose cloud is the server's
        ListedDevices.takeFreeTrial(device.id, TID);
        openTheSplicingView(ListedDevices.listed(account.id, TID));

        click(screen.binding.tabCloud);
        // The cloud tab is page 0 of the view pager, matching firstRow and rows.
        assertEquals(0, screen.binding.viewPager.getCurrentItem());
        await(() -> rows(0) == 1);
        // a cloud row answers on its content, inside the swipe menu
        click(firstRow(0).findViewById(R.id.cl_rv_cloud));
        await(() -> screen.binding.videoView.getVisibility() == View.VISIBLE && screen.binding.videoView.isPlaying());
    }

    @Test
    public void opensTheAllSettings() throws Exception {
        openTheSplicingView();
        // The settings are only opened once funcList is known, so the dialog has something to
        // build from.
        await(() -> screen.getCurrentPropertyData() != null && screen.getCurrentPropertyData().getFuncList() != null);
        click(screen.binding.ivSetting);
        assertNotNull(shown(DialogAllSetting.class));
    }

    @Test
    public void leavesWithTheResultTheDeviceListReads() throws Exception {
        openTheSplicingView();
        screen.setDeviceName("Garden");
        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        // The result code 3 and the extras are what the device list reads when the screen closes;
        // the renamed name is returned and no delete is flagged.
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("Garden", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_DEVICE_NAME"));
        assertNotEquals(true, shadowOf(screen).getResultIntent().getBooleanExtra("EXTRA_DELETE", false));
    }

    /** The first row of the cloud (page 0) or SD-card (page 1) list. */
    private View firstRow(int page) {
        RecyclerView list = pageList(page);
        // Measuring and laying out the list creates its view holders. Without this,
        // findViewHolderForAdapterPosition can find none.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private RecyclerView pageList(int page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackFragment && fragment.getView() != null) {
                RecyclerView list = ((BackFragment) fragment).getRecyclerView();
                // The cloud list is told apart by its BackCloudAdapter: page 0 wants that adapter
                // and page 1 wants any other. This returns null until a matching fragment has a
                // view.
                if ((list.getAdapter() instanceof BackCloudAdapter) == (page == 0)) {
                    return list;
                }
            }
        }
        return null;
    }

    private int rows(int page) {
        RecyclerView list = pageList(page);
        // the recordings only: an empty list's message also counts as an item
        return list == null || list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String today() {
        // The same yyyy.MM.dd text that UtilTime.getDayRange is given in these tests.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date());
    }
}
