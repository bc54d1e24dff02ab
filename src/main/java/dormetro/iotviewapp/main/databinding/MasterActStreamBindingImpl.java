package dormetro.iotviewapp.main.databinding;

import android.view.View;

import dormetro.iotviewapp.main.R;

/**
 * Holds the views of the stream screen by slot. The layout has no variables and no observed
 * fields, so binding only clears dirty flags.
 */
public class MasterActStreamBindingImpl extends MasterActStreamBinding  {

    /**
     * No included layouts. Every view comes from this layout's own hierarchy.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
     * slots 1 to 126, each exactly once.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // A new view needs a new slot here, a cast at that index in the constructor, and a larger
        // array size in mapBindings.
        sViewsWithIds.put(R.id.cl_play_root, 1);
        sViewsWithIds.put(R.id.n_player, 2);
        sViewsWithIds.put(R.id.iv_zoom_101_click, 3);
        sViewsWithIds.put(R.id.iv_finger_track_click, 4);
        sViewsWithIds.put(R.id.ll_live_play_linkage, 5);
        sViewsWithIds.put(R.id.iv_live_play_linkage, 6);
        sViewsWithIds.put(R.id.ll_stream_snap_preview, 7);
        sViewsWithIds.put(R.id.iv_stream_snap_preview, 8);
        sViewsWithIds.put(R.id.ijk_player, 9);
        sViewsWithIds.put(R.id.play_control_bottom, 10);
        sViewsWithIds.put(R.id.play_control_start, 11);
        sViewsWithIds.put(R.id.play_control_position, 12);
        sViewsWithIds.put(R.id.play_control_seek, 13);
        sViewsWithIds.put(R.id.play_control_duration, 14);
        sViewsWithIds.put(R.id.play_control_snap, 15);
        sViewsWithIds.put(R.id.play_control_record, 16);
        sViewsWithIds.put(R.id.play_control_mute, 17);
        sViewsWithIds.put(R.id.play_control_full, 18);
        sViewsWithIds.put(R.id.tv_stream_lives, 19);
        sViewsWithIds.put(R.id.tv_stream_kb, 20);
        sViewsWithIds.put(R.id.iv_stream_live_full, 21);
        sViewsWithIds.put(R.id.iv_stream_live_mute, 22);
        sViewsWithIds.put(R.id.iv_stream_stream_hdsd, 23);
        sViewsWithIds.put(R.id.cl_zoom_ruler, 24);
        sViewsWithIds.put(R.id.iv_zoom_ruler_plus, 25);
        sViewsWithIds.put(R.id.iv_zoom_ruler_minus, 26);
        sViewsWithIds.put(R.id.vzr_zoom_ruler, 27);
        sViewsWithIds.put(R.id.iv_zoom_anim, 28);
        sViewsWithIds.put(R.id.iv_stream_track_small, 29);
        sViewsWithIds.put(R.id.v_stream_full_top_mask, 30);
        sViewsWithIds.put(R.id.iv_stream_full_arrow_back, 31);
        sViewsWithIds.put(R.id.iv_stream_live_full_mute, 32);
        sViewsWithIds.put(R.id.iv_stream_live_full_hdsd, 33);
        sViewsWithIds.put(R.id.iv_stream_live_full_signal, 34);
        sViewsWithIds.put(R.id.iv_stream_live_full_ethernet, 35);
        sViewsWithIds.put(R.id.tv_stream_live_full_lives, 36);
        sViewsWithIds.put(R.id.tv_stream_live_full_kb, 37);
        sViewsWithIds.put(R.id.iv_stream_live_full_snap, 38);
        sViewsWithIds.put(R.id.iv_stream_live_full_speak, 39);
        sViewsWithIds.put(R.id.iv_stream_live_full_record, 40);
        sViewsWithIds.put(R.id.iv_stream_live_full_zoom_anim, 41);
        sViewsWithIds.put(R.id.vr_stream_live_full_shake, 42);
        sViewsWithIds.put(R.id.iv_stream_live_full_shake_close, 43);
        sViewsWithIds.put(R.id.g_stream_live_full_middle, 44);
        sViewsWithIds.put(R.id.iv_stream_live_full_zoom_in, 45);
        sViewsWithIds.put(R.id.iv_stream_live_full_zoom_out, 46);
        sViewsWithIds.put(R.id.iv_stream_live_record_point, 47);
        sViewsWithIds.put(R.id.tv_stream_live_record_time, 48);
        sViewsWithIds.put(R.id.pb_stream_loading, 49);
        sViewsWithIds.put(R.id.tv_fake_loading, 50);
        sViewsWithIds.put(R.id.g_stream_not_full, 51);
        sViewsWithIds.put(R.id.g_stream_full, 52);
        sViewsWithIds.put(R.id.tv_no_video_tips, 53);
        sViewsWithIds.put(R.id.cl_stream_warn_tips, 54);
        sViewsWithIds.put(R.id.tv_stream_warn_tips, 55);
        sViewsWithIds.put(R.id.btn_stream_warn_tips, 56);
        sViewsWithIds.put(R.id.tv_stream_2_live, 57);
        sViewsWithIds.put(R.id.toolbar, 58);
        sViewsWithIds.put(R.id.tv_bar_stream_title, 59);
        sViewsWithIds.put(R.id.iv_stream_all_setting, 60);
        sViewsWithIds.put(R.id.iv_stream_slalarm, 61);
        sViewsWithIds.put(R.id.iv_stream_ptz_calibration, 62);
        sViewsWithIds.put(R.id.cl_detailed_mode_controller, 63);
        sViewsWithIds.put(R.id.cl_stream_playback_ruler, 64);
        sViewsWithIds.put(R.id.trv_stream_sd_ruler, 65);
        sViewsWithIds.put(R.id.trv_stream_cloud_ruler, 66);
        sViewsWithIds.put(R.id.tv_stream_cloud_ruler_load, 67);
        sViewsWithIds.put(R.id.cl_stream_stat_bar, 68);
        sViewsWithIds.put(R.id.cl_stream_equipment_power, 69);
        sViewsWithIds.put(R.id.bv_stream_equipment_power, 70);
        sViewsWithIds.put(R.id.cl_stream_solar_charging, 71);
        sViewsWithIds.put(R.id.iv_stream_solar_charging, 72);
        sViewsWithIds.put(R.id.iv_stream_usb_charging, 73);
        sViewsWithIds.put(R.id.cl_stream_equipment_signal, 74);
        sViewsWithIds.put(R.id.iv_stream_equipment_signal, 75);
        sViewsWithIds.put(R.id.cl_stream_equipment_ethernet, 76);
        sViewsWithIds.put(R.id.cl_play_detailed_close, 77);
        sViewsWithIds.put(R.id.iv_play_detailed_close, 78);
        sViewsWithIds.put(R.id.tv_play_detailed_close, 79);
        sViewsWithIds.put(R.id.cl_stream_quick_setting, 80);
        sViewsWithIds.put(R.id.iv_stream_quick_setting, 81);
        sViewsWithIds.put(R.id.tv_stream_quick_setting, 82);
        sViewsWithIds.put(R.id.cl_live_play_sd, 83);
        sViewsWithIds.put(R.id.iv_live_play_sd, 84);
        sViewsWithIds.put(R.id.tv_live_play_sd, 85);
        sViewsWithIds.put(R.id.cl_live_play_cloud, 86);
        sViewsWithIds.put(R.id.iv_live_play_cloud, 87);
        sViewsWithIds.put(R.id.tv_live_play_cloud, 88);
        sViewsWithIds.put(R.id.cl_stream_shake, 89);
        sViewsWithIds.put(R.id.iv_stream_shake, 90);
        sViewsWithIds.put(R.id.tv_stream_shake, 91);
        sViewsWithIds.put(R.id.tv_stream_playback_date, 92);
        sViewsWithIds.put(R.id.tv_stream_playback_event, 93);
        sViewsWithIds.put(R.id.tv_stream_cloud_expired_txt, 94);
        sViewsWithIds.put(R.id.iv_stream_cloud_expired, 95);
        sViewsWithIds.put(R.id.vp_stream_playback, 96);
        sViewsWithIds.put(R.id.cl_stream_live_shake, 97);
        sViewsWithIds.put(R.id.cl_stream_live_shake_control, 98);
        sViewsWithIds.put(R.id.tv_stream_live_calib_rate, 99);
        sViewsWithIds.put(R.id.tv_stream_live_preset, 100);
        sViewsWithIds.put(R.id.tv_stream_live_guard, 101);
        sViewsWithIds.put(R.id.vr_stream_live_shake, 102);
        sViewsWithIds.put(R.id.vzr_stream_zoom_ruler, 103);
        sViewsWithIds.put(R.id.iv_stream_zoom_in, 104);
        sViewsWithIds.put(R.id.iv_stream_zoom_out, 105);
        sViewsWithIds.put(R.id.iv_zoom_101, 106);
        sViewsWithIds.put(R.id.iv_stream_track, 107);
        sViewsWithIds.put(R.id.tv_stream_track, 108);
        sViewsWithIds.put(R.id.cl_stream_live_preset, 109);
        sViewsWithIds.put(R.id.tv_stream_live_preset_txt, 110);
        sViewsWithIds.put(R.id.iv_stream_live_preset_close, 111);
        sViewsWithIds.put(R.id.iv_stream_live_preset_add, 112);
        sViewsWithIds.put(R.id.srl_stream_live_preset, 113);
        sViewsWithIds.put(R.id.rv_stream_live_preset, 114);
        sViewsWithIds.put(R.id.tv_blur_mask, 115);
        sViewsWithIds.put(R.id.cl_stream_live_bottom_btn, 116);
        sViewsWithIds.put(R.id.cl_stream_live_bottom_content, 117);
        sViewsWithIds.put(R.id.v_stream_live_bottom_bg, 118);
        sViewsWithIds.put(R.id.iv_stream_live_snap, 119);
        sViewsWithIds.put(R.id.iv_stream_live_speak, 120);
        sViewsWithIds.put(R.id.iv_stream_live_record, 121);
        sViewsWithIds.put(R.id.iv_play_detailed_open, 122);
        sViewsWithIds.put(R.id.tv_ptz_calibration, 123);
        sViewsWithIds.put(R.id.cl_ptz_calibration_finish, 124);
        sViewsWithIds.put(R.id.tv_ptz_calibration_finish, 125);
        sViewsWithIds.put(R.id.tv_ptz_calibration_finish_tips, 126);
    }

    public MasterActStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 127 is the highest slot, 126, plus one. A slot at or above the size would not
        // fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 127, sIncludes, sViewsWithIds));
    }
    /**
     * Each view is cast from its slot and passed in the order of the superclass constructor's
     * parameters. If a slot holds a view of another type, this throws ClassCastException during
     * inflation.
     */
    private MasterActStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. None are tracked, so onFieldChange has
        // nothing to react to. The root from slot 0 is passed along with the other views.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[56]
            , (libp.camera.ui.ViewBattery) bindings[70]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[63]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[86]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[83]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[77]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[124]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[76]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[69]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[74]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[116]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[117]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[109]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[97]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[98]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[80]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[89]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[71]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[68]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.Group) bindings[52]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (androidx.constraintlayout.widget.Group) bindings[51]
            , (talteto.iotview.com.ui.ijk.media.IjkVideoView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[87]
            , (libp.camera.ui.ViewLinkageImage) bindings[6]
            , (android.widget.ImageView) bindings[84]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[78]
            , (android.widget.ImageView) bindings[122]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[60]
            , (android.widget.ImageView) bindings[95]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[75]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[35]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[32]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[40]
            , (android.widget.ImageView) bindings[43]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[38]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[39]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[46]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.widget.ImageView) bindings[112]
            , (android.widget.ImageView) bindings[111]
            , (android.widget.ImageView) bindings[121]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[47]
            , (android.widget.ImageView) bindings[119]
            , (android.widget.ImageView) bindings[120]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[81]
            , (android.widget.ImageView) bindings[90]
            , (android.widget.ImageView) bindings[61]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.ImageView) bindings[72]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.ImageView) bindings[107]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[73]
            , (android.widget.ImageView) bindings[104]
            , (android.widget.ImageView) bindings[105]
            , (android.widget.ImageView) bindings[106]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (libp.camera.player.NPlayer) bindings[2]
            , (android.widget.ProgressBar) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (android.widget.SeekBar) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (libp.camera.ui.ViewRecycler) bindings[114]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[113]
            , (androidx.appcompat.widget.Toolbar) bindings[58]
            , (libp.camera.ui.ruler.ViewRunTimeRuler) bindings[66]
            , (libp.camera.ui.ruler.ViewRunTimeRuler) bindings[65]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[115]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[123]
            , (android.widget.TextView) bindings[125]
            , (android.widget.TextView) bindings[126]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[94]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[67]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[99]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[101]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[100]
            , (android.widget.TextView) bindings[110]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[92]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[93]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[91]
            , (android.widget.TextView) bindings[108]
            , (android.widget.TextView) bindings[55]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[118]
            , (libp.camera.ui.NoScrollViewPager) bindings[96]
            , (libp.camera.ui.ViewRocker) bindings[42]
            , (libp.camera.ui.ViewRocker) bindings[102]
            , (libp.camera.ui.ruler.ViewZoomRuler) bindings[103]
            , (libp.camera.ui.ruler.ViewZoomRuler) bindings[27]
            );
        // Clears the view tag on clStreamRoot before setRootTag attaches this binding to the root.
        this.clStreamRoot.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass. Until that pass runs,
        // hasPendingBindings reports true.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit before scheduling, so a pass that runs at once still finds work
     * pending.
     */
    @Override
    public void invalidateAll() {
        // The flags are read and written only under this object's lock, so callers on any thread
        // see a consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Non-zero from construction until the first pass clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * This layout declares no variables. The value is discarded and true is returned for any id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No fields are observed, so no change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no binding expressions, so a pass only clears the flags and leaves the views
     * untouched.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
