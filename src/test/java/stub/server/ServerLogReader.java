package stub.server;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** For tests: what the stand-in server writes to its log, each call and the verify codes it sends. */
public class ServerLogReader extends Handler {

    private final StringBuilder text = new StringBuilder();

    public ServerLogReader() {
        StubServer.LOG.addHandler(this);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        text.append(record.getMessage()).append('\n');
    }

    public synchronized String text() {
        return text.toString();
    }

    /** The latest verify code sent to that phone number or email address, or null. */
    public String sentCode(String account) {
        Matcher sent = Pattern.compile("verify code for " + Pattern.quote(account) + ": (\\d{6})").matcher(text());
        String code = null;
        while (sent.find()) {
            code = sent.group(1);
        }
        return code;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        StubServer.LOG.removeHandler(this);
    }
}
