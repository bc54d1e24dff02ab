package libp.camera.data.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * The signed-in user as the login answer gives it (Gson field names are the server's). One row is
 * kept in Room; SplashActivity logs in again with its token.
 */
@Entity(tableName = "user")
public class User implements Serializable {
    @PrimaryKey public long id;
    public String phone;
    public String email;
    public String token;
    public long tAccessId;
    public String tAccessToken;
    public String mqttConfig;               // JSON {"username","password","urls"} for MqttUtil
    public int delayPattern;                // push do-not-disturb: 0 off, -1 always, else seconds
    public long delayTime;                  // end of do-not-disturb, epoch seconds
    public boolean logPush;                 // upload the logs
    public String domainName;               // the account's second domain
    public int isNewUserState;              // 1: registered just now, password still to set

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public long getTAccessId() {
        return tAccessId;
    }

    public String getTAccessToken() {
        return tAccessToken;
    }

    public String getMqttConfig() {
        return mqttConfig;
    }

    public int getDelayPattern() {
        return delayPattern;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public boolean isLogPush() {
        return logPush;
    }
}
