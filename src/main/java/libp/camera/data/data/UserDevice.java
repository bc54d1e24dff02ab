/*
 * Links a user to a device with that user's role, sort position, live status and auth config.
 * Equality and hashing are based on the record id and role, and equality also compares the
 * devices' tids.
 */
package libp.camera.data.data;

import java.io.Serializable;

public class UserDevice implements Serializable {
    public long id;
    public long uid;
    public long did;
    public int role;    //设备角色 共享/自己
    public int sort;
    /**
     * online, batteryStatus and batteryPercent start at -1 until a value is assigned.
     */
    public int online = -1;
    public int batteryStatus = -1;
    public float batteryPercent = -1;
    public String mccInfo = null; //MCC 信息
    public Device device;
    public User user;
    public UserAuthConfig authConfig;

    /**
     * Role 0 marks the host. Any other role value returns false.
     */
    public boolean isHost() {
        return role == 0;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof UserDevice) {
            UserDevice userDevice = (UserDevice) obj;
            // Equal only when id and role match and the two devices' tids match. Both device
            // fields must be non-null, while a null tid is read as "" through getTid.
            return  !(this.id != userDevice.id || this.role !=  userDevice.role || !device.getTid().equals(userDevice.device.getTid()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id as Long.hashCode does, then adds role. For example, id 5 and role 1
        // give 31 * 5 + 1 = 156. Equal objects share id and role, so they share a hash.
        return 31 * (int) (id ^ (id >>> 32)) + role;
    }
}
