package me.jessyan.autosize;

import com.blankj.utilcode.util.Utils;

import me.jessyan.autosize.utils.ScreenUtils;

/** Stand-in for AndroidAutoSize's settings (see AutoSize): the screen size it adapts to. */
public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** The screen's height in pixels, in the current orientation. */
    public int getScreenHeight() {
        return ScreenUtils.getScreenSize(Utils.getApp())[1];
    }
}
