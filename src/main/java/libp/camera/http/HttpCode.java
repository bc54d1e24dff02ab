package libp.camera.http;

/**
 * http应答码
 */
public class HttpCode {
    public static final int OK = 0;
    /** The token is unknown or was replaced by a later login: the session ends. */
    public static final int TOKEN_INVALID = -401;
    public static final int TOO_MANY_REQUESTS = -429;
    /** Login: no such account, or the password is wrong. */
    public static final int LOGIN_FAILED = -4019;
    public static final int VERIFY_CODE_WRONG = -4012;
    public static final int VERIFY_CODE_EXPIRED = -4013;
    /** A verify code was asked for again within a minute. */
    public static final int VERIFY_SENT_TOO_OFTEN = -4035;
    /** A verify code was asked for a phone number or email address that is not one. */
    public static final int VERIFY_ACCOUNT_INVALID = -4039;
}
