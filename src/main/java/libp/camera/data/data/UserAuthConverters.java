/*
 * Room type converters that store a UserAuthConfig as a JSON string through UtilGson and read it
 * back. Null maps to null in both directions, so a missing config becomes a NULL column.
 */
package libp.camera.data.data;

import androidx.room.TypeConverter;

import libp.camera.tool.UtilGson;

public class UserAuthConverters {
    @TypeConverter
    public static String fromUserAuthConfig(UserAuthConfig config) {
        if (config == null) {
            return null;
        }
        return UtilGson.toJson(config);
    }

    @TypeConverter
    public static UserAuthConfig toUserAuthConfig(String string) {
        if (string == null) {
            return null;
        }
        return UtilGson.fromJson(string, UserAuthConfig.class);
    }
}
