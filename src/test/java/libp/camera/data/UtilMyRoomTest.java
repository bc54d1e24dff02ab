/*
 * Checks UtilMyRoom's asynchronous user and device calls against MyRoom's DAOs under Robolectric.
 * Direct DAO calls go through off(), which runs them on Schedulers.io and blocks. off() empties
 * the tables before each test and reads back what UtilMyRoom wrote. UtilMyRoom's writes return a
 * Disposable, which the test polls with await() while idling the main looper; reads hand their
 * results to callbacks that this idling runs. writesRunInTheOrderTheyAreMade and the end of
 * insertDevicesReplacesTheDeviceList pass only if writes run in the order they are issued.
 */
package libp.camera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.room.EmptyResultSetException;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserAuthConfig;

/** UtilMyRoom over Room's real SQLite: work runs on the app's pool, results on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class UtilMyRoomTest {

    @Before
    public void emptyTables() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Emptied through the DAOs directly, so each test starts with no user rows and no device
        // rows.
        off(MyRoom.instance().getDaoUser().deleteAllUser());
        off(MyRoom.instance().getDaoDevice().deleteAllDevice());
    }

    /** Room refuses the main thread, which is the test's own. */
    private static <T> T off(Single<T> single) {
        // subscribeOn moves the query to an io thread, and blockingGet waits on the test thread
        // for its value or rethrows its error.
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Runs the main looper until the check holds (a write's Disposable is disposed once it is done). */
    private static void await(Callable<Boolean> check) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds of sleep, before it
        // fails. Idling lets main-looper callbacks run, so the check sees their effects.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static List<Device> devices() {
        return off(MyRoom.instance().getDaoDevice().queryDeviceList());
    }

    private static Device device(long id, String name) {
        Device device = new Device();
        device.setId(id);
        device.setDevName(name);
        device.setDevType("J3C1");
        return device;
    }

    @Test
    public void insertUserIsReadBackBySingleUser() throws Exception {
        User user = new User();
        user.id = 7;
        user.phone = "13800000000";
        user.token = "tok";
        user.tAccessId = 99;
        user.logPush = true;
        // The method reference evaluates insertUser(user) once, so a single write starts and its
        // Disposable is the one polled.
        await(UtilMyRoom.instance().insertUser(user)::isDisposed);
        AtomicReference<User> read = new AtomicReference<>();
        // The result reaches the callback only when await idles the main looper.
        UtilMyRoom.instance().getSingleUser(read::set, t -> { });
        await(() -> read.get() != null);
        assertEquals(7, read.get().getId());
        assertEquals("13800000000", read.get().getPhone());
        assertEquals("tok", read.get().getToken());
        assertEquals(99, read.get().getTAccessId());
        assertTrue(read.get().isLogPush());
    }

    @Test
    public void singleUserOnEmptyTableEndsInTheErrorCallback() throws Exception {
        AtomicReference<User> read = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        UtilMyRoom.instance().getSingleUser(read::set, error::set);
        await(() -> error.get() != null);
        // Room's Single on an empty query ends in EmptyResultSetException, and the success
        // callback is never called.
        assertTrue(error.get() instanceof EmptyResultSetException);
        assertNull(read.get());
    }

    @Test
    public void writesRunInTheOrderTheyAreMade() throws Exception {
        // logouts and logins in turn: only the last login's user stays (five times over, as a
        // pool that loses the order keeps it now and then)
        for (int round = 0; round < 5; round++) {
            // Only the last insert's Disposable is awaited; if writes keep their order, the
            // nineteen earlier writes are done too.
            Disposable last = null;
            for (int id = 1; id <= 10; id++) {
                User user = new User();
                user.id = id;
                UtilMyRoom.instance().delAllUser();
                last = UtilMyRoom.instance().insertUser(user);
            }
            await(last::isDisposed);
            // User 10 must be the only row: deleteAllUser reports one row removed, which also
            // empties the table for the next round.
            assertEquals(10, off(MyRoom.instance().getDaoUser().querySingleUser()).getId());
            assertEquals(1, off(MyRoom.instance().getDaoUser().deleteAllUser()).intValue());
        }
    }

    @Test
    public void insertDevicesReplacesTheDeviceList() throws Exception {
        // insertDevices returns nothing the test waits on, so the list itself is polled until the
        // change shows.
        UtilMyRoom.instance().insertDevices(Arrays.asList(device(1, "a"), device(2, "b")));
        await(() -> devices().size() == 2);
        UtilMyRoom.instance().insertDevices(Arrays.asList(device(2, "b2"), device(3, "c")));
        AtomicReference<List<Device>> list = new AtomicReference<>();
        await(() -> {
            list.set(devices());
            // The second call replaces the list rather than adding to it: device 1 is gone, 2 is
            // renamed b2 and 3 is new, read in the order 2 then 3.
            return list.get().size() == 2 && list.get().get(0).getId() == 2;
        });
        assertEquals("b2", list.get().get(0).getDevName());
        assertEquals(3, list.get().get(1).getId());

        // a logout right after the login's list: no device stays
        UtilMyRoom.instance().insertDevices(Arrays.asList(device(4, "d")));
        // Device 4's insert is never awaited. Awaiting the delete, and then a delete of 99, an id
        // never inserted, leaves an empty table only if the three writes ran in the order made.
        await(UtilMyRoom.instance().delAllDevice()::isDisposed);
        await(UtilMyRoom.instance().deleteDevice(99)::isDisposed);
        assertTrue(devices().isEmpty());
    }

    @Test
    public void deleteDeviceAndUpdateDeviceChangeTheRow() throws Exception {
        // The rows are inserted directly, so only updateDevice and deleteDevice go through
        // UtilMyRoom.
        off(MyRoom.instance().getDaoDevice().insertDevices(Arrays.asList(device(1, "a"), device(2, "b"))));
        Device changed = device(2, "renamed");
        UserAuthConfig auth = new UserAuthConfig();
        auth.ptz = 1;
        changed.setAuthConfig(auth);
        // The update must store the new name and the nested auth config, both read back by id.
        await(UtilMyRoom.instance().updateDevice(changed)::isDisposed);
        Device read = off(MyRoom.instance().getDaoDevice().querySingleDevice(2));
        assertEquals("renamed", read.getDevName());
        assertEquals(1, read.getAuthConfig().ptz);

        await(UtilMyRoom.instance().deleteDevice(1)::isDisposed);
        assertEquals(1, devices().size());
        assertEquals(2, devices().get(0).getId());
    }
}
