package dormetro.iotviewapp.main.ui.allsetting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.databinding.ViewDataBinding;

import com.blankj.utilcode.util.Utils;

import libp.camera.data.data.UserDevice;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;

import talteto.iotview.com.ComBindFrag;

/**
 * The alarm, info, PIR and push pages of the all-settings dialog: the device and its properties
 * come from the host activity, and a change is written to the device through NIot, as on the
 * other pages. The views show a value only once the device has taken it.
 */
public abstract class AllSettingPropertyFrag<B extends ViewDataBinding> extends ComBindFrag<B> {
    protected PropertyData propertyData;
    protected UserDevice userDevice;
    private DialogLoading loadingDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getActivity() instanceof StreamAct) {
            propertyData = ((StreamAct) getActivity()).getCurrentPropertyData();
            userDevice = ((StreamAct) getActivity()).getUserDevice();
        } else if (getActivity() instanceof SplicingAct) {
            propertyData = ((SplicingAct) getActivity()).getCurrentPropertyData();
            userDevice = ((SplicingAct) getActivity()).getUserDevice();
        }
        if (propertyData == null) {
            propertyData = new PropertyData();
        }
        showProperties();
    }

    /** Shows propertyData on the page. */
    protected abstract void showProperties();

    /** The switch shows value 1 as on; without a value its row is hidden. A toggle writes 1 or 0. */
    protected void bindSwitch(CompoundButton button, Integer value, String name, View... row) {
        for (View view : row) {
            view.setVisibility(value == null ? View.GONE : View.VISIBLE);
        }
        button.setVisibility(value == null ? View.GONE : View.VISIBLE);
        button.setOnCheckedChangeListener(null);
        button.setChecked(value != null && value == 1);
        button.setOnCheckedChangeListener((view, checked) -> {
            // shown as before until the device takes the new value
            bindSwitch(button, value, name, row);
            write(name, checked ? 1 : 0);
        });
    }

    /** One of the boxes, the one at the index value, is checked; a tap on another writes its index. */
    protected void bindChoice(Integer value, String name, CheckBox... boxes) {
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            boxes[i].setChecked(value != null && value == i);
            boxes[i].setOnClickListener(view -> {
                bindChoice(value, name, boxes);
                if (value == null || value != index) {
                    write(name, index);
                }
            });
        }
    }

    /** Writes one property; the host activity and this page take the device's answer. */
    protected void write(String name, Object value) {
        if (userDevice != null && !userDevice.isHost()) {
            UtilToast.show(Utils.getApp().getString(R.string.device_share_setting_tips));
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading.Builder(getActivity()).setMessage(getString(R.string.loading)).build();
        }
        loadingDialog.show();
        NIot.writeProperty(userDevice.device.getTid(), name, value, propertyData, new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PropertyData result) {
                dismissLoading();
                if (binding == null) return;
                propertyData = result;
                showProperties();
                UtilToast.show(getString(R.string.setting_success));
                if (getActivity() instanceof StreamAct) {
                    ((StreamAct) getActivity()).applyPropertyData(result);
                    ((StreamAct) getActivity()).syncPropertyData(result);
                } else if (getActivity() instanceof SplicingAct) {
                    ((SplicingAct) getActivity()).applyPropertyData(result);
                    ((SplicingAct) getActivity()).syncPropertyData(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                if (binding == null) return;
                UtilToast.show(getString(R.string.setting_failed));
            }
        }, userDevice.device.getTVersion());
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
