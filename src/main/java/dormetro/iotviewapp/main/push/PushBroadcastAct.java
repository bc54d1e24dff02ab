/*
 * Relays the extras of the intent that launched this activity as a broadcast with a fixed action,
 * then finishes at once, so it never shows a screen of its own.
 */
package dormetro.iotviewapp.main.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

public class PushBroadcastAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        Intent intent;
        intent = new Intent();
        intent.setAction("dormetro.iotviewapp.main.broadcast.push.receiver");
        // From API 26, broadcasts without an explicit target do not reach most manifest-declared
        // receivers, so the receiver class in this package is named directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 版本大于等于 26 时，指定接收广播的组件
            intent.setComponent(new ComponentName(Utils.getApp().getApplicationContext().getPackageName(),"dormetro.iotviewapp.main.push.PushBroadcast"));
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }
}
