package stub.server;

/**
 * Part of the stand-in for the app's REST server: a user account. The non-transient fields are
 * the app's User as JSON; the transient ones stay on the server.
 */
public class Account {
    public long id;
    public String phone = "";
    public String email = "";
    /** The session token of the latest login; a new login ends the one before. */
    public String token = "";
    public String tAccessId;
    public String tAccessToken;
    /** {"username","password","urls"} of the account's MQTT login. */
    public String mqttConfig;
    /** The server domain the account belongs to (the answer of the user region lookup too). */
    public String domainName;
    /** 1 only in the answer that creates the account: the app then asks for a password. */
    public int isNewUserState;
    /** Push pause: 0 off, -1 always, else seconds; delayTime is when it ends (epoch seconds). */
    public int delayPattern;
    public long delayTime;
    /** Set when the server wants the app's logs. */
    public boolean logPush;

    transient String password;
    /** {"fcm":"<token>"} from the app. */
    transient String pushToken;

    /** The phone number or email address that logs in. */
    String account() {
        return phone.isEmpty() ? email : phone;
    }
}
