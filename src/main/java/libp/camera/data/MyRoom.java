/*
 * Keeps one process-wide Room database over the Device and User tables, stored in my_room.db and
 * opened lazily by instance(), and hands out one DAO per table. The DaoDevice is created at most
 * once for each database object.
 */
package libp.camera.data;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.blankj.utilcode.util.Utils;

import libp.camera.data.dao.DaoDevice;
import libp.camera.data.dao.DaoDevice_Impl;
import libp.camera.data.dao.DaoUser;
import libp.camera.data.data.Device;
import libp.camera.data.data.User;
import libp.camera.data.data.UserAuthConverters;

/** The app's Room database. room-compiler writes MyRoom_Impl and DaoUser_Impl. */
@Database(entities = {Device.class, User.class}, version = 1, exportSchema = false)
@TypeConverters(UserAuthConverters.class)
public abstract class MyRoom extends RoomDatabase {
    // volatile lets the unlocked null check in instance() see a fully built database.
    private static volatile MyRoom INSTANCE;
    private DaoDevice daoDevice;

    public static MyRoom instance() {
        if (INSTANCE == null) {
            synchronized (MyRoom.class) {
                if (INSTANCE == null) {
                    // Built with the application context, so callers need no Context of their own.
                    INSTANCE = Room.databaseBuilder(Utils.getApp(), MyRoom.class, "my_room.db").build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract DaoUser getDaoUser();

    // Not abstract, so room-compiler leaves it alone: DaoDevice_Impl is the implementation
    public synchronized DaoDevice getDaoDevice() {
        if (daoDevice == null) {
            daoDevice = new DaoDevice_Impl(this);
        }
        return daoDevice;
    }
}
