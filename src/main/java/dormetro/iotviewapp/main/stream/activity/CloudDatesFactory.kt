/*
 * Each call yields a separate empty wheel-date list, unshared between callers.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.ui.wheel.data.DataWheelDate

internal object CloudDatesFactory : () -> ArrayList<DataWheelDate> {
    override fun invoke(): ArrayList<DataWheelDate> = ArrayList()
}
