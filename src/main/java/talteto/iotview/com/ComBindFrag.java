package talteto.iotview.com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's fragments: the view is the data binding of the layout getLayoutId()
 * names; in a navigation graph, navigate moves on with the slide of getNavOptions.
 */
public abstract class ComBindFrag<B extends ViewDataBinding> extends Fragment {

    /** The fragment's views, bound in onCreateView; null while the fragment has no view. */
    public B binding;

    /** Disposed when the fragment is destroyed. */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Runs once the view is created and bound. */
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    protected void navigate(int destinationId, Bundle args, NavOptions navOptions) {
        NavHostFragment.findNavController(this).navigate(destinationId, args, navOptions);
    }

    /** The next page slides in from the right over this one, and slides back out on return. */
    protected NavOptions getNavOptions() {
        return new NavOptions.Builder()
                .setEnterAnim(R.anim.anim_slide_right_in)
                .setExitAnim(R.anim.anim_slide_no_move)
                .setPopEnterAnim(R.anim.anim_slide_no_move)
                .setPopExitAnim(R.anim.anim_slide_right_out)
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
