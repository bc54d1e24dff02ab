/*
 * Produces a new empty DataModuleSetting list on each call, so no two callers share a list.
 */
package dormetro.iotviewapp.main.stream.activity

import java.util.ArrayList

import dormetro.iotviewapp.main.data.DataModuleSetting

internal object StreamActQuickSettingDatas : Function0<ArrayList<DataModuleSetting>> {
    override fun invoke() = ArrayList<DataModuleSetting>()
}
