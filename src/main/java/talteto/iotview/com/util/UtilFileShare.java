package talteto.iotview.com.util;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/** Offers a saved file to the apps that take its type (the system's share sheet). */
public class UtilFileShare {

    public static void shareFile(File file, String title, String mimeType) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        // A content URI from the app's file provider, readable by the app that is chosen.
        send.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityUtils.startActivity(Intent.createChooser(send, title));
    }
}
