/*
 * Produces a new empty PresetData list on each call, so callers never share one.
 */
package dormetro.iotviewapp.main.stream.activity

import java.util.ArrayList

import libp.camera.player.data.PresetData

internal object StreamActPresetDataList : Function0<ArrayList<PresetData>> {
    override fun invoke() = ArrayList<PresetData>()
}
