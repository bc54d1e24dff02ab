package libp.camera.player.type;

/**
 * The device's display language. The order is the device's protocol: a constant's ordinal is the
 * language code in the bind QR code and in the firmware check.
 */
public enum LanguageEnum {
    Chinese,
    English,
    Japanese;

    public int getLanguage() {
        return ordinal();
    }
}
