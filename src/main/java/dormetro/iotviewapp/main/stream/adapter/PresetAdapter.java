/*
 * Binds camera presets to list rows with a name, a selection highlight, a swipe menu and a
 * snapshot fetched over HTTP. The snapshot host comes from the region in the HTTP client's base
 * URL, or from the iotview.server system property when set. The path is built from the device
 * serial and preset position. Loading is posted to the image view and guarded by a tag holding the
 * bound item, so results for an item the view no longer shows are dropped.
 */
package dormetro.iotviewapp.main.stream.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Locale;

import libp.camera.http.UtilHttp;
import libp.camera.player.data.PresetData;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSSLValue;
import libp.camera.tool.glide.GlideApp;
import libp.camera.ui.ViewSwipeMenuLayout;

import dormetro.iotviewapp.main.R;

import talteto.iotview.com.ComAdp;

public class PresetAdapter extends ComAdp<PresetData, BaseViewHolder> {

    /**
     * Position of the last row whose menu opened; -1 when none.
     */
    private int expandedPosition = -1;
    private ViewSwipeMenuLayout.OnExpandListener expandListener;
    private String  deviceSerial;

    public PresetAdapter(ArrayList<PresetData> data) {
        super(R.layout.master_recycle_preset, data);
        expandListener = (isExpand, view) -> {
            onItemExpand(isExpand,view);
        };
    }

    /**
     * Collapse events are ignored, so expandedPosition keeps the last opened row even after its
     * menu closes. Opening another row first closes the stored row's menu if it is still bound and
     * open.
     */
    private void onItemExpand(boolean isExpand,ViewSwipeMenuLayout view) {
        if (isExpand) {
            int curPos = (int) view.getTag();
            // Skips closing when nothing was opened or the data has shrunk below the stored
            // position; a null layout means that row has no bound view.
            if (expandedPosition >= 0 && expandedPosition < (getData().size())) {
                if (curPos != expandedPosition) {
                    ViewSwipeMenuLayout layout = (ViewSwipeMenuLayout) getViewByPosition(expandedPosition, R.id.vsml_rv_preset);
                    if (layout != null) {
                        if (layout.isMenuExpanded()) {
                            layout.closeMenu();
                        }
                    }
                }
            }
            expandedPosition = curPos;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull PresetData item) {
        ViewSwipeMenuLayout swipeMenuLayout = helper.getView(R.id.vsml_rv_preset);
        swipeMenuLayout.setOnExpandListener(expandListener);
        // onItemExpand reads this position back from the tag.
        swipeMenuLayout.setTag(helper.getBindingAdapterPosition());
        // Checked presets get the primary dark strip and the pressed item background; others get
        // the plain strip and no background.
        helper.setBackgroundColor(R.id.v_rv_preset, item.isChecked ? ResourcesCompat.getColor(Utils.getApp().getResources(), R.color.colorPrimaryDark, null)
                 : ResourcesCompat.getColor(Utils.getApp().getResources(),R.color.dddddc,null));

        helper.setText(R.id.tv_rv_preset_id,item.name);

        helper.itemView.setBackground(item.isChecked ? ResourcesCompat.getDrawable(Utils.getApp().getResources(),R.drawable.shape_preset_item_pressed,null) : null);

        // Substrings are tested in the order ap, cn, eur, us, and the first match wins; with no
        // match the prefix stays empty and the image path has no host.
        String urlPrefix = "";
        if (UtilHttp.getInstance().getBaseUrl().contains("cloud-ap")) {
            urlPrefix = "https://preset-pic-ap.example";
        }else if (UtilHttp.getInstance().getBaseUrl().contains("cloud-cn")){
            urlPrefix = "https://preset-pic-cn.example";
        }else if (UtilHttp.getInstance().getBaseUrl().contains("cloud-eur")){
            urlPrefix = "https://preset-pic-eu.example";
        }else if (UtilHttp.getInstance().getBaseUrl().contains("cloud-us")){
            urlPrefix = "https://preset-pic-na.example";
        }
        // Runs and tests on this machine set iotview.server (host:port of the stand-in server)
        String server = System.getProperty("iotview.server");
        // A non-empty value replaces the region prefix, so it overrides the base URL choice.
        if (!TextUtils.isEmpty(server)) {
            urlPrefix = "https://" + server;
        }

        ImageView view = helper.getView(R.id.iv_rv_preset_img);
        String finalUrlPrefix = urlPrefix;
        // The posted load and its callbacks compare this tag by identity to detect that the view
        // was rebound to another item.
        view.setTag(R.id.iv_rv_preset_img, item);
        // Posting runs the load after the current bind pass, on the view's thread.
        view.post(() -> loadPresetImage(finalUrlPrefix,item,view));
    }


    private void loadPresetImage(String urlPrefix,PresetData data, ImageView view) {
        // A rebind after posting replaced the tag, so this stale load is abandoned.
        if (view.getTag(R.id.iv_rv_preset_img) != data) {
            return;
        }
        // Cancels any earlier request, such as a fallback load, that targets this view.
        GlideApp.with(Utils.getApp().getApplicationContext()).clear(view);
        // Example: prefix P, serial ABC and pos 3 give P/preset_pos/ABC-pos-3.jpg; the first
        // attempt adds .encrypt to it. A serial not yet set by setDeviceSerial formats as the text
        // null.
        String presetImgPrefix = String.format(Locale.ENGLISH,"%s/preset_pos/%s-pos-%d.jpg",urlPrefix ,deviceSerial,data.pos);
        UtilLog.debug(PresetAdapter.class.getName(),data.name + " - presetImg : " + presetImgPrefix);

        // 先加载加密图片，失败时再加载原图
        GlideApp.with(Utils.getApp().getApplicationContext()).asBitmap().signature(new ObjectKey(UtilSSLValue.getCachedAesKey())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(new GlideUrl(presetImgPrefix + ".encrypt")).into(new CustomTarget<Bitmap>() {
            // Requests use the cached AES key as their signature and skip both caches, so each
            // bind fetches again. The bitmap is shown only if the view still holds this item.
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                UtilLog.debug(PresetAdapter.class.getName(), " onResourceReady ");
                if (view.getTag(R.id.iv_rv_preset_img) != data) {
                    return;
                }
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            // When the .encrypt file fails, the plain .jpg loads straight into the view with a
            // cross-fade, the default snapshot as the error image and the same no-cache settings.
            // This happens only if the view still shows this item.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                UtilLog.debug(PresetAdapter.class.getName(), " onLoadFailed ");
                if (view.getTag(R.id.iv_rv_preset_img) != data) {
                    return;
                }
                GlideApp.with(Utils.getApp().getApplicationContext()).load(new GlideUrl(presetImgPrefix))
                        .error(R.mipmap.mip_equipment_normal_snap)
                        .signature(new ObjectKey(UtilSSLValue.getCachedAesKey()))
                        .transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(view);
            }
        });
    }

    /**
     * The serial is read when each load runs, not when a row binds.
     */
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
