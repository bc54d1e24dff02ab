package libp.camera.tool.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module; Glide's processor makes GlideApp from it. */
@GlideModule
public final class AppGlide extends AppGlideModule {
}
