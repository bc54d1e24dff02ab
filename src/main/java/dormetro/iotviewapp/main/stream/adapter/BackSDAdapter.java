/*
 * Binds SD-card playback segments to list rows that show start time and length, a record-type icon
 * and label, an edit-mode checkbox, a highlight for the selected segment and a triangular download
 * badge. The constructor decodes the three badge bitmaps once, and every bind reuses them. Each
 * bind checks the finished file and then the temp entry on disk to choose between downloaded,
 * downloading and not downloaded.
 */
package dormetro.iotviewapp.main.stream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import libp.camera.player.data.PlayBackData;
import libp.camera.tool.UtilFile;
import libp.camera.ui.ViewTriangle;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComAdp;

public class BackSDAdapter extends ComAdp<PlayBackData, BaseViewHolder> {

    /**
     * Decoded once, so convert only swaps references; getDownloadingBitmap exposes the in-progress
     * one.
     */
    private Bitmap normalBitmap,downloadingBitmap,downloadedBitmap;
    private SimpleDateFormat timeFormat;
    private long deviceId,channelId;
    /**
     * Formats the duration text, chosen together with timeFormat.
     */
    private Locale locale;
    // 是否是编辑模式
    private boolean editMode;

    public Bitmap getDownloadingBitmap() {
        return downloadingBitmap;
    }

    public BackSDAdapter(ArrayList<PlayBackData> data, long deviceId, long channelId) {
        super(R.layout.master_recycle_stream_sd, data);
        this.deviceId = deviceId;
        this.channelId = channelId;
        normalBitmap = ImageUtils.drawable2Bitmap(ResourcesCompat.getDrawable(Utils.getApp().getResources(),R.mipmap.mip_cloud_download,null));
        downloadingBitmap = ImageUtils.drawable2Bitmap(ResourcesCompat.getDrawable(Utils.getApp().getResources(),R.mipmap.mip_cloud_downloading,null));
        downloadedBitmap = ImageUtils.drawable2Bitmap(ResourcesCompat.getDrawable(Utils.getApp().getResources(),R.mipmap.mip_cloud_download_success,null));
        // The device locale applies only when the localized save string equals one fixed literal;
        // otherwise English is used for both the clock and the duration.
        if (Utils.getApp().getString(R.string.save).equals("حفظ")) {
            locale = Locale.getDefault();
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        } else {
            locale = Locale.ENGLISH;
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull PlayBackData item) {
        // Times are milliseconds here: start 0 and end 12600 give 12.6 s, rounded to 13, so the
        // text reads the start clock, a spaced dash, then 13s.
        helper.setText(R.id.tv_rv_stream_sd_duration,String.format(locale,"%s   -   %ds",timeFormat.format(item.getStartTime()),Math.round((item.getEndTime()-item.getStartTime())*1.0f/1000)));
        // Record types match case-insensitively; PIR, ALLTIME, LIVE and KEY each choose an icon
        // and a label.
        if (item.getRecordType().equalsIgnoreCase("PIR")){
            helper.setImageResource(R.id.iv_rv_stream_sd_img,R.mipmap.mip_play_back_event_pir);
            helper.setText(R.id.tv_rv_stream_sd_mess,Utils.getApp().getString(R.string.push_type_mobile_sensor));
        }else if (item.getRecordType().equalsIgnoreCase("ALLTIME")){
            helper.setImageResource(R.id.iv_rv_stream_sd_img,R.mipmap.mip_play_back_event_alltime);
            helper.setText(R.id.tv_rv_stream_sd_mess,Utils.getApp().getString(R.string.push_type_all_time));
        }else if (item.getRecordType().equalsIgnoreCase("LIVE")){
            helper.setImageResource(R.id.iv_rv_stream_sd_img,R.mipmap.mip_play_back_event_live);
            helper.setText(R.id.tv_rv_stream_sd_mess,Utils.getApp().getString(R.string.push_type_equipment_up));
        }else if (item.getRecordType().equalsIgnoreCase("KEY")){
            helper.setImageResource(R.id.iv_rv_stream_sd_img,R.mipmap.mip_play_back_event_call);
            helper.setText(R.id.tv_rv_stream_sd_mess,Utils.getApp().getString(R.string.push_type_button_detect));
        }

        helper.setGone(R.id.iv_rv_sd_check,!editMode);
        helper.setImageResource(R.id.iv_rv_sd_check,
                item.isChecked() ? R.drawable.vector_item_select : R.drawable.vector_item_select_normal);


        // The switched segment gets the pressed background and all others get the normal one.
        View view =  helper.getView(R.id.cv_rv_stream_sd);
        view.setBackground(ResourcesCompat.getDrawable(view.getResources(),
                item.isItemSwitched() ? R.drawable.shape_bg_play_back_pressed : R.drawable.shape_bg_play_back_normal,null));

        ViewTriangle vtDownload = helper.findView(R.id.vt_rv_sd_download);

        // Example: deviceId 5, channelId 2 and start time 100 give <save path>/5_2_100.sd.mp4; the
        // in-progress entry below would be <save path>/sd_temp/5_2_100_0.
        String sdDownloadPath = String.format(Locale.ENGLISH,"%s%s%d_%d_%d%s",
                UtilFile.getSavePath(), File.separator,deviceId,channelId,item.getStartTime(),".sd.mp4");

        // Both disabled states block a second download of the same segment. The enabled branch
        // resets rows recycled from another state.
        if (new File(sdDownloadPath).exists()){//已下载
            helper.setEnabled(R.id.vt_rv_sd_download,false);
            vtDownload.setColor(ResourcesCompat.getColor(getContext().getResources(),R.color.color9D,null));
            vtDownload.setBitmap(downloadedBitmap);

        }else {// 还未下载，则检查临时文件夹，即查询本地download文件加是否存在(判断是否下载中)
            String tempDownloadPath = String.format(Locale.ENGLISH,"%s%ssd_temp%s%d_%d_%d_%d",
                    UtilFile.getSavePath(), File.separator,File.separator,deviceId,channelId,item.getStartTime(),0);
            if (new File(tempDownloadPath).exists()){
                helper.setEnabled(R.id.vt_rv_sd_download,false);
                vtDownload.setColor(ResourcesCompat.getColor(getContext().getResources(),R.color.ffffd000,null));
                vtDownload.setBitmap(downloadingBitmap);
            }else {
                helper.setEnabled(R.id.vt_rv_sd_download,true);
                vtDownload.setColor(ResourcesCompat.getColor(getContext().getResources(),R.color.colorPrimaryDark,null));
                vtDownload.setBitmap(normalBitmap);

            }
        }


    }

    /**
     * This only stores the flag; rows show or hide the checkbox on their next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
