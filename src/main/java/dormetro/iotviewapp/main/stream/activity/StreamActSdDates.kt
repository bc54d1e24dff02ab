/*
 * Produces a new empty DataWheelDate list on each call.
 */
package dormetro.iotviewapp.main.stream.activity

import java.util.ArrayList

import libp.camera.ui.wheel.data.DataWheelDate

internal object StreamActSdDates : Function0<ArrayList<DataWheelDate>> {
    override fun invoke() = ArrayList<DataWheelDate>()
}
