package libp.camera.tool;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** Named channels between parts of the app (e.g. a share push to the main screen). */
public class UtilLiveDataBus {

    private static final UtilLiveDataBus INSTANCE = new UtilLiveDataBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static UtilLiveDataBus getInstance() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
