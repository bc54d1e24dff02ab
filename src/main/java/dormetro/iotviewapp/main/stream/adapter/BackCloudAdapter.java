/*
 * Binds cloud recordings to list rows with a thumbnail, date and time, event icon and label,
 * download state and a swipe menu. The base adapter calls convert for each row, and convert reads
 * state set through the constructor and setters: delete mode, edit mode, push type and the
 * expanded row. One shared swipe listener closes the previously expanded row when another opens.
 * Download state is read from the file system on each bind, so rebinding rows shows downloads that
 * have started or finished.
 */
package dormetro.iotviewapp.main.stream.adapter;

import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import libp.camera.player.data.CloudData;
import libp.camera.tool.UtilFile;
import libp.camera.tool.UtilLog;
import libp.camera.tool.glide.GlideApp;
import libp.camera.ui.ViewSwipeMenuLayout;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComAdp;

public class BackCloudAdapter extends ComAdp<CloudData, BaseViewHolder> {


    /**
     * Position of the last row whose menu opened; -1 means none. convert expands a row only when
     * its position matches, so recycled views do not reopen a menu.
     */
    private int expandedPosition = -1;
    // 非 0 时隐藏删除按钮
    private long deleteMode;
    // 是否是编辑模式
    private boolean editMode;

    private ViewSwipeMenuLayout.OnExpandListener expandListener;
    // 推送类型名称，决定按键事件的图标和文字
    private String pushType = "";

    /**
     * Both ids are part of the local download file names built in convert.
     */
    private long deviceId,channelId;
    private SimpleDateFormat timeFormat;



    public BackCloudAdapter(List<CloudData> data,long deviceId,long channelId,int deleteMode) {
        super(R.layout.master_recycle_stream_cloud, data);
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.deleteMode = deleteMode;
        expandListener = (isExpand, view) -> {
            if (isExpand) {
                int curPos = (Integer) view.getTag();

                // The range check skips closing when nothing was open (-1) or when the data has
                // shrunk below the stored position.
                if (expandedPosition >= 0 && expandedPosition < getData().size()) {
                    if (curPos != expandedPosition) {
                        ViewSwipeMenuLayout layout = (ViewSwipeMenuLayout) getViewByPosition(expandedPosition,R.id.vsml_rv_cloud);
                        // A null view means that row is not bound now; it collapses on its next
                        // bind, because convert calls setExpand(false) for it once
                        // expandedPosition has moved.
                        if (layout != null) {
                            if (layout.isMenuExpanded()) {
                                layout.closeMenu();
                            }
                        }
                    }
                }

                UtilLog.debug(BackCloudAdapter.class.getName(), " onExpandListener curExpandPos : " + expandedPosition + " , viewPosition : " + curPos);

                expandedPosition = curPos;
            }
        };


        // The device locale is used only when the localized save string equals one fixed literal;
        // every other language formats with English.
        if (Utils.getApp().getString(R.string.save).equals("حفظ")) {
            timeFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
        }else {
            timeFormat = new SimpleDateFormat("MM.dd HH:mm",Locale.ENGLISH);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudData item) {
        int position = helper.getAbsoluteAdapterPosition();

        // Nothing in convert shows these views again, so a non-zero deleteMode hides delete
        // controls for the adapter's whole life.
        if (deleteMode != 0){
            helper.setGone(R.id.v_rv_cloud_delete,true);
            helper.setGone(R.id.iv_rv_cloud_delete,true);
        }

        ViewSwipeMenuLayout swipeMenuLayout = helper.getView(R.id.vsml_rv_cloud);
        swipeMenuLayout.setOnExpandListener(expandListener);
        swipeMenuLayout.setTag(helper.getBindingAdapterPosition());
        swipeMenuLayout.setExpand(expandedPosition == position);

        // In edit mode, the timeline circle and vertical line give way to a checkbox.
        helper.setVisible(R.id.iv_rv_cloud_circle,!editMode);
        helper.setGone(R.id.line_rv_cloud_vertical,editMode);
        helper.setGone(R.id.iv_rv_cloud_check,!editMode);
        helper.setImageResource(R.id.iv_rv_cloud_check,
                item.isChecked ? R.drawable.vector_item_select : R.drawable.vector_item_select_normal);

        // Example: deviceId 5, channelId 2 and startTime 100 give <save path>/5_2_100.ts.mp4 for a
        // finished download, which disables the button.
        String cloudDownloadPath = String.format(Locale.ENGLISH,"%s%s%d_%d_%d%s",
                UtilFile.getSavePath(), File.separator,deviceId,channelId,item.startTime,".ts.mp4");

        if (new File(cloudDownloadPath).exists()){//已下载
            helper.setEnabled(R.id.v_rv_cloud_download,false);
            helper.setBackgroundColor(R.id.v_rv_cloud_download, ResourcesCompat.getColor(getContext().getResources(),R.color.color9D,null));
            helper.setImageResource(R.id.iv_rv_cloud_download,R.mipmap.mip_cloud_download_success);
        }else {// 还未下载，则检查临时文件夹，即查询本地download文件加是否存在(判断是否下载中)
            // For the same example the in-progress entry is <save path>/m3u8_temp/5_2_100_0. With
            // neither file present the button is enabled again, which also resets a recycled row
            // that showed another state.
            String tempDownloadPath = String.format(Locale.ENGLISH,"%s%sm3u8_temp%s%d_%d_%d_%d",
                    UtilFile.getSavePath(), File.separator,File.separator,deviceId,channelId,item.startTime,0);
            if (new File(tempDownloadPath).exists()){
                helper.setEnabled(R.id.v_rv_cloud_download,false);
                helper.setBackgroundColor(R.id.v_rv_cloud_download, ResourcesCompat.getColor(getContext().getResources(),R.color.ffffd000,null));
                helper.setImageResource(R.id.iv_rv_cloud_download,R.mipmap.mip_cloud_downloading);
            }else {
                helper.setEnabled(R.id.v_rv_cloud_download,true);
                helper.setBackgroundColor(R.id.v_rv_cloud_download, ResourcesCompat.getColor(getContext().getResources(),R.color.colorPrimaryDark,null));
                helper.setImageResource(R.id.iv_rv_cloud_download,R.mipmap.mip_cloud_download);
            }
        }

        // startTime is in seconds, so 90 becomes 90000 ms. The pattern has one space, so the split
        // yields exactly the date part and the time part.
        String time = timeFormat.format(item.startTime * 1000L);
        String [] times = time.split(" ");


        helper.setText(R.id.tv_rv_cloud_date,times[0]);
        helper.setText(R.id.tv_rv_cloud_time,times[1]);


        // Glide loads through the application context, so the request is not bound to the hosting
        // screen's lifecycle.
        ImageView ivThumbnail = helper.getView(R.id.iv_rv_cloud_img);

        // 加载云录像图片
        GlideApp.with(Utils.getApp().getApplicationContext()).load(item.thumbnail).placeholder(R.mipmap.mip_bg_normal).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(ivThumbnail);

        int timeTextColor = ResourcesCompat.getColor(getContext().getResources(), item.isClicked ? R.color.colorPrimaryDark : R.color.black,null);
        helper.setTextColor(R.id.tv_rv_cloud_time,timeTextColor);
        helper.setTextColor(R.id.tv_rv_cloud_event,timeTextColor);


        UtilLog.debug("1111111"," item.alarmType : " + item.alarmType);
        String alarmText = "";
        int resID = -1;
        // The button bit is tested before bit 1, so an item with both bits shows the button
        // variant. In that case, a push type equal to the motion-sensor label switches both icon
        // and text to motion sensor; any other value, including the default empty string, gives
        // the call icon and button label.
        if ((item.alarmType & 0x20000L) != 0 ){// 按键事件
            resID = pushType.equals(getContext().getString(R.string.push_type_mobile_sensor)) ? R.mipmap.mip_cloud_item_pir : R.mipmap.mip_cloud_item_call;
            alarmText = getContext().getString(pushType.equals(getContext().getString(R.string.push_type_mobile_sensor)) ? R.string.push_type_mobile_sensor : R.string.push_type_button_detect);
        }else if ((item.alarmType & 1L) != 0){// 移动侦测
            resID = R.mipmap.mip_cloud_item_pir;
            alarmText = getContext().getString(R.string.push_type_mobile_sensor);
        }


        helper.setText(R.id.tv_rv_cloud_event,alarmText);
        helper.setImageResource(R.id.iv_rv_cloud_event,resID);


    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * Like setPushType, this only stores the value; visible rows change on their next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


}
