/*
 * Adds no behaviour to ViewPager. The two constructors cover creation in code and inflation from
 * XML, which passes the attribute set.
 */
package dormetro.iotviewapp.main.ui.allsetting.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The pages of the all-settings dialog: a plain ViewPager.
 */
public class VUIAllSettingPager extends ViewPager {

    public VUIAllSettingPager(@NonNull Context context) {
        super(context);
    }

    public VUIAllSettingPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
