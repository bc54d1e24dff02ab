/*
 * Handles the result of a property write that carries a timezone. On success it logs the returned
 * data and copies the timezone string into the given PropertyData. An error is only logged with
 * its code and message, and onStart does nothing.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog

internal class StreamActReadAllPropertySuccess(private val data: PropertyData,private val timezone:String):OnResult1Listener<PropertyData>{
    override fun onStart() {}

    override fun onSuccess(p: PropertyData) {
        UtilLog.debug(StreamActReadAllPropertySuccess::class.java.name, "writeProperty tz : $p")
        data.timezone = timezone
    }

    override fun onError(i: Int, s: String) {
        UtilLog.error(StreamActReadAllPropertySuccess::class.java.name, "writeProperty tz error : $i , content : $s")
    }
}
