package talteto.iotview.com;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's screens: the content is the data binding of the layout getLayoutId()
 * names, and the requests and subscriptions the screen keeps in disposables end with it.
 */
public abstract class ComBindAct<B extends ViewDataBinding> extends AppCompatActivity implements View.OnClickListener {

    /** The screen's views, bound in onCreate before initViews runs; null once it is destroyed. */
    public B binding;

    /** Disposed when the screen is destroyed, so no response reaches a closed screen. */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The orientation at creation; screens that turn keep it up to date themselves in
     * onConfigurationChanged.
     */
    public boolean isPortrait = true;

    public abstract int getLayoutId();

    /** Runs once the binding is set. */
    public void initViews() {
    }

    /** The name UtilActivity finds the open screen under. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        initViews();
    }

    /** With back, the toolbar's navigation icon closes the screen like the Back key. */
    protected void initToolbar(int toolbarId, boolean back) {
        Toolbar toolbar = findViewById(toolbarId);
        if (back) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /** Clicks on these views reach onClick. */
    protected void setOnClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
        binding = null;
    }
}
