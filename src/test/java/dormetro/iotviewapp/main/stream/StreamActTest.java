/*
 * Drives the camera live-view activity under Robolectric against a StubServer that each test
 * starts afresh. Setup creates a signed-in account and a device whose reported properties mark it
 * as a pan-tilt camera with one preset. Each test opens the screen through openTheLiveView, which
 * waits for the first live picture. It then clicks views and checks the player's state, files
 * written to the save folder, and the action strings the server recorded for the device. Small
 * helpers find shown fragments, preset rows and the two playback lists and their data. Teardown
 * destroys the activity before releasing NIot and stopping the server.
 */
package dormetro.iotviewapp.main.stream;

import static libp.camera.tool.ScreenLooper.idle;
import static libp.camera.tool.ScreenLooper.await;
import static libp.camera.tool.ScreenLooper.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrevo.iotvideo.iotvideoplayer.player.PlaybackFileList;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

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
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter;
import dormetro.iotviewapp.main.stream.fragment.BackFragment;
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting;
import dormetro.iotviewapp.main.ui.dialog.DialogDate;
import dormetro.iotviewapp.main.ui.dialog.DialogEvent;
import dormetro.iotviewapp.main.ui.dialog.DialogPtzCalibration;
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting;
import libp.camera.data.data.Device;
import libp.camera.data.data.UserDevice;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.player.data.CloudData;
import libp.camera.player.data.PlayBackData;
import libp.camera.player.data.PresetData;
import libp.camera.tool.ListedDevices;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.CloudEndpoints;
import stub.server.DeviceEndpoints;
import stub.server.StreamEndpoints;
import stub.server.StubServer;
import talteto.iotview.com.ui.DialogInput;

/**
 * The live view of a camera (StreamAct) as the device list opens it: the live picture, its
 * controls, the PTZ head and its presets, SD-card and cloud playback, the filters, the settings
 * dialogs and the result back to the list, against the stand-in server and camera stream.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamActTest {

    /**
     * The device's tid, shared by the server's device, the shared-preference keys, the playback
     * files and the expected download name.
     */
    private static final String TID = "T300";

    /**
     * Robolectric's application, used for contexts, permissions, popups and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setup; the fields below all refer to objects held by this server.
     */
    private StubServer server;
    private Account account;
    private DeviceEndpoints.Device device;
    /**
     * Set only by openTheLiveView; the helpers that read the screen must run after it.
     */
    private StreamAct screen;
    /**
     * Stays null until a test opens the screen, which is why teardown checks it.
     */
    private ActivityController<StreamAct> controller;

    @Before
    public void signedInWithAPtzCamera() throws Exception {
        // Gives the utilcode library its application before the screen or its helpers use it.
        Utils.init(app);
        // Robolectric's stand-in for the phone's H.264 encoder: it passes the pictures through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(640 * 360 * 2, 640 * 360 * 2, (in, out) -> out.put(in)));
        // Granted up front so no permission request stands between the speak button and talking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = StubServer.start(0);
        // The app finds the server through this system property; teardown clears it so no later
        // test sees an old address.
        System.setProperty("iotview.server", server.address());
        account = server.addAccount();
        account.phone = "13800000300";
        account.token = "token-300";
        // A JSON string holding the broker's URL, read by NIot.init below.
        account.mqttConfig = "{\"username\":\"u300\",\"password\":\"p300\",\"urls\":\"" + server.broker.url() + "\"}";
        // The same token the server issued to the account, so HTTP calls are accepted as this
        // user.
        UtilHttp.getInstance().setUserToken(account.token);
        // signed in to the device cloud, as the main screen does: the camera's reports reach the screen
        NIot.init("YOUR_APP_ID", account.phone, account.id, "", account.mqttConfig);
        // Registered under the account with tid T300 and product P300; the fields set next change
        // what the server returns for it.
        device = server.area(DeviceEndpoints.class).addDevice(account, TID, "P300", "3003");
        device.devType = "J1C1P0";
        device.name = "Porch";
        // a pan-tilt camera (0x4000) with the extra properties (0x800), one preset stored
        JsonObject data = new JsonObject();
        // 0x4000 | 0x800 = 18,432, the same value the test for the connected screen expects back
        // from getFuncList.
        data.addProperty("funcList", 0x4000 | 0x800);
        data.addProperty("PresetPos1", "Door");
        // what a tVersion 2 camera reports for its P2P link
        data.addProperty("_sys_xp2p_info", "XP2P-" + TID);
        // Stored on the server as the camera's current properties, before any screen opens.
        server.area(DeviceEndpoints.class).report(TID, data);
    }

    @After
    public void closeAndStop() {
        // Null when a test failed before opening the screen.
        if (controller != null) {
            // the player leaves the camera's stream only when the screen is destroyed
            controller.pause().stop().destroy();
        }
        // Released only after the activity is destroyed, since the screen's player used the link
        // up to then.
        NIot.release();
        System.clearProperty("iotview.server");
        server.stop();
    }

    /** A tVersion 1 camera (the IoTVideo SDK's, whose stand-in cloud holds nothing) with no cloud plan. */
    private StreamAct openTheLiveView() throws InterruptedException {
        // A bare Device with only the fields the screen reads; tVersion 1 picks the other cloud
        // path from the listed device used in some tests.
        Device camera = new Device();
        camera.setId(device.id);
        camera.setTid(TID);
        camera.setProductId("P300");
        camera.setTVersion(1);
        camera.setDevType("J1C1P0");
        camera.setDevName("Porch");
        UserDevice userDevice = new UserDevice();
        userDevice.device = camera;
        return openTheLiveView(userDevice);
    }

    /** As the device list opens it: the user, the device and the flag of the list. */
    private StreamAct openTheLiveView(UserDevice userDevice) throws InterruptedException {
        // the functions the device list read from the camera and keeps
        UtilSharedPre.putLong(TID + "_SHARE_FUNC_LIST", 0x4000 | 0x800);
        // The three extras the screen reads: the user, the device and the flag telling it the
        // device list opened it.
        Intent intent = new Intent(app, StreamAct.class)
                .putExtra("EXTRA_USER_ID", account.id)
                .putExtra("EXTRA_USER_DEVICE", userDevice)
                .putExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", true);
        // setup() takes the activity through create, start, resume and making it visible.
        controller = Robolectric.buildActivity(StreamAct.class, intent).setup();
        screen = controller.get();
        // the connecting text ends with the first picture
        await(() -> screen.getNPlayer().isLivePlaying()
                && screen.binding.tvFakeLoading.getVisibility() == View.GONE);
        return screen;
    }

    private File newestSaved(String suffix) {
        // listFiles returns null when the save folder does not exist, which the loop treats as no
        // files.
        File[] files = new File(UtilFile.getSavePath()).listFiles((dir, name) -> name.endsWith(suffix));
        File newest = null;
        // Keeps the file with the latest modification time; on a tie the first one listed wins,
        // and null is returned when nothing matches the suffix.
        for (File file : files == null ? new File[0] : files) {
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    private boolean asked(String text) {
        // A substring match on each recorded action, so the expected JSON must match the spacing
        // exactly, as in "[1, 2, 2]".
        for (String action : device.actions) {
            if (action.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        // Only the fragments added directly to the activity's manager are searched; the first
        // instance of the type is returned, or null.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Test
    public void opensTheLiveViewOfACameraAndSeesItConnect() throws Exception {
        openTheLiveView();
        // Repeats the wait in openTheLiveView; the loading view must then be gone as well.
        await(() -> screen.binding.tvFakeLoading.getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.binding.loadingView.getVisibility());
        // The viewer count text must end in ": 1" once the stream is up.
        await(() -> screen.binding.tvStreamLives.getText().toString().endsWith(": 1"));
        // the camera's properties were read once it connected
        await(() -> screen.getCurrentPropertyData() != null
                && Long.valueOf(0x4000 | 0x800).equals(screen.getCurrentPropertyData().getFuncList()));
    }

    @Test
    public void mutesTalksTakesASnapshotAndRecords() throws Exception {
        openTheLiveView();
        click(screen.binding.ivStreamLiveMute);
        // Muting changes the player's state as soon as the click is handled, so no wait is needed.
        assertTrue(screen.getNPlayer().isLiveMute());

        click(screen.binding.ivStreamLiveSpeak);
        await(() -> screen.getNPlayer().isTalking());

        // The clock before the snapshot, to tell the new file from any older one.
        long before = System.currentTimeMillis();
        click(screen.binding.ivStreamLiveSnap);
        // The 1,000 ms slack allows for a file time that is rounded down to whole seconds.
        await(() -> newestSaved(".snap.png") != null && newestSaved(".snap.png").lastModified() >= before - 1000);

        click(screen.binding.ivStreamLiveRecord);
        await(() -> screen.getNPlayer().isLiveRecording());
        // under 3 s a recording is thrown away
        await(() -> screen.binding.tvRecordTime.getText().toString().compareTo("00:00:03") >= 0);
        click(screen.binding.ivStreamLiveRecord);
        // Stopping the recording is done by the time the click returns, and the file is then on
        // disk.
        assertFalse(screen.getNPlayer().isLiveRecording());
        File record = newestSaved(".record.mp4");
        assertNotNull(record);
        assertTrue(record.length() > 0);
    }

    @Test
    public void changesTheDefinition() throws Exception {
        openTheLiveView();
        click(screen.binding.ivDefinition);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing this entry stores 1 under the definition key; the default of 0 in getInt shows
        // that a value was written.
        click(popup.getContentView().findViewById(R.id.tv_popup_sd));
        assertEquals(1, UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + TID, 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void movesThePtzHeadAndResetsIt() throws Exception {
        openTheLiveView();
        View rocker = screen.binding.vrStreamLiveShake;
        // the rocker answers once the camera's functions are read
        await(() -> screen.getCurrentPropertyData().getFuncList() != null);
        // Laid out by hand to a known 400 by 400 box, so (200, 200) is its center.
        rocker.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        // Down at the center, then a move 180 px to the left on the same row, so the drag points
        // straight left.
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 200, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 200, 0));
        // left: msg_type 4 with 1, 2, 2; the release stops the head
        await(() -> asked("\"msg_type\":\"4\",\"action\":\"2\",\"data\":[1, 2, 2]"));
        await(() -> asked("\"msg_type\":\"4\",\"action\":\"2\",\"data\":[0]"));

        // The reset button sends its own message type, unlike the moves above.
        click(screen.binding.ivPtzReset);
        await(() -> asked("\"msg_type\":\"3\""));
    }

    @Test
    public void savesTwoPresetsOnceEachRenamesGoesToAndDeletesOne() throws Exception {
        openTheLiveView();
        // The name comes from the PresetPos1 property reported in setup.
        await(() -> presetNames().equals(List.of("Door")));
        // renamed on another phone: the camera's report shows once the screen's link is up
        JsonObject renamed = new JsonObject();
        renamed.addProperty("PresetPos1", "Porch door");
        // The report is sent again on each poll, so one sent before the link is up does not leave
        // the wait hanging.
        await(() -> {
            server.area(DeviceEndpoints.class).report(TID, renamed);
            return presetNames().equals(List.of("Porch door"));
        });
        // the picture the preset is stored with: Robolectric gives the player's view no surface
        screen.getNPlayer().getRenderView().setSurfaceTexture(new android.graphics.SurfaceTexture(0));
        // Position 1 holds a preset, so the next saves take positions 2 and 3.
        savePreset(2, "Gate left");
        savePreset(3, "Mailbox");
        assertEquals(List.of("Porch door", "Gate left", "Mailbox"), presetNames());
        // the preset panel opens: the row shows the picture stored with the preset, from the server
        byte[] stored = server.area(StreamEndpoints.class).presetPictures.get(TID + "-pos-2.jpg");
        click(screen.binding.tvStreamLivePreset);
        Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The center pixel serves as a fingerprint of the stored picture, to compare with what the
        // row shows.
        int color = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Row 1 is the preset at position 2, since the rows follow the position order.
        ImageView row = presetRow(1).findViewById(R.id.iv_rv_preset_img);
        await(() -> {
            Drawable shown = row.getDrawable();
            // Glide fades in what it loaded over the empty view
            if (!(shown instanceof TransitionDrawable)) {
                return false;
            }
            // Layer 1 of the transition is the loaded image; layer 0 is what the view showed
            // before.
            Bitmap loaded = ((BitmapDrawable) ((TransitionDrawable) shown).getDrawable(1)).getBitmap();
            return loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2) == color;
        });

        // Row 0 is position 1; its edit button opens the same name dialog as a new save.
        click(presetRow(0).findViewById(R.id.iv_rv_preset_edit));
        await(() -> shown(DialogInput.class) != null && shown(DialogInput.class).isAdded());
        DialogInput input = shown(DialogInput.class);
        ((EditText) input.getView().findViewById(R.id.et_input)).setText("Front door");
        click(input.getView().findViewById(R.id.btn_confirm));
        // The new name reaches the server as the camera's PresetPos1 property.
        await(() -> "Front door".equals(device.data.get("PresetPos1").getAsString()));

        // Tapping the row itself sends the go-to message, action 2, for position 2.
        click(presetRow(1).findViewById(R.id.cl_rv_preset));
        await(() -> asked("\"msg_type\":\"1\",\"action\":\"2\",\"data\":[2]"));

        click(presetRow(1).findViewById(R.id.btn_rv_preset_del));
        // getOrDefault gives an empty set until the server records a deletion for this tid, so the
        // wait keeps polling.
        await(() -> server.area(StreamEndpoints.class).deletedPresets.getOrDefault(TID, Set.of()).contains("2"));
        // The deleted slot is left as an empty string rather than removed from the properties.
        assertEquals("", device.data.get("PresetPos2").getAsString());
        // Lets the list catch up with the deletion before its names are read.
        idle();
        assertEquals(List.of("Front door", "Mailbox"), presetNames());
    }

    @Test
    public void aZoomCameraOffersZoomAndAStepMovesTheRuler() throws Exception {
        // a camera with a long and a short lens (J4C1P0, 0x400000) whose lens zooms up to 5x, now at 1x
        device.devType = "J4C1P0";
        JsonObject lens = new JsonObject();
        // The zoom function bit is added to the pan-tilt and extra bits from setup.
        lens.addProperty("funcList", 0x4000 | 0x800 | 0x400000);
        lens.addProperty("zoomVersion", 5);
        lens.addProperty("zoomPos", 1);
        server.area(DeviceEndpoints.class).report(TID, lens);
        // Opened with the device as the server lists it for the account, not with the bare one
        // built in openTheLiveView.
        openTheLiveView(ListedDevices.listed(account.id, TID));
        await(() -> screen.binding.ivZoomIn.getVisibility() == View.VISIBLE);
        // The ruler position at 1x, the point the step is measured from.
        int before = screen.binding.zoomRuler.getCurPos();

        View zoomIn = screen.binding.ivZoomIn;
        long now = SystemClock.uptimeMillis();
        // A press that is held; the zoom request goes out while the finger is still down.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> asked("{\"data\":{\"zoom\":1}}"));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        // the camera answers where its lens stopped: 2x, a step toward the ruler's start
        await(() -> screen.binding.zoomRuler.getCurPos() == before - 10);
        // The server also holds the new lens position the camera reported.
        assertEquals(2, device.data.get("zoomPos").getAsInt());
    }

    @Test
    public void thePtzCalibrationCountsDown() throws Exception {
        openTheLiveView();
        // The calibration button works only once the camera's functions are known.
        await(() -> screen.getCurrentPropertyData() != null && screen.getCurrentPropertyData().getFuncList() != null);
        click(screen.binding.ivPtzCalibration);
        DialogPtzCalibration calibration = shown(DialogPtzCalibration.class);
        click(calibration.getView().findViewById(R.id.tv_ptz_calibration_auto));
        // The mask shows the tip, a blank line and the countdown, which starts at "300 s".
        await(() -> (app.getString(R.string.ptz_calibration_tips_1) + "\n\n300 s").equals(screen.binding.coverMask.getText().toString()));
    }

    /** The add button, the camera stores the position, the name is typed and confirmed. */
    private void savePreset(int pos, String name) throws InterruptedException {
        // The add button is disabled while an earlier save is in progress; waiting here keeps
        // saves one at a time.
        await(() -> screen.binding.ivAddPreset.isEnabled());
        click(screen.binding.ivAddPreset);
        // The store request names the position the screen picked, which must be the expected one.
        await(() -> asked("\"msg_type\":\"1\",\"action\":\"1\",\"data\":[" + pos + "]"));
        await(() -> shown(DialogInput.class) != null && shown(DialogInput.class).isAdded());
        DialogInput input = shown(DialogInput.class);
        ((EditText) input.getView().findViewById(R.id.et_input)).setText(name);
        click(input.getView().findViewById(R.id.btn_confirm));
        // the list settles once the button is given back, after the answer and the camera's report
        await(() -> name.equals(device.data.has("PresetPos" + pos) ? device.data.get("PresetPos" + pos).getAsString() : null)
                && screen.binding.ivAddPreset.isEnabled());
        // Runs what is left on the main looper so the next step sees the settled list.
        idle();
    }

    /** A row of the open preset list (which a camera's report may have bound anew), scrolled to. */
    private View presetRow(int position) throws InterruptedException {
        RecyclerView presets = screen.binding.rvStreamLivePreset;
        // (scrolled to again after a report sets the list anew)
        await(() -> {
            // Scrolled again on each poll, since a report may bind the list anew and drop the
            // holder.
            presets.scrollToPosition(position);
            return presets.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder found by the last successful poll is looked up again here.
        return presets.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> presetNames() {
        List<String> names = new ArrayList<>();
        // Null before the list is first set up, which gives an empty name list.
        RecyclerView.Adapter<?> adapter = screen.binding.rvStreamLivePreset.getAdapter();
        if (adapter != null) {
            for (Object preset : ((BaseQuickAdapter<?, ?>) adapter).getData()) {
                // The data is read from the adapter rather than from the views, so rows off screen
                // count too.
                names.add(((PresetData) preset).name);
            }
        }
        return names;
    }

    @Test
    public void theSdCardTabShowsFiltersPlaysAndDownloadsTheRecordingsOfADay() throws Exception {
        // Index 0 of the day range of today's date, used as the start of today in milliseconds.
        long day = UtilTime.getDayRange(today())[0];
        // Tomorrow on the 1st of the month, otherwise yesterday, so the other day never falls in
        // the month before.
        long otherDay = day + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 86_400_000 : -86_400_000);
        // Two files today, 60-90 s and 120-150 s after the day's start, with different event
        // types; one more on the other day.
        PlaybackFileList.putFile(TID, day + 60_000, day + 90_000, "PIR", new byte[]{1, 2});
        PlaybackFileList.putFile(TID, day + 120_000, day + 150_000, "KEY", new byte[]{3});
        PlaybackFileList.putFile(TID, otherDay + 60_000, otherDay + 90_000, "PIR", new byte[]{4});
        openTheLiveView();
        click(screen.binding.clLivePlaySd);
        // Page 1 is the SD-card tab; both of today's files must be listed.
        await(() -> screen.binding.viewPager.getCurrentItem() == 1 && sdRows() == 2);

        pickTheEvent(1);
        // Index 1 of the event dialog shows the mobile-sensor label and keeps only the PIR file at
        // 60 s.
        assertEquals(app.getString(R.string.push_type_mobile_sensor), screen.binding.tvEventType.getText().toString());
        await(() -> sdRows() == 1 && sdRow(0).getStartTime() == day + 60_000);

        // Picks the row after the shown day when the other day is tomorrow, the one before when it
        // is yesterday.
        pickTheDayBeside(otherDay > day);
        await(() -> sdRows() == 1 && sdRow(0).getStartTime() == otherDay + 60_000);

        // Plays the only file of the other day.
        click(firstRow(1));
        await(() -> screen.getNPlayer().isPlaybackPlaying());
        assertEquals(View.VISIBLE, screen.binding.player.getVisibility());
        // Pausing stops playback by the time the click returns.
        click(screen.binding.ivPlayPause);
        assertFalse(screen.getNPlayer().isPlaybackPlaying());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(screen.binding.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(screen.binding.seekBar);
        // The listener is driven by hand around the new progress, as a drag of the thumb would.
        screen.binding.seekBar.setProgress(20_000);
        seek.onStopTrackingTouch(screen.binding.seekBar);
        // Playback must resume from the new position or after it.
        await(() -> screen.getNPlayer().isPlaybackPlaying() && screen.binding.seekBar.getProgress() >= 20_000);

        click(firstRow(1).findViewById(R.id.vt_rv_sd_download));
        // The download is named from the account id, the device id and the file's start time,
        // ending in ".sd.mp4".
        File mp4 = new File(UtilFile.getSavePath(), account.id + "_" + device.id + "_" + (otherDay + 60_000) + ".sd.mp4");
        await(mp4::exists);
        // The saved bytes are exactly the ones stored for the other day's file.
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(mp4.toPath()));
    }

    @Test
    public void aCameraWithNoSdCardSaysSoOnTheSdTab() throws Exception {
        JsonObject noCard = new JsonObject();
        // Reported before the screen opens, so the first property read already carries it.
        noCard.addProperty("sdState", 0);
        server.area(DeviceEndpoints.class).report(TID, noCard);
        openTheLiveView();
        await(() -> screen.getCurrentPropertyData() != null && Long.valueOf(0).equals(screen.getCurrentPropertyData().getSdState()));
        click(screen.binding.clLivePlaySd);
        // The SD-card list's adapter, looked up after the tab is chosen.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) pageList(1)).getAdapter();
        // The empty view shows a single text whose string must be the no-SD message.
        await(() -> rows.hasEmptyView() && rows.getEmptyLayout().getChildCount() > 0
                && app.getString(R.string.no_sd).equals(((TextView) rows.getEmptyLayout().getChildAt(0)).getText().toString()));
    }

    @Test
    public void anOwnerWithACloudPlanPlaysFiltersAndDeletesTheRecordingsOfADay() throws Exception {
        // In seconds, unlike the SD-card test: the day's start in milliseconds divided by 1,000,
        // plus 3,600, so one hour in.
        long start = UtilTime.getDayRange(today())[0] / 1000 + 3600;
        // a key event on the day beside today that the date picker offers
        long otherDay = start + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 86400 : -86400);
        CloudEndpoints cloud = server.area(CloudEndpoints.class);
        // Two events today of types 1 and 16, and one type 16 event on the other day, each with
        // its own bytes.
        cloud.addEvent(TID, start, start + 20, 1, "", new byte[]{1});
        cloud.addEvent(TID, start + 600, start + 630, 16, "", new byte[]{2});
        cloud.addEvent(TID, otherDay, otherDay + 30, 16, "", new byte[]{3});
        // Gives the device the cloud plan the cloud tab needs.
        ListedDevices.takeFreeTrial(device.id, TID);
        // a tVersion 2 camera, whose cloud is the server's
        openTheLiveView(ListedDevices.listed(account.id, TID));
        click(screen.binding.clLivePlayCloud);
        // Only today's two events show at first.
        await(() -> cloudRows() == 2);
        click(firstRow(0).findViewById(R.id.cl_rv_cloud));
        // Cloud recordings play in the video view, not in the live player.
        await(() -> screen.binding.videoView.getVisibility() == View.VISIBLE && screen.binding.videoView.isPlaying());

        // Index 2 of the event dialog keeps only the type 16 event, the one starting at start +
        // 600.
        pickTheEvent(2);
        await(() -> cloudRows() == 1 && cloudRow(0).startTime == start + 600);

        pickTheDayBeside(otherDay > start);
        await(() -> cloudRows() == 1 && cloudRow(0).startTime == otherDay);

        // gone on the server (the page then shows the latest day that has recordings)
        click(firstRow(0).findViewById(R.id.v_rv_cloud_delete));
        // The server had three events; two remain.
        await(() -> cloud.events.get(TID).size() == 2);
        // The remaining ones are today's two, so the row deleted was the one on the other day.
        assertEquals(List.of(start, start + 600), cloud.events.get(TID).stream().map(event -> event.startTime).collect(Collectors.toList()));
    }

    @Test
    public void opensTheQuickAndTheAllSettings() throws Exception {
        openTheLiveView();
        await(() -> screen.getCurrentPropertyData() != null && screen.getCurrentPropertyData().getFuncList() != null);
        click(screen.binding.clStreamQuickSetting);
        DialogQuickSetting quick = shown(DialogQuickSetting.class);
        assertNotNull(quick);
        RecyclerView settings = quick.getView().findViewById(R.id.rv_quick_setting);
        // The dialog must list at least one setting for this camera.
        assertTrue(settings.getAdapter().getItemCount() > 0);
        quick.dismiss();
        // Lets the dismissal finish before the next dialog is shown.
        idle();

        click(screen.binding.ivStreamAllSetting);
        assertNotNull(shown(DialogAllSetting.class));
    }

    @Test
    public void leavesWithTheResultTheDeviceListReads() throws Exception {
        openTheLiveView();
        screen.setDeviceName("Garden");
        // Leaving through back sets the result the device list reads.
        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        // Result code 3 carries the name set above.
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("Garden", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_DEVICE_NAME"));
        // The default of false means a missing extra also passes.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("EXTRA_DELETE", false));
    }

    /** In the event dialog, the row of that index, confirmed. */
    private void pickTheEvent(int index) {
        click(screen.binding.tvEventType);
        DialogEvent events = shown(DialogEvent.class);
        RecyclerView rows = events.getView().findViewById(R.id.rv_dialog_event);
        // Measured and laid out by hand so the list creates its row holders before they are looked
        // up.
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        click(rows.findViewHolderForAdapterPosition(index).itemView);
        // The choice takes effect only on confirm.
        click(events.getView().findViewById(R.id.tv_dialog_event_confirm));
    }

    /** In the date dialog, the day after (or before) the one shown, confirmed. */
    private void pickTheDayBeside(boolean after) {
        click(screen.binding.tvDate);
        DialogDate dates = shown(DialogDate.class);
        View dayPicker = dates.getDialog().findViewById(R.id.day_picker);
        // 40 dp in pixels, taken as the height of a picker row.
        float rowHeight = 40 * app.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        // One row below the center for the next day, one above for the day before; with a 200 px
        // picker and a density of 1, "after" gives y = 140.
        float y = dayPicker.getHeight() / 2f + (after ? rowHeight : -rowHeight);
        dayPicker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, dayPicker.getWidth() / 2f, y, 0));
        dayPicker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, dayPicker.getWidth() / 2f, y, 0));
        // Confirms the day under the tap.
        click(dates.getView().findViewById(R.id.confirm_button));
    }

    /** The rows of the cloud (page 0) or SD-card (page 1) list. */
    private View firstRow(int page) {
        // Laid out on a 1000 by 2000 box so row 0 has a holder to return.
        RecyclerView list = (RecyclerView) pageList(page);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The list of the cloud (page 0) or the SD-card (page 1) playback page. */
    private View pageList(int page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackFragment && fragment.getView() != null) {
                RecyclerView list = ((BackFragment) fragment).getRecyclerView();
                // The cloud page is the one whose adapter is a BackCloudAdapter; every other page
                // with a list counts as the SD-card page.
                if ((list.getAdapter() instanceof BackCloudAdapter) == (page == 0)) {
                    return list;
                }
            }
        }
        // Null while neither page has a view, which the row counters treat as no rows.
        return null;
    }

    private static String today() {
        // The "yyyy.MM.dd" form handed to UtilTime.getDayRange; the English locale keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date());
    }

    private int sdRows() {
        RecyclerView list = (RecyclerView) pageList(1);
        // Zero until the page and its adapter exist, so polling can start before the tab is shown.
        return list == null || list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private PlayBackData sdRow(int position) {
        // Assumes the page and its adapter exist and the position is in range.
        return (PlayBackData) ((BaseQuickAdapter<?, ?>) ((RecyclerView) pageList(1)).getAdapter()).getData().get(position);
    }

    private CloudData cloudRow(int position) {
        // Each entry is a CloudData, whose startTime is in seconds, as the events were added.
        return (CloudData) ((BaseQuickAdapter<?, ?>) ((RecyclerView) pageList(0)).getAdapter()).getData().get(position);
    }

    private int cloudRows() {
        RecyclerView list = (RecyclerView) pageList(0);
        // the recordings, not the empty view (one row too)
        return list == null || list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
