package libp.camera.data;

import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.tool.UtilThreadPool;

/**
 * Wrapper around the MyRoom DAOs. Every public method returns the Disposable so the caller can
 * cancel the pending work.
 */
public class UtilMyRoom {
    private static UtilMyRoom INSTANCE;

    public static UtilMyRoom instance() {
        if (INSTANCE == null) {
            synchronized (UtilMyRoom.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UtilMyRoom();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Nobody is told whether this insert succeeds or fails. insertDevices does its clearing and
     * inserting in one queued task instead.
     */
    private void toInsertDevices(List<Device> equipments) {
        toSubscribe(MyRoom.instance().getDaoDevice().insertDevices(equipments), null, null);
    }

    /**
     * A result is delivered only when both consumers are non-null. If either is null, the chain
     * ends in consumers that ignore the result and the error, and a lone consumer is never invoked.
     */
    private <T> Disposable toSubscribe(Single<T> single, @Nullable Consumer<T> consumer, @Nullable Consumer<Throwable> throwableConsumer) {
        // Room runs each query on a pool of its own: one thread waits for each in turn, so they run
        // in the order they are handed over (a logout's delete after the login's insert)
        Single<T> inOrder = Single.fromCallable(single::blockingGet);
        if (consumer != null && throwableConsumer != null) {
            return inOrder.subscribeOn(Schedulers.single())
                    .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(1L)
                    .subscribe(consumer, throwableConsumer);
        } else {
            return inOrder.subscribeOn(Schedulers.single())
                    .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(1L)
                    .subscribe(t -> { }, throwable -> { });
        }
    }

    public Disposable delAllDevice() {
        return toSubscribe(MyRoom.instance().getDaoDevice().deleteAllDevice(), null, null);
    }

    public Disposable delAllUser() {
        return toSubscribe(MyRoom.instance().getDaoUser().deleteAllUser(), null, null);
    }

    public Disposable deleteDevice(long deviceID) {
        return toSubscribe(MyRoom.instance().getDaoDevice().deleteDevice(deviceID), null, null);
    }

    /**
     * This bypasses toSubscribe. querySingleDevice raises EmptyResultSetException when no row has
     * this id, so that error reaches the throwable consumer.
     */
    public Disposable getSingleDevice(Consumer<Device> consumer, Consumer<Throwable> throwable, long id) {
        return MyRoom.instance().getDaoDevice().querySingleDevice(id).retry(1L).subscribe(consumer, throwable);
    }

    /**
     * onNext fires only if onThrow is also non-null.
     */
    public Disposable getSingleUser(@Nullable Consumer<User> onNext, @Nullable Consumer<Throwable> onThrow) {
        return toSubscribe(MyRoom.instance().getDaoUser().querySingleUser(), onNext, onThrow);
    }

    // Clears the table first, then inserts the list whether or not the clearing succeeded
    public Disposable insertDevices(List<Device> equipments) {
        return toSubscribe(Single.fromCallable(() -> {
                    try {
                        MyRoom.instance().getDaoDevice().deleteAllDevice().blockingGet();
                    } catch (RuntimeException ignored) {
                        // insert the list anyway
                    }
                    return MyRoom.instance().getDaoDevice().insertDevices(equipments).blockingGet();
                }), null, null);
    }

    public Disposable insertUser(User equipment) {
        return toSubscribe(MyRoom.instance().getDaoUser().insertUser(equipment), null, null);
    }

    public Disposable queryDeviceList(@Nullable Consumer<List<Device>> onNext, @Nullable Consumer<Throwable> onThrow) {
        return toSubscribe(MyRoom.instance().getDaoDevice().queryDeviceList(), onNext, onThrow);
    }

    public Disposable updateDevice(Device device) {
        return toSubscribe(MyRoom.instance().getDaoDevice().updateDevice(device), null, null);
    }
}
