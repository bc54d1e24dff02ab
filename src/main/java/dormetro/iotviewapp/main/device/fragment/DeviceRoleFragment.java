/*
 * Shows the signed-in user's devices in a RecyclerView and routes each row's actions. Tapping a
 * row opens live view, after a device password when one is set. The row's child buttons open the
 * settings menu, the purchase web pages or sharing, and a vertical drag reorders devices and sends
 * the swap to the server. Callers push data in through setDevices and patch single rows through
 * refreshItemView. Screens started with request codes 1, 2 and 3 report back through
 * onActivityResult, which finds the row through selectedPosition, recorded when it was clicked.
 */
package dormetro.iotviewapp.main.device.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.player.data.PropertyData;
import libp.camera.player.data.SendResponseData;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.utils.MqttUtil;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.ViewBattery;
import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterFragEquipmentPartBinding;
import dormetro.iotviewapp.main.device.activity.Device2ShareAct;
import dormetro.iotviewapp.main.device.activity.DeviceInfoAct;
import dormetro.iotviewapp.main.device.activity.pass.DevicePassAct;
import dormetro.iotviewapp.main.device.adapter.DeviceAdapter;
import dormetro.iotviewapp.main.pay.activity.WebPurchAct;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;
import dormetro.iotviewapp.main.ui.dialog.DialogDeviceMenu;
import dormetro.iotviewapp.main.ui.dialog.DialogDevicePass;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogDes_1;

public class DeviceRoleFragment extends ComBindFrag<MasterFragEquipmentPartBinding> {
    /**
     * Backing list shared with the adapter; it is changed in place (clear/addAll, swap, remove) so
     * the adapter keeps the same reference and each change must be followed by a matching notify
     * call.
     */
    private final ArrayList<UserDevice> devices = new ArrayList<>();
    private DeviceAdapter adapter;
    /**
     * Passed to every showEmptyView call; only when it is 0 does the settings click copy the row's
     * menu red-dot visibility into the menu dialog.
     */
    private int emptyType;
    private DialogDeviceMenu menuDialog;
    private DialogDes_1 deleteDialog;
    private DialogDes_1 buy4gDialog;
    private DialogDevicePass passDialog;
    /**
     * Row index that onActivityResult and refreshItem act on, so it must be set before any
     * result-returning screen is started; -1 means no row is known and result handling is skipped.
     */
    private int selectedPosition = -1; //当前选中item
    private boolean canItemClick = true;   //控制item的点击事件
    private boolean canShareClick = true;   //控制分享的点击事件
    private boolean canCloudClick = true;   //控制云存储事件
    /**
     * Main-thread handler for the click cool-downs, the delayed unbind request and the
     * post-playback refresh; onDestroy clears all of its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when the no-argument constructor is used, in which case the drag callbacks skip
     * enabling and disabling pull-to-refresh.
     */
    private SmartRefreshLayout refreshLayout;

    public DeviceRoleFragment() {
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.master_frag_equipment_part;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Assumes the host activity is ComMainAct; the user id it supplies lets the adapter tell
        // rows owned by this user from shared ones.
        ComMainAct activity = ((ComMainAct) getActivity());
        User user = activity.getUser();
        adapter = new DeviceAdapter(devices, user.getId(), activity);
        binding.recycler.setLayoutManager(new LinearLayoutManager(Utils.getApp().getApplicationContext()));
        binding.recycler.setAdapter(adapter);

        //Item拖拽实现
        ItemTouchHelper.Callback myCallback = new ItemTouchHelper.Callback() {
            // 标识被拖拽的position
            private int dragPosition = -1;

            // 开始被拖拽的实体
            private UserDevice dragDevice;

            // 目标实体
            private UserDevice targetDevice;

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setAlpha(1.0f);

                //复位下拉刷新
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.setEnableRefresh(true);
                }
                //取消拖动，或者位置未改变
                if (dragPosition == -1 || dragDevice == null || targetDevice == null || dragPosition == viewHolder.getAdapterPosition())
                    return;

                // The server swaps the two devices' sort values, so only the dragged device and
                // the neighbour it ended next to are sent, each encrypted before the call.
                String drag = UtilAes.encrypt(String.valueOf(dragDevice.sort));
                String target = UtilAes.encrypt(String.valueOf(targetDevice.sort));

                // Copied into a final local so the response callbacks can revert to it, and the
                // field is reset so a later clearView without a new drag returns early.
                int oldPosition = dragPosition;
                dragPosition = -1;

                //调用接口，修改设备顺序
                HttpObserver swapObserver = new HttpObserver(getActivity(), false) {
                    @Override
                    public boolean shouldShowErrorToast() {
                        //调用接口发生错误，需要复原
                        Collections.swap(devices, viewHolder.getAdapterPosition(), oldPosition);
                        adapter.notifyItemMoved(viewHolder.getAdapterPosition(), oldPosition);
                        dragDevice = targetDevice = null;
                        UtilToast.show(getString(R.string.equipment_other_err));
                        return false;
                    }

                    @Override
                    public void onNext(HttpBody value) {
                        super.onNext(value);
                        // A -401 code returns without reverting the reorder or clearing the drag
                        // references.
                        if (value.code == -401) return;
                        if (value.code != 0) {
                            //调用接口发生错误，需要复原
                            Collections.swap(devices, viewHolder.getAdapterPosition(), oldPosition);
                            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), oldPosition);
                            UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.equipment_other_err), value.code));
                        }
                        dragDevice = targetDevice = null;
                    }
                };

                // Registered with the fragment's disposables so the request can be disposed
                // together with the fragment's other subscriptions.
                disposables.add(swapObserver);

                // The swap request is retried once before the observer's error path runs.
                UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().swapDeviceSort(drag, target), swapObserver, 1);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // 表示支持向上、向下拖动事件
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // 绑定拖拽动作
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                // With no data or no adapter the move is accepted without touching the list.
                if (devices.size() <= 0 || adapter == null) {
                    return true;
                }

                // 获取拖拽的ViewHolder的position和要拖拽到的目标位置
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Tracks the device the dragged item will finally sit next to; this is what
                // clearView sends as the swap target.
                UserDevice userDevice = devices.get(toPosition);

                // When the dragged item reverses over the device that is already the target, the
                // target moves to the next device in the drag direction. Example with [A,B,C] and
                // A dragged: move to 1 sets target B, giving [B,A,C]; move to 2 sets target C,
                // giving [B,C,A]; moving back to 1 finds C equal to the target, so it steps to
                // index 0 and B becomes the target again.
                if (userDevice.equals(targetDevice)) {
                    //往下移动
                    if (fromPosition < toPosition) {
                        int position = toPosition + 1;
                        // Clamps to the last index; for a list of 3 and toPosition 1, position 2
                        // is already the last index and is kept.
                        if (position >= devices.size() - 1) position = devices.size() - 1;
                        targetDevice = devices.get(position);
                    } else if (fromPosition > toPosition) {
                        //往上移动
                        int position = toPosition - 1;
                        if (position <= 0) position = 0;
                        targetDevice = devices.get(position);
                    }
                } else {
                    targetDevice = userDevice;
                }

                // The list is swapped on every step of the drag, so the server is only told once,
                // from clearView, when the drag ends.
                Collections.swap(devices, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (viewHolder != null) {
                        // Records where the drag started so clearView can tell an unchanged
                        // position and know where to revert to on failure.
                        dragPosition = viewHolder.getAdapterPosition();
                        if (dragPosition != -1 && !devices.isEmpty()) {
                            dragDevice = devices.get(dragPosition);
                            viewHolder.itemView.setAlpha(0.6f);
                        }
                    }
                    //禁止下拉刷新
                    if (refreshLayout != null) {
                        // Pull-to-refresh is turned off during the drag so that vertical finger
                        // movement only reorders rows; clearView turns it back on.
                        refreshLayout.setEnableRefresh(false);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(myCallback);
        itemTouchHelper.attachToRecyclerView(binding.recycler);

        //开启点击事件
        adapter.addChildClickViewIds(R.id.cl_rv_equipment_setting, R.id.cl_rv_equipment_cloud, R.id.cl_rv_equipment_4g, R.id.btn_rv_equipment_mask, R.id.cl_rv_equipment_share);

        adapter.setOnItemClickListener((adapter, view, position) -> DeviceRoleFragment.this.onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> DeviceRoleFragment.this.handleItemChildClick(activity, user, adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap passes the row view so playDevice can apply its mask, SIM and cool-down
        // checks.
        playDevice(devices.get(position), view, position);
    }

    public void playDevice(UserDevice ud, View view, int position) {

        // External callers can pass -1 and let the device be located in the list with indexOf; a
        // device not in the list leaves selectedPosition at -1.
        if (position == -1) {
            selectedPosition = devices.indexOf(ud);
        } else {
            selectedPosition = position;
        }

        // A null view skips the mask, SIM and cool-down checks entirely, so only row taps are
        // throttled.
        if (view != null) {
            //如果会话为空，说明在更新设备
            View vMask = view.findViewById(R.id.v_rv_equipment_mask);
            if (vMask.getVisibility() == View.VISIBLE && vMask.isClickable() && vMask.isFocusable()) {
                return;
            }

            TextView tv = view.findViewById(R.id.tv_rv_equipment_stat);
            // A status label showing the empty-MCC text together with a foreign-SIM 4G device
            // blocks playback and repeats the message as a long toast.
            if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().equals(getString(R.string.mccinfo_empty))) {
                if (ud.device.isForeignSim() && ud.device.is4G()) {
                    UtilToast.showLong(getString(R.string.mccinfo_empty));
                    return;
                }
            }

            if (!canItemClick) return;
            // Tap cool-down: further row taps are ignored for 1200 ms, and onResume lifts the
            // block early.
            canItemClick = false;
            handler.postDelayed(() -> canItemClick = true, 1200);
        }

        ComMainAct mainAct = ((ComMainAct) getActivity());
        User user = mainAct.getUser();
        // A non-empty device password requires the user to enter a matching code in the dialog
        // before playback starts.
        if (!TextUtils.isEmpty(ud.device.getPassword())) {
            if (passDialog == null) {
                passDialog = new DialogDevicePass(true);
            }

            // The listener is replaced on every call so that the check always compares against the
            // device of the latest tap.
            passDialog.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
                @Override
                public void onTextChange(View view, String code) {
                }

                @Override
                public void onComplete(View view, String value) {
                    // The entered code is compared with the stored password as plain strings; a
                    // mismatch clears the input and keeps the dialog open.
                    if (value.equals(ud.device.getPassword())) {
                        startStream(mainAct, ud, user);
                        passDialog.dismiss();
                    } else {
                        passDialog.clearCode();
                        UtilToast.show(getString(R.string.device_play_pass_dialog_error));
                    }
                }
            });

            // Captures the current window as a bitmap, blurs it at a 0.1 scale with radius 25, and
            // uses that as the dialog backdrop.
            Bitmap background = ImageUtils.view2Bitmap(getActivity().getWindow().getDecorView().getRootView());
            Drawable drawable = ConvertUtils.bitmap2Drawable(ImageUtils.fastBlur(background, 0.1f, 25));
            passDialog.setBlurBackground(drawable);
            // The isAdded check prevents a second show of the same dialog instance while it is
            // still attached.
            if (!passDialog.isAdded()) {
                passDialog.show(getChildFragmentManager(), DeviceRoleFragment.class.getName());
            }

        } else {
            startStream(mainAct, ud, user);
        }
    }

    private void startStream(ComMainAct mainAct, UserDevice ud, User user){
        //关闭已打开的播放页
        StreamAct streamActivity = (StreamAct) UtilActivity.getInstance().findActivity("StreamAct");
        if (streamActivity != null) {
            streamActivity.finish();
        }

        SplicingAct splicingAct = (SplicingAct) UtilActivity.getInstance().findActivity("SplicingAct");
        if (splicingAct != null) {
            splicingAct.finish();
        }

        Intent intent = new Intent(mainAct,
                !ud.device.isSplicing() ? StreamAct.class : SplicingAct.class);
        intent.putExtra("EXTRA_USER_ID", user.getId());
        intent.putExtra("EXTRA_USER_DEVICE", ud);
        intent.putExtra("STREAMACT_IS_JUMP_FROM_MAIN_DEV", true);
        // Request code 2 is answered in onActivityResult with result code 3, carrying a deletion
        // flag or a new device name.
        startActivityForResult(intent, 2);
        mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
    }

    /**
     * 列表子控件点击事件
     *
     * @param mainAct 调用类
     * @param user    用户
     */
    private void handleItemChildClick(ComMainAct mainAct, User user, BaseQuickAdapter adapter, View view, int position) {
        // Set before any branch so that results from the screens started below apply to this row.
        selectedPosition = position;

        UserDevice ud = devices.get(position);

        if (view.getId() == R.id.cl_rv_equipment_setting) {
            //设备设置
            if (menuDialog == null) {
                menuDialog = new DialogDeviceMenu(true);
            }

            //同步菜单小红点的显示状态
            if (emptyType == 0) {
                // The dot's current visibility is read directly from the bound row view, so the
                // row must be on screen for this lookup.
                View v = adapter.getViewByPosition(position, R.id.v_rv_equipment_setting_point);
                menuDialog.setPointVisibility(v.getVisibility());
            }

            // Ownership decides both the delete message shown and whether the password entry is
            // offered.
            boolean isSelf = ud.isHost();

            menuDialog.setHost(isSelf);
            menuDialog.setListeners(view1 -> {
                        //设备信息
                        Intent intent = new Intent(mainAct, DeviceInfoAct.class);
                        intent.putExtra("EXTRA_USER_DEVICE_INFO", ud);
                        // Request code 1 is answered in onActivityResult with result code 2 and a
                        // possibly changed device name.
                        startActivityForResult(intent, 1);
                        mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
                        menuDialog.dismiss();
                    },
                    view12 -> {
                        if (deleteDialog == null) {
                            // The confirm dialog is created once and reused, so its message and
                            // confirm listener are reset on every open to match the current
                            // device.
                            deleteDialog = new DialogDes_1(getString(R.string.confirm_delete), "", true);
                            deleteDialog.setCountdownLabel(getString(R.string.ok));
                        }
                        deleteDialog.setCountdownEnabled(true);
                        deleteDialog.setMessage(getString(ud.isHost() ? R.string.equipment_host_delete_des : R.string.equipment_share_delete_des));
                        deleteDialog.setButtonListeners(null, view121 -> {
                            //删除设备
                            unbindDevice(ud, position);
                            deleteDialog.dismiss();
                        });

                        if (!deleteDialog.isAdded()) {
                            deleteDialog.show(getChildFragmentManager(), DeviceRoleFragment.class.getName());
                        }
                        menuDialog.dismiss();
                    },
                    //仅当设备是自己的时，才能设置设备密码
                    !isSelf ? null : view1 -> {
                        //设置密码界面
                        Intent intent = new Intent(mainAct, DevicePassAct.class);
                        intent.putExtra("EXTRA_USER_DEVICE_INFO", ud);
                        intent.putExtra("EXTRA_USER", user);
                        intent.putExtra("EXTRA_VERIFY_CODE_JUMP", "DevicePass");
                        // Request code 3 is answered in onActivityResult with result code 4 and
                        // the new password.
                        startActivityForResult(intent, 3);
                        mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
                        menuDialog.dismiss();
                    });

            if (!menuDialog.isAdded()) {
                menuDialog.show(getChildFragmentManager(), DeviceRoleFragment.class.getName());
            }
        } else if (view.getId() == R.id.btn_rv_equipment_mask) {

            Button btn = (Button) view;
            // The mask button's action is chosen by comparing its visible text with string
            // resources; text matching neither resource does nothing.
            if (btn.getText().equals(getString(R.string.ver_up_now))) {
                Intent intent = new Intent(mainAct, DeviceInfoAct.class);
                intent.putExtra("EXTRA_USER_DEVICE_INFO", ud);
                startActivityForResult(intent, 1);
                mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
            } else if (btn.getText().equals(getString(R.string.sim_recharge))) {
                // Recharge reuses the purchase flow with the 4G view id so the 4G data page opens.
                openPurchase(mainAct, user, ud, R.id.cl_rv_equipment_4g);
            }
        } else if (view.getId() == R.id.cl_rv_equipment_cloud || view.getId() == R.id.cl_rv_equipment_4g) {

            // The empty-MCC and foreign-SIM check only guards the 4G button; the cloud button
            // skips it.
            if (view.getId() == R.id.cl_rv_equipment_4g) {

                TextView tv = (TextView) adapter.getViewByPosition(position, R.id.tv_rv_equipment_stat);
                if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().equals(getString(R.string.mccinfo_empty))) {
                    if (ud.device.isForeignSim() && ud.device.is4G()) {
                        UtilToast.showLong(getString(R.string.mccinfo_empty));
                        return;
                    }
                }
            }


            // Shared 1000 ms cool-down for both the cloud and 4G buttons, also reset in onResume.
            if (!canCloudClick) return;
            canCloudClick = false;
            handler.postDelayed(() -> canCloudClick = true, 1000);

            // A 4G device that can buy cloud storage gets a confirm dialog first; the purchase
            // page opens only from its confirm button.
            if (ud.device.is4G() && ud.device.getCanBuyCloud() == 1 && view.getId() == R.id.cl_rv_equipment_cloud) {

                if (buy4gDialog == null) {
                    buy4gDialog = new DialogDes_1(getString(R.string.prompt), getString(R.string.buy_4g_cloud), true);
                    buy4gDialog.setCountdownLabel(getString(R.string.ok));
                }
                buy4gDialog.setCountdownEnabled(true);
                //购买4G+云存储
                buy4gDialog.setButtonListeners(null, view12 -> buy4gAndOpen(mainAct, user, ud, view.getId(), view12));
                if (!buy4gDialog.isAdded()) {
                    buy4gDialog.show(getChildFragmentManager(), DeviceRoleFragment.class.getName());
                }
                return;
            }

            openPurchase(mainAct, user, ud, view.getId());
        } else if (view.getId() == R.id.cl_rv_equipment_share) {
            // Share cool-down of 1000 ms; the share screen is started without a request code, so
            // nothing returns through onActivityResult.
            if (!canShareClick) return;
            canShareClick = false;

            handler.postDelayed(this::enableShareClick, 1000);

            Intent intent = new Intent(mainAct, Device2ShareAct.class);
            intent.putExtra("EXTRA_DEVICE_NAME", ud.device.getDevName());
            intent.putExtra("EXTRA_USER_ID", user.getId());
            intent.putExtra("EXTRA_DEVICE_ID", ud.device.getId());
            mainAct.startActivity(intent);
            mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
        }
    }

    private void enableShareClick() {
        this.canShareClick = true;
    }

    /**
     * Builds the purchase page intent; viewId only decides between the 4G data page and the cloud
     * storage page, and any id other than the 4G button opens the cloud page.
     */
    private void openPurchase(ComMainAct mainAct, User user, UserDevice ud, int viewId) {
        //购买4G+云服务
        Intent intent = new Intent(mainAct, WebPurchAct.class);
        intent.putExtra("EXTRA_USER_DEVICE", ud);
        intent.putExtra("EXTRA_USER_ID", user.getId());
        intent.putExtra("EXTRA_ACCESSID", user.getTAccessId());
        boolean is4G = viewId == R.id.cl_rv_equipment_4g;
        intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(is4G ? R.string.my_4g : R.string.cloud_buy_title));
        // Points at a local HTML file under UtilConst.H5_PATH, either souce/buy4gflow.html or
        // souce/buycloud.html.
        intent.putExtra("EXTRA_ATC_WEB_URL", is4G ? String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator) : String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator));
        intent.putExtra("EXTRA_DEVICE_IS_4G", is4G ? 1 : 0);
        ArrayList<UserDevice> tempList = new ArrayList<>();
        // Only devices owned by the user are offered. The 4G check reads the clicked device, not
        // each listed one: for the 4G page every owned device is listed when the clicked device is
        // 4G and none otherwise; for the cloud page every owned device is listed when the clicked
        // device is not 4G, else only owned devices whose canBuyCloud is 1.
        for (UserDevice temp : mainAct.getDeviceList()) {
            if (!temp.isHost()) continue;
            boolean ud4G = ud.device.is4G();
            if ((!is4G && (!ud4G || temp.device.getCanBuyCloud() == 1))
                    || (is4G && ud4G)) {
                tempList.add(temp);
            }
        }

        intent.putExtra("EXTRA_DEVICE_LIST", tempList);

        startActivity(intent);
        mainAct.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_slide_no_move);//动画
    }

    private void buy4gAndOpen(ComMainAct mainAct, User user, UserDevice ud, int viewId, View view) {
        // Opens the purchase page before closing the confirm dialog; the view argument is not
        // used.
        openPurchase(mainAct, user, ud, viewId);
        buy4gDialog.dismiss();
    }

    /**
     * 更新设备列表
     *
     * @param list          设备列表
     * @param updateIsStart 为true时刷新设备在线状态
     */
    private void updateList(List<UserDevice> list, boolean updateIsStart) {
        // Skipped when the fragment is not attached to its activity, since showEmptyView and
        // getString need one.
        if (!isAdded())
            return;
        // A null or empty list leaves the list empty and shows the no-device view with the default
        // layout (-1).
        devices.clear();
        if (null != list && !list.isEmpty()) {
            devices.addAll(list);
        }

        adapter.notifyDataSetChanged();
        if (devices.isEmpty()) {
            adapter.showEmptyView(getString(R.string.no_equipment), emptyType, -1, (ComMainAct) getActivity());
        } else {
            if (updateIsStart) {
                //延迟，等待列表更新完毕
                binding.recycler.postDelayed(MqttUtil.INSTANCE::refreshDeviceStatus, 500);
            }
        }
    }

    public void showLoadFailed() {
        if (!isAdded())
            return;
        // The current list is kept; the adapter is only told to redraw and shows the load-failed
        // view with the no-data layout.
        adapter.notifyDataSetChanged();
        adapter.showEmptyView(getString(R.string.http_code_other_2), emptyType, R.layout.com_layout_no_data, (ComMainAct) getActivity());
    }

    /**
     * 解绑设备
     *
     * @param ud       设备信息
     * @param position 列表位置
     */
    private void unbindDevice(UserDevice ud, int position) {

        // Only owned devices are told to unbind on the device side; shared devices go straight to
        // the server request.
        if (ud.isHost()) {
            // Devices with TVersion 1 receive an unBindDevice command; every other version gets
            // the unBindDevice property written to 1. Both results are only logged and do not stop
            // the server request.
            if (ud.device.getTVersion() == 1) {
                NIot.sendCommand(ud.device.getTid(), "unBindDevice", new OnResult1Listener<SendResponseData>() {
                    @Override
                    public void onSuccess(SendResponseData message) {
                        UtilLog.info(DeviceRoleFragment.class.getName(), " unBindDevice msg : " + message.toString());
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        UtilLog.error(DeviceRoleFragment.class.getName(), " unBindDevice errorCode : " + errorCode + " , errorMsg : " + errorMsg);
                    }

                    @Override
                    public void onStart() {
                        UtilLog.info(DeviceRoleFragment.class.getName(), " unBindDevice start ");
                    }
                });
            } else {
                NIot.writeProperty(ud.device.getTid(), "unBindDevice", 1, null, new OnResult1Listener<PropertyData>() {
                    @Override
                    public void onSuccess(PropertyData message) {
                        UtilLog.info(DeviceRoleFragment.class.getName(), " unBindDevice msg onSuccess ");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        UtilLog.error(DeviceRoleFragment.class.getName(), " unBindDevice errorCode : " + errorCode + " , errorMsg : " + errorMsg);
                    }

                    @Override
                    public void onStart() {
                        UtilLog.info(DeviceRoleFragment.class.getName(), " unBindDevice start ");
                    }
                }, 2);
            }
        }

        // The server result alone decides whether the device is removed from the list; a -401 code
        // returns without any toast or change.
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(HttpBody jsonObject) {
                super.onNext(jsonObject);
                if(jsonObject.code == -401) return;
                if (jsonObject.code == 0) {
                    //二代且是自己的设备，发送唤醒消息
                    if (ud.isHost() && ud.device.getTVersion() == 2) {
                        MqttUtil.publish("keepalive_all", ud.device.getTid(), String.format("{\"type\":\"30\",\"typeName\":\"Wake Up\",  \"content\":{\"deviceName\":\"%s\",\"productId\":\"%s\"},\"requestId\":\"4a5a5526-d61a-4518-9781-faba3696cc08\"}", ud.device.getTid(), ud.device.getProductId()), null);
                    }
                    //从内存中移除
                    UtilSharedPre.remove("SHARE_PRE_ZOOM_VERSION_" + ud.device.getTid());
                    ((DeviceFragment) getParentFragment()).getUserDevices().remove(ud);
                    devices.remove(ud);
                    // Uses the position recorded at click time, while the list removal above is by
                    // object.
                    adapter.notifyItemRemoved(position);
                    if (devices.size() == 0)
                        adapter.showEmptyView(getString(R.string.no_equipment), emptyType, -1, (ComMainAct) getActivity());
                    disposables.add(UtilMyRoom.instance().deleteDevice(ud.device.getId()));
                } else if (jsonObject.code == -429) {
                    UtilToast.show(DeviceRoleFragment.this.getString(R.string.http_code_429));
                } else {
                    UtilToast.show(DeviceRoleFragment.this.getString(R.string.http_code_other_1));
                }
            }
        };
        disposables.add(observer);

        // The server request is sent 600 ms after the device-side call and all five fields are
        // encrypted; onDestroy cancels it if it has not run yet.
        handler.postDelayed(()->{
            User user = ((ComMainAct) getActivity()).getUser();
            String id = UtilAes.encrypt(String.valueOf(user.getId()));
            String accessId = UtilAes.encrypt(String.valueOf(user.getTAccessId()));
            String sn = UtilAes.encrypt(ud.device.getTid());
            String id1 = UtilAes.encrypt(String.valueOf(ud.device.getId()));
            String role = UtilAes.encrypt(String.valueOf(ud.role));
            // Retried once on failure before the observer's error handling runs.
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi()
                    .unbindDevice(
                            id,
                            accessId,
                            sn,
                            id1,
                            role
                    ), observer, 1);
        }, 600);
    }

    /**
     * 刷新设备列表
     *
     * @param isRefresh 为true时刷新设备在线状态
     */
    public void setDevices(List<UserDevice> devices, boolean isRefresh) {
        // Before the view is created there is no binding, so the update is retried once after 300
        // ms on the UI thread without checking again.
        if (binding != null){
            updateList(devices, isRefresh);
        }else{
            ThreadUtils.runOnUiThreadDelayed(()->refreshDevices(devices, isRefresh), 300);
        }
    }

    private void refreshDevices(List<UserDevice> devices, boolean isRefresh){
        // Delayed counterpart of setDevices; updateList itself still returns early if the fragment
        // is not attached.
        updateList(devices, isRefresh);
    }

    /**
     * 刷新设备状态
     */
    public void refreshItemView(UserDevice ud, boolean isRefreshStatus, boolean isRefreshPower, boolean isRefreshCloudBtn, boolean isRefreshMcc, boolean isNotify) {
        if (!isAdded())
            return;

        // A null device or one not in the list redraws every row; otherwise only the bound views
        // of that row are patched in place.
        int position = ud == null ? -1 : devices.indexOf(ud);
        if (position == -1) {
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        } else {
            try {
                if (isRefreshStatus) {
                    // Views are fetched from the bound row; if a lookup returns null or a cast
                    // fails, the catch below logs it and rebinds the row instead.
                    TextView tvState = (TextView) adapter.getViewByPosition(position, R.id.tv_rv_equipment_stat);

                    updateStatusView(ud, tvState);
                }


                if (isRefreshMcc) {

                    TextView tvState = (TextView) adapter.getViewByPosition(position, R.id.tv_rv_equipment_stat);
                    //4G设备mcc信息为空时，显示mccinfo_empty
                    String mccInfo = ud.mccInfo;
                    // An MCC string that is present but blank on a 4G device replaces the online
                    // state with the empty-MCC label; a null MCC falls through to the normal
                    // status.
                    if (mccInfo != null && mccInfo.trim().isEmpty() && ud.device.is4G()) {
                        tvState.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_unline, null));
                        tvState.setText(Utils.getApp().getString(R.string.mccinfo_empty));
                        tvState.setVisibility(View.VISIBLE);
                    } else {
                        updateStatusView(ud, tvState);
                    }


                }

                if (isRefreshPower) {
                    //充电状态
                    int chargingStatus = ud.batteryStatus >> 8;
                    boolean powerAdapter = ((chargingStatus & 0xFF) >> 1 & 0x01) == 1;
                    boolean solar = (chargingStatus & 0x01) == 1;

                    ConstraintLayout layout = (ConstraintLayout) adapter.getViewByPosition(position, R.id.cl_rv_solar_charging);
                    ImageView ivSolar = (ImageView) adapter.getViewByPosition(position, R.id.iv_rv_solar_charging);
                    ImageView ivAdapter = (ImageView) adapter.getViewByPosition(position, R.id.iv_rv_usb_charging);
                    // The charging container is hidden only when neither source is active.
                    layout.setVisibility(!solar && !powerAdapter ? View.GONE : View.VISIBLE);
                    ivSolar.setVisibility(!solar ? View.GONE : View.VISIBLE);
                    ivAdapter.setVisibility(!powerAdapter ? View.GONE : View.VISIBLE);
                    int status = ud.batteryStatus & 0xFF;
                    ViewBattery battery = (ViewBattery) adapter.getViewByPosition(position, R.id.bv_rv_equipment_power);
                    // batteryPercent is scaled to 0 to 1 for the battery view, so 75 becomes 0.75.
                    battery.setPower(ud.batteryPercent / 100f);
                    battery.setBatteryStatus(status);
                    battery.refresh();
                    battery.setVisibility(View.VISIBLE);
                }

                if (isRefreshCloudBtn) {
                    //免费云存储试用且为自己的设备时显示小红点
                    boolean showFreeDotPoint = ud.device.freeCloud == 1 && ud.isHost();
                    adapter.getViewByPosition(position, R.id.v_rv_equipment_cloud_point).setVisibility(!showFreeDotPoint ? View.GONE : View.VISIBLE);//小红点
                }

                // Optional full rebind after the in-place edits, for callers that also need the
                // adapter's own binding to run.
                if (isNotify) {
                    adapter.notifyItemChanged(position);
                }

            } catch (Exception e) {
                UtilLog.error(DeviceRoleFragment.class.getName(), " getViewByPosition e : " + e);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Sets the status label from the empty-MCC rule first, then from online: 0, 1 and 2 each get
     * their own text and background, -1 leaves the label's visibility unchanged, and any other
     * value keeps the old text but makes the label visible.
     */
    private void updateStatusView(UserDevice ud, TextView tvState) {
        //4G设备mcc信息为空时，显示mccinfo_empty
        String mccInfo = ud.mccInfo;
        if (mccInfo != null && mccInfo.trim().isEmpty() && ud.device.is4G()) {
            tvState.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_unline, null));
            tvState.setText(Utils.getApp().getString(R.string.mccinfo_empty));
            tvState.setVisibility(View.VISIBLE);
        } else {
            if (ud.online == 0) {
                tvState.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_unline, null));
                tvState.setText(Utils.getApp().getString(R.string.offline));
            } else if (ud.online == 1) {
                tvState.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_play_back_panel_pressed, null));
                tvState.setText(Utils.getApp().getString(R.string.online));
            } else if (ud.online == 2) {
                tvState.setBackground(ResourcesCompat.getDrawable(Utils.getApp().getResources(), R.drawable.shape_bg_state_offline, null));
                tvState.setText(Utils.getApp().getString(R.string.unline));
            }

            if (ud.online == -1) {
                return;
            }
            tvState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Device info screen result: a non-empty name is written to the row and saved to the local
        // Room database.
        if (requestCode == 1 && resultCode == 2) {
            //设备信息页回传值
            if (data != null) {
                String name = data.getStringExtra("EXTRA_DEVICE_NAME");
                if (!TextUtils.isEmpty(name) && selectedPosition != -1) {
                    //更新设备名称
                    UserDevice ud = devices.get(selectedPosition);
                    ud.device.setDevName(name);
                    adapter.notifyItemChanged(selectedPosition);
                    disposables.add(UtilMyRoom.instance().updateDevice(ud.device));
                }
            }
        } else if (requestCode == 2 && resultCode == 3) {
            //视频播放页回传值
            if (selectedPosition != -1) {
                if (data != null) {
                    UserDevice ud = devices.get(selectedPosition);
                    if (data.getBooleanExtra("EXTRA_DELETE", false)) {
                        //从内存中移除
                        UtilSharedPre.remove("SHARE_PRE_ZOOM_VERSION_" + ud.device.getTid());
                        ((DeviceFragment) getParentFragment()).getUserDevices().remove(ud);
                        devices.remove(ud);
                        adapter.notifyItemRemoved(selectedPosition);
                        if (devices.size() == 0)
                            adapter.showEmptyView(getString(R.string.no_equipment), emptyType, -1, (ComMainAct) getActivity());
                        disposables.add(UtilMyRoom.instance().deleteDevice(ud.device.getId()));
                        return;
                    }
                    String name = data.getStringExtra("EXTRA_DEVICE_NAME");
                    if (!TextUtils.isEmpty(name)) {
                        //更新设备名称
                        ud.device.setDevName(name);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                }

                // The row is redrawn again 360 ms after returning from playback, whether or not
                // any data came back.
                handler.postDelayed(this::refreshItem, 360);
            }
        } else if (requestCode == 3 && resultCode == 4) {
            //设备密码页回传值
            if (data != null) {
                String pass = data.getStringExtra("EXTRA_DEVICE_PASS");
                if (selectedPosition != -1) {
                    //更新设备密码
                    UserDevice ud = devices.get(selectedPosition);
                    ud.device.setPassword(pass);
                    adapter.notifyItemChanged(selectedPosition);
                    disposables.add(UtilMyRoom.instance().updateDevice(ud.device));
                }
            }
        }
    }

    private void refreshItem() {
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending callback on the handler, including cool-down resets, the delayed
        // unbind request and the post-playback refresh.
        handler.removeCallbacksAndMessages(null);

        // Each reused dialog is closed only if it is currently attached.
        if(menuDialog != null && menuDialog.isAdded()) menuDialog.dismiss();
        if(deleteDialog != null && deleteDialog.isAdded()) deleteDialog.dismiss();
        if(buy4gDialog != null && buy4gDialog.isAdded()) buy4gDialog.dismiss();
        if(passDialog != null && passDialog.isAdded()) passDialog.dismiss();
    }

    /**
     * Has to be set before the list first becomes empty, because the empty view and the red-dot
     * sync read it.
     */
    public void setEmptyType(int emptyType) {
        this.emptyType = emptyType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three click cool-downs are lifted on return, so a screen opened during a cool-down
        // never leaves taps blocked.
        canItemClick = true;   //控制item的点击事件
        canShareClick = true;
        canCloudClick = true;
    }

    /**
     * Lets callers choose which row a later activity result applies to when playback is started
     * from elsewhere.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The refresh layout given here is toggled during drags and reset when they end.
     */
    public DeviceRoleFragment(int emptyType, SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.emptyType = emptyType;
    }
}
