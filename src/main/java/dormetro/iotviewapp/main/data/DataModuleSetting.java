/*
 * Holds one settings entry for a multi-type list: a mode string plus two integer parameters. The
 * adapter that displays it calls getItemType, which compares the mode against localized app
 * strings to pick a row type. Both PIR strings give 2, the volume string gives 1, and any other
 * mode gives 0.
 */
package dormetro.iotviewapp.main.data;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import dormetro.iotviewapp.main.R;

public class DataModuleSetting implements MultiItemEntity {
    public String mode;
    /**
     * Both parameters start at -1 until a caller assigns them.
     */
    public int param_1 = -1;
    public int param_2 = -1;


    public DataModuleSetting(String mode) {
        this.mode = mode;
    }

    @Override
    public int getItemType() {

        // A null mode throws here, and Utils.getApp must already hold the application before this
        // runs.
        if (mode.equals(Utils.getApp().getApplicationContext().getString(R.string.setting_pir))
                || mode.equals(Utils.getApp().getApplicationContext().getString(R.string.setting_pir_human))) {
            return 2;
        } else if (mode.equals(Utils.getApp().getApplicationContext().getString(R.string.setting_volume))) {
            return 1;
        }
        return 0;
    }

    public String getMode() {
        return mode;
    }
}
