package libp.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The app's list view (presets, events). */
public class ViewRecycler extends RecyclerView {

    public ViewRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
