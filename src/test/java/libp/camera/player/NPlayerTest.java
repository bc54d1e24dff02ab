/*
 * Exercises NPlayer for device T200 under Robolectric. Before each test an H.264 encoder is
 * registered and a player is created; after each test the player is released. Live view must reach
 * status 5 before recording or a snapshot can work. SD card records put into PlaybackFileList are
 * queried by date and type, paged, downloaded and played back. User data is sent through a local
 * StubServer, and its answer reaches both the callback and the live listener. The waits go through
 * NIotTest.await, which runs the main looper.
 */
package libp.camera.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.blankj.utilcode.util.Utils;
import com.fenrevo.iotvideo.iotvideoplayer.player.PlaybackFileList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import libp.camera.http.UtilHttp;
import libp.camera.player.data.PlayBackData;
import libp.camera.player.listener.OnLiveStatusListener;
import libp.camera.player.listener.OnPlayBackStatusListener;
import libp.camera.player.listener.OnRecordListener;
import libp.camera.player.utils.SDVideoDownObserver;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilTime;
import stub.server.Account;
import stub.server.DeviceEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NPlayerTest {

    private NPlayer player;

    @Before
    public void aPlayerOfATVersion1Camera() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Robolectric's stand-in for the phone's H.264 encoder: it passes the pictures through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(640 * 360 * 2, 640 * 360 * 2, (in, out) -> out.put(in)));
        player = new NPlayer(RuntimeEnvironment.getApplication());
        // Binds the player to tid T200 of product P1; every test here works with that tid.
        player.initPlayer(1, "T200", "P1", 1);
    }

    @After
    public void releaseThePlayer() {
        player.release();
    }

    /**
     * Starts live view and waits until the listener has seen status 5, then checks that
     * isLivePlaying agrees.
     */
    private void startLive() throws InterruptedException {
        AtomicInteger status = new AtomicInteger();
        player.setOnLiveStatusListener(new OnLiveStatusListener() {
            @Override
            public void onStatus(int s) {
                status.set(s);
            }

            @Override
            public void onError(int code) {
            }
        });
        player.startLive();
        NIotTest.await(() -> status.get() == 5);
        assertTrue(player.isLivePlaying());
    }

    @Test
    public void recordsTheLivePictureToAnMp4AndStops() throws Exception {
        startLive();
        AtomicReference<Long> duration = new AtomicReference<>();
        AtomicReference<Integer> stopped = new AtomicReference<>();
        // startRecord returns true once recording has begun. A first onRecordTime shows that
        // frames are being written.
        assertTrue(player.startRecord(UtilFile.getSavePath(), "1_2_3.record.mp4", new OnRecordListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onRecordTime(long time) {
                duration.set(time);
            }

            @Override
            public void onStopRecord(int code) {
                stopped.set(code);
            }
        }));
        NIotTest.await(() -> duration.get() != null);
        assertTrue(player.isLiveRecording());

        // With true, onStopRecord is called before stopRecord returns, as the check of code 0
        // right after it shows.
        player.stopRecord(true);
        assertEquals(Integer.valueOf(0), stopped.get());
        assertFalse(player.isRecording());
        assertTrue(new File(UtilFile.getSavePath(), "1_2_3.record.mp4").length() > 0);
    }

    @Test
    public void snapshotsThePictureToAFile() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        String path = UtilConst.SNAPSHOT_DIR + File.separator + "cover.jpg";
        // Before live view there is no picture, and the callback runs at once with -1.
        player.snapshot(path, (c, msg) -> code.set(c));
        assertEquals(Integer.valueOf(-1), code.get());

        startLive();
        // Reset so that the wait below sees only the second callback.
        code.set(null);
        player.snapshot(path, (c, msg) -> code.set(c));
        NIotTest.await(() -> code.get() != null);
        assertEquals(Integer.valueOf(0), code.get());
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void queriesTheSdCardsRecordsAndDownloadsOne() throws Exception {
        // The first element of getDayRange is the day's start in milliseconds.
        long day = UtilTime.getDayRange("2024.05.01")[0];
        long nextDay = UtilTime.getDayRange("2024.05.02")[0];
        // Two records on 1 May and one 70000-byte record on 2 May, so the date query finds both
        // days.
        PlaybackFileList.putFile("T200", day + 1000, day + 61000, "PIR", new byte[]{1, 2});
        PlaybackFileList.putFile("T200", day + 70000, day + 90000, "KEY", new byte[]{3});
        byte[] video = new byte[70000];
        Arrays.fill(video, (byte) 7);
        PlaybackFileList.putFile("T200", nextDay + 5000, nextDay + 9000, "PIR", video);

        NIotTest.Result<ArrayList<String>> dates = new NIotTest.Result<>();
        player.querySdDates(0, nextDay + 86400000L, 0, 1000, Locale.ENGLISH, dates);
        assertEquals(Arrays.asList("2024.05.01", "2024.05.02"), dates.get());

        NIotTest.Result<ArrayList<PlayBackData>> pir = new NIotTest.Result<>();
        // The filter "pir" matches the stored "PIR" records across both days: 2 results, with the
        // 2 May one first, so results run newest first.
        player.querySdRecords(day, nextDay + 86399999L, 0, 50, "pir", pir);
        assertEquals(2, pir.get().size());
        assertEquals(nextDay + 5000, pir.get().get(0).getStartTime());

        NIotTest.Result<ArrayList<PlayBackData>> secondPage = new NIotTest.Result<>();
        // Page 1 with size 1 over 1 May alone: newest first, page 0 holds the KEY record and page
        // 1 holds the PIR one.
        player.querySdRecords(day, day + 86399999L, 1, 1, "", secondPage);
        assertEquals(1, secondPage.get().size());
        assertEquals("PIR", secondPage.get().get(0).getRecordType());

        File saved = new File(UtilFile.getSavePath(), "download.sd.mp4");
        AtomicBoolean done = new AtomicBoolean();
        // Downloads the first PIR result, the 70000-byte record of 2 May, through a temporary file
        // into the final file. onNext(true) reports it saved.
        player.startSdDownload(new SDVideoDownObserver(saved, new File(UtilFile.getSavePath(), "download.tmp"), pir.get().get(0)) {
            @Override
            public void onNext(Boolean isSaved) {
                done.set(isSaved);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        NIotTest.await(done::get);
        // Byte-for-byte equality shows the whole record came through.
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void playsAnSdRecordingToItsEnd() throws Exception {
        long start = UtilTime.getDayRange("2024.06.01")[0];
        PlaybackFileList.putFile("T200", start, start + 1000, "LIVE", new byte[]{1});
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        AtomicLong playTime = new AtomicLong();
        AtomicLong finished = new AtomicLong(-1);
        AtomicReference<Integer> error = new AtomicReference<>();
        player.initPlayback();
        player.setOnPlayBackStatusListener(new OnPlayBackStatusListener() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }

            @Override
            public void onError(int code) {
                error.set(code);
            }

            @Override
            public void onPlayTime(long time) {
                playTime.set(time);
            }

            @Override
            public void onFileFinish(long time) {
                finished.set(time);
            }
        });
        // Plays the one-second record from its start. Statuses 2 and then 5 follow, the play time
        // reaches start + 1000, and onFileFinish reports the file's start.
        player.startPlayBack(start, 500, new PlayBackData(start, start + 1000, "LIVE"));
        NIotTest.await(() -> finished.get() == start);
        assertEquals(Arrays.asList(2, 5), statuses);
        assertEquals(start + 1000, playTime.get());
        assertFalse(player.isPlaybackPlaying());

        // a recording that is not on the card
        player.startPlayBack(start + 5000, 0, new PlayBackData(start + 5000, start + 6000, "PIR"));
        // A record missing from the card is reported to onError as -1 before startPlayBack
        // returns.
        assertEquals(Integer.valueOf(-1), error.get());
    }

    @Test
    public void sendsUserDataAndHandsOnTheCamerasAnswer() throws Exception {
        // Starts its own server because user data goes through the HTTP API. The finally block
        // clears the property and stops the server even if an assert fails.
        StubServer server = StubServer.start(0);
        try {
            System.setProperty("iotview.server", server.address());
            Account account = server.addAccount();
            account.token = "token-3";
            UtilHttp.getInstance().setUserToken(account.token);
            server.area(DeviceEndpoints.class).addDevice(account, "T200", "P1", "N200");
            AtomicReference<String> pushed = new AtomicReference<>();
            player.setOnLiveStatusListener(new OnLiveStatusListener() {
                @Override
                public void onStatus(int status) {
                }

                @Override
                public void onError(int code) {
                }

                @Override
                public void onUserData(String data) {
                    pushed.set(data);
                }
            });
            AtomicReference<String> answer = new AtomicReference<>();
            // sendUserData returns 0 once the data is sent. The answer adds result 0 to the data
            // sent and reaches both the callback and onUserData.
            assertEquals(0, player.sendUserData("{\"data\":{\"zoom\":101}}", (code, msg) -> answer.set(code + " " + msg)));
            NIotTest.await(() -> answer.get() != null);
            assertEquals("0 {\"data\":{\"zoom\":101},\"result\":0}", answer.get());
            assertEquals("{\"data\":{\"zoom\":101},\"result\":0}", pushed.get());
        } finally {
            System.clearProperty("iotview.server");
            server.stop();
        }
    }
}
