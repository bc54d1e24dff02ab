package libp.camera.tool;

import java.util.Locale;

/** The phone's language as the server takes it (header app-lang), e.g. "en", "zh", "ja". */
public class UtilLanguage {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
