/*
 * Adds no behaviour to RecyclerView. The two constructors cover creation in code and inflation
 * from XML, which passes the attribute set.
 */
package dormetro.iotviewapp.main.ui.allsetting.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The menu row of the all-settings dialog: a plain RecyclerView.
 */
public class VUIAllSettingMenuRecycle extends RecyclerView {

    public VUIAllSettingMenuRecycle(@NonNull Context context) {
        super(context);
    }

    public VUIAllSettingMenuRecycle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
