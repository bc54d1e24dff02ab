package dormetro.iotviewapp.main.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogPushDisturbBinding;

import talteto.iotview.com.ComAdp;
import talteto.iotview.com.ComDialogFragment;

/**
 * The do-not-disturb choices for push messages: 15 min, 30 min, 2 h, 12 h, always, off (positions
 * 0 to 5, the caller's listener sends them). The running choice is checked: a timed one only until
 * its end time (epoch seconds) passes.
 */
public class DialogPushDisturb extends ComDialogFragment {

    private boolean unconfigured;

    /** The timed patterns of positions 0 to 3, in seconds; -1 is always, 0 off. */
    private static final int[] TIMED = {15 * 60, 30 * 60, 2 * 3600, 12 * 3600};

    private int delayPattern;
    private long delayTime;
    private OnItemClickListener itemClickListener;
    private ComAdp<String, BaseViewHolder> adapter;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogPushDisturb() {
        super(true);
        this.unconfigured = true;
    }

    public DialogPushDisturb(int delayPattern, long delayTime, boolean cancelable) {
        super(cancelable);
        this.delayPattern = delayPattern;
        this.delayTime = delayTime;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** The server's state, for the next time the dialog shows. */
    public void setDelay(int delayPattern, long delayTime) {
        this.delayPattern = delayPattern;
        this.delayTime = delayTime;
    }

    /** The server's state, shown at once. */
    public void refreshDelay(int delayPattern, long delayTime) {
        setDelay(delayPattern, delayTime);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MasterDialogPushDisturbBinding binding = DataBindingUtil.inflate(inflater, R.layout.master_dialog_push_disturb, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return binding.getRoot();
        }
        adapter = new ComAdp<String, BaseViewHolder>(android.R.layout.simple_list_item_single_choice,
                Arrays.asList(getResources().getStringArray(R.array.push_disturb_choices))) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                CheckedTextView choice = holder.getView(android.R.id.text1);
                choice.setText(item);
                choice.setChecked(holder.getLayoutPosition() == checkedPosition());
            }
        };
        adapter.setOnItemClickListener(itemClickListener);
        binding.rvPushDisturb.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvPushDisturb.setAdapter(adapter);
        binding.tvPushDisturbCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The position of the running choice; an ended timed one counts as off. */
    private int checkedPosition() {
        if (delayPattern == -1) {
            return 4;
        }
        for (int i = 0; i < TIMED.length; i++) {
            if (delayPattern == TIMED[i] && delayTime > System.currentTimeMillis() / 1000) {
                return i;
            }
        }
        return 5;
    }
}
