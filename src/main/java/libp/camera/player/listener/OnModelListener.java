package libp.camera.player.listener;

import libp.camera.player.data.PropertyData;
import libp.camera.player.utils.ModelNotify;

/**
 * Pushes from the devices of the account: changed properties (MQTT type 40) and online-status
 * changes.
 */
public interface OnModelListener {
    void onPropertyChanged(PropertyData data);

    default void modelNotify(ModelNotify notify) {
    }
}
