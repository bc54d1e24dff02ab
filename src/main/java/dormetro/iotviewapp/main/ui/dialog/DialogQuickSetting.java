/*
 * Shows the device's quick settings as a bottom dialog, full screen width and either dialogHeight
 * or 60% of the screen tall. Each DataModuleSetting row is drawn by SettingAdapter with one of
 * three layouts chosen by its item type: two buttons for type 0, a 0 to 100 volume bar for type 1
 * and a 0 to 3 PIR bar for type 2. Every control calls write. write turns the row's label into a
 * device property name through propertyOf and sends the value with NIot.writeProperty, using tid
 * and tVersion. Only a successful write stores the value in param_1 or param_2, and the row is
 * redrawn after either outcome, so after an error it shows the stored value again.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.data.DataModuleSetting;
import dormetro.iotviewapp.main.databinding.MasterDialogQuickSettingBinding;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilToast;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom dialog with the device's quick settings, one row per DataModuleSetting: switches (off/on,
 * or the two push kinds), the talk volume and the PIR sensitivity. A change is written to the
 * device at once; the row keeps the new value when the device takes it.
 */
public class DialogQuickSetting extends ComDialogFragment {

    /**
     * Set only by the no-argument constructor; onCreateView then dismisses at once and builds no
     * adapter, so write is never reached with the null tid.
     */
    private boolean unconfigured;
    private final String tid;
    private final int tVersion;
    /**
     * A value of zero or less means 60% of the screen height.
     */
    private final int dialogHeight;
    /**
     * Starts empty, so the list shows no rows if setDatas is never called.
     */
    private ArrayList<DataModuleSetting> datas = new ArrayList<>();
    private SettingAdapter adapter;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogQuickSetting() {
        this(null, 0, 0, true);
        this.unconfigured = true;
    }

    public DialogQuickSetting(String tid, int tVersion, int dialogHeight, boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
        this.tid = tid;
        this.tVersion = tVersion;
        this.dialogHeight = dialogHeight;
    }

    /**
     * Before the view exists the list is only kept, and onCreateView hands it to the new adapter;
     * after that the adapter's data is replaced too.
     */
    public void setDatas(ArrayList<DataModuleSetting> datas) {
        this.datas = datas;
        if (adapter != null) {
            adapter.setList(datas);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_quick_setting, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }
        MasterDialogQuickSettingBinding binding = DataBindingUtil.bind(view);
        adapter = new SettingAdapter(datas);
        binding.rvQuickSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvQuickSetting.setAdapter(adapter);
        binding.ivQuickSettingClose.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Without a fixed height, the dialog is 60% of the screen height, e.g. 2400 px gives 1440
        // px.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(),
                dialogHeight > 0 ? dialogHeight : (int) (ScreenUtils.getScreenHeight() * 0.6));
    }

    /** The device property a row's first (second == false) or second value is written to. */
    private String propertyOf(Context context, DataModuleSetting item, boolean second) {
        // The mode is the row's displayed label, matched against string resources, so the label
        // must equal the resource text in the current locale.
        String mode = item.mode;
        // Only the push row uses `second`, choosing between two properties; every other row maps
        // to a single property whatever `second` is.
        if (mode.equals(context.getString(R.string.setting_push))) {
            return second ? "keyPostCfg" : "pirPostCfg";
        }
        // This array runs parallel to properties: the label at index i writes properties[i], e.g.
        // setting_volume at index 5 writes "TalkVolume". Two labels share "VideoFlip" and two
        // share "pirSensit".
        int[] names = {R.string.setting_led, R.string.setting_video_flip, R.string.setting_hang_upsise_down,
                R.string.setting_all_time, R.string.setting_anti_flicker, R.string.setting_volume, R.string.setting_pir,
                R.string.setting_pir_human, R.string.setting_push_low_power, R.string.setting_person_track,
                R.string.setting_human_indicator};
        // the names the device keeps them under, as the system page writes them
        String[] properties = {"LedIndicator", "VideoFlip", "VideoFlip", "allDayRecord", "AntiFlicker", "TalkVolume",
                "pirSensit", "pirSensit", "lowpowerPostCfg", "smdActive", "humanIndicator"};
        for (int i = 0; i < names.length; i++) {
            if (mode.equals(context.getString(names[i]))) {
                return properties[i];
            }
        }
        // An unknown label returns null, and write then sends nothing.
        return null;
    }

    private void write(BaseViewHolder holder, DataModuleSetting item, boolean second, int value) {
        // The context is taken from the row's view, and the callbacks below use it for the error
        // toast.
        Context context = holder.itemView.getContext();
        String property = propertyOf(context, item, second);
        if (property == null) {
            return;
        }
        NIot.writeProperty(tid, property, value, null, new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PropertyData data) {
                // The value reaches the model only here, on success; the next redraw then marks or
                // positions the control from it.
                if (second) {
                    item.param_2 = value;
                } else {
                    item.param_1 = value;
                }
                if (adapter != null) {
                    // Reads the row's position when the reply arrives, so the redraw hits the
                    // row's current place.
                    adapter.notifyItemChanged(holder.getAdapterPosition());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // After a failure the row is redrawn from the unchanged item, so a bar dragged to
                // 40 returns to its stored param_1.
                UtilToast.show(context.getString(R.string.setting_failed));
                if (adapter != null) {
                    adapter.notifyItemChanged(holder.getAdapterPosition());
                }
            }
        }, tVersion);
    }

    private class SettingAdapter extends BaseMultiItemQuickAdapter<DataModuleSetting, BaseViewHolder> {
        SettingAdapter(ArrayList<DataModuleSetting> data) {
            super(data);
            // Type 0 rows use the two-button layout, type 1 the volume bar and type 2 the PIR bar;
            // the number passed to bindSeekBar sets each bar's range.
            addItemType(0, R.layout.master_recycle_stream_setting);
            addItemType(1, R.layout.master_recycle_stream_setting_volume);
            addItemType(2, R.layout.master_recycle_stream_setting_pir);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, DataModuleSetting item) {
            if (holder.getItemViewType() == 1) {
                holder.setText(R.id.tv_rv_stream_setting_vol_txt, item.mode);
                bindSeekBar(holder, holder.getView(R.id.sb_rv_stream_setting_vol), 100, item);
            } else if (holder.getItemViewType() == 2) {
                holder.setText(R.id.tv_rv_stream_setting_pir_txt, item.mode);
                bindSeekBar(holder, holder.getView(R.id.sb_rv_stream_setting_pir), 3, item);
            } else {
                holder.setText(R.id.tv_rv_stream_setting_txt, item.mode);
                // Push rows are recognised by their label, the same test propertyOf makes.
                boolean push = item.mode.equals(getContext().getString(R.string.setting_push));
                TextView first = holder.getView(R.id.tv_rv_stream_setting_1);
                TextView second = holder.getView(R.id.tv_rv_stream_setting_2);
                // Neither kind of type 0 row uses the third button, so it is always hidden.
                holder.setGone(R.id.tv_rv_stream_setting_3, true);
                if (push) {
                    // The two kinds of push, each on or off; a kind the device lacks (-1) is hidden.
                    bindSwitch(holder, first, R.string.setting_pir, item.param_1, item, false);
                    bindSwitch(holder, second, R.string.push_type_button_detect, item.param_2, item, true);
                } else {
                    // Off writes 0 and On writes 1 to param_1, and the button equal to the current
                    // param_1 is coloured.
                    bindChoice(holder, first, R.string.setting_off, item, 0);
                    bindChoice(holder, second, R.string.setting_on, item, 1);
                }
            }
        }

        private void bindSeekBar(BaseViewHolder holder, SeekBar seekBar, int max, DataModuleSetting item) {
            // The recycled bar loses the previous row's listener before its range and value are
            // reset.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(max);
            // The max is set before the progress, so the value is clamped to this row's range; a
            // negative param_1 shows as 0.
            seekBar.setProgress(Math.max(item.param_1, 0));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The write happens only when the finger lifts, so one drag sends a single
                    // value, the final one.
                    write(holder, item, false, seekBar.getProgress());
                }
            });
        }

        private void bindSwitch(BaseViewHolder holder, TextView view, int label, int value, DataModuleSetting item, boolean second) {
            // A value of -1 hides the button.
            view.setVisibility(value == -1 ? View.GONE : View.VISIBLE);
            view.setText(label);
            mark(view, value == 1);
            // The value is the one captured at bind time, so a tap writes its opposite (1 becomes
            // 0, anything else becomes 1); the rebind after success captures the new value.
            view.setOnClickListener(v -> write(holder, item, second, value == 1 ? 0 : 1));
        }

        private void bindChoice(BaseViewHolder holder, TextView view, int label, DataModuleSetting item, int value) {
            view.setVisibility(View.VISIBLE);
            view.setText(label);
            mark(view, item.param_1 == value);
            view.setOnClickListener(v -> write(holder, item, false, value));
        }

        private void mark(TextView view, boolean chosen) {
            // The chosen button takes the accent colour and the others a grey, the same pair
            // DialogEvent uses.
            view.setTextColor(ContextCompat.getColor(view.getContext(), chosen ? R.color.colorPrimaryDark : R.color.color9D));
        }
    }
}
