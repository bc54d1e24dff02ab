/*
 * Each call returns a new, empty, mutable list of settings menus, never shared between callers.
 */
package dormetro.iotviewapp.main.stream.activity

import dormetro.iotviewapp.main.ui.allsetting.data.AllSettingMenu

internal object AllSettingMenusFactory : () -> ArrayList<AllSettingMenu> {
    override fun invoke(): ArrayList<AllSettingMenu> {
        return ArrayList()
    }
}
