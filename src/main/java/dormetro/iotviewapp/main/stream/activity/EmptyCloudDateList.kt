/*
 * Produces a new, empty DataWheelDate list each time it is invoked as a function.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.ui.wheel.data.DataWheelDate

internal object EmptyCloudDateList : () -> ArrayList<DataWheelDate> {
    override operator fun invoke(): ArrayList<DataWheelDate> {
        return ArrayList()
    }
}
