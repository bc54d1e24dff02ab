/*
 * Wires the splicing playback screen's layout into a large set of typed view fields and tracks a
 * single dirty flag. sViewsWithIds assigns each view id a slot, and mapBindings fills an array of
 * 147 entries from the inflated root. The private constructor passes views from slots up to 108 to
 * the superclass by position. It then copies several inherited fields under further names and
 * casts higher slots into more inherited fields. Last it stores the root ConstraintLayout from
 * slot 0, ties the binding to the root and calls invalidateAll; later passes only clear the flag.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dormetro.iotviewapp.main.R;

/**
 * Binds master_act_splicing. It has no variables, so binding work is only dirty-flag bookkeeping.
 */
public class MasterActSplicingBindingImpl extends MasterActSplicingBinding  {

    /**
     * Null because no included layouts are mapped; every slot comes from the id table or the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each put ties one view id to one slot of the array that mapBindings returns, and slot 0
        // stays reserved for the root ConstraintLayout. Moving an id to another slot needs the
        // matching cast in the constructor changed as well.
        sViewsWithIds = new android.util.SparseIntArray();
        // cl_play_root takes slot 1, so bindings[1] is the ConstraintLayout given to the
        // superclass constructor as its eighth view argument.
        sViewsWithIds.put(R.id.cl_play_root, 1);
        sViewsWithIds.put(R.id.cl_jw_big_play, 2);
        // Slot 3 is cast to libp.camera.player.NPlayer and slot 4 to IjkVideoView, so the views
        // under these two ids must be of those classes, or construction throws ClassCastException.
        sViewsWithIds.put(R.id.n_player, 3);
        sViewsWithIds.put(R.id.ijk_player, 4);
        sViewsWithIds.put(R.id.iv_finger_track_click, 5);
        // ll_live_play_linkage at slot 6 is cast to LinearLayout, while iv_live_play_linkage at
        // slot 7 is cast to libp.camera.ui.ViewLinkageImage.
        sViewsWithIds.put(R.id.ll_live_play_linkage, 6);
        sViewsWithIds.put(R.id.iv_live_play_linkage, 7);
        sViewsWithIds.put(R.id.ll_splicing_snap_preview, 8);
        sViewsWithIds.put(R.id.iv_splicing_snap_preview, 9);
        sViewsWithIds.put(R.id.play_control_bottom, 10);
        sViewsWithIds.put(R.id.play_control_start, 11);
        sViewsWithIds.put(R.id.play_control_position, 12);
        // play_control_seek at slot 13 is the only SeekBar cast. The other play_control slots from
        // 11 to 18 become TextView or AppCompatImageView, and slot 10 becomes a ConstraintLayout.
        sViewsWithIds.put(R.id.play_control_seek, 13);
        sViewsWithIds.put(R.id.play_control_duration, 14);
        sViewsWithIds.put(R.id.play_control_snap, 15);
        sViewsWithIds.put(R.id.play_control_record, 16);
        sViewsWithIds.put(R.id.play_control_mute, 17);
        sViewsWithIds.put(R.id.play_control_full, 18);
        sViewsWithIds.put(R.id.tv_splicing_lives, 19);
        sViewsWithIds.put(R.id.tv_splicing_kb, 20);
        sViewsWithIds.put(R.id.iv_splicing_live_full, 21);
        sViewsWithIds.put(R.id.iv_splicing_live_mute, 22);
        sViewsWithIds.put(R.id.iv_splicing_stream_hdsd, 23);
        sViewsWithIds.put(R.id.cl_zoom_ruler, 24);
        sViewsWithIds.put(R.id.iv_zoom_ruler_plus, 25);
        sViewsWithIds.put(R.id.iv_zoom_ruler_minus, 26);
        // vzr_zoom_ruler at slot 27 and vzr_splicing_zoom_ruler at slot 97 are both cast to
        // ViewZoomRuler. They are the last two superclass arguments, passed as 97 and then 27.
        sViewsWithIds.put(R.id.vzr_zoom_ruler, 27);
        sViewsWithIds.put(R.id.iv_zoom_anim, 28);
        sViewsWithIds.put(R.id.iv_splicing_track_small, 29);
        sViewsWithIds.put(R.id.v_splicing_full_top_mask, 30);
        sViewsWithIds.put(R.id.iv_splicing_full_arrow_back, 31);
        sViewsWithIds.put(R.id.iv_splicing_live_full_mute, 32);
        sViewsWithIds.put(R.id.iv_splicing_live_full_hdsd, 33);
        sViewsWithIds.put(R.id.iv_splicing_live_full_signal, 34);
        sViewsWithIds.put(R.id.iv_splicing_live_full_ethernet, 35);
        sViewsWithIds.put(R.id.tv_splicing_live_full_lives, 36);
        sViewsWithIds.put(R.id.tv_splicing_live_full_kb, 37);
        sViewsWithIds.put(R.id.iv_splicing_live_full_snap, 38);
        sViewsWithIds.put(R.id.iv_splicing_live_full_speak, 39);
        sViewsWithIds.put(R.id.iv_splicing_live_full_record, 40);
        sViewsWithIds.put(R.id.iv_splicing_live_full_zoom_anim, 41);
        // vr_splicing_live_full_shake at slot 42 and vr_splicing_live_shake at slot 96 are the two
        // ViewRocker slots, passed in that order.
        sViewsWithIds.put(R.id.vr_splicing_live_full_shake, 42);
        sViewsWithIds.put(R.id.iv_splicing_live_full_shake_close, 43);
        // This id is cast to Guideline, while slots 49 and 50 below are cast to Group; each must
        // keep that class in the layout.
        sViewsWithIds.put(R.id.g_splicing_live_full_middle, 44);
        sViewsWithIds.put(R.id.iv_splicing_live_record_point, 45);
        sViewsWithIds.put(R.id.tv_splicing_live_record_time, 46);
        sViewsWithIds.put(R.id.pb_splicing_loading, 47);
        sViewsWithIds.put(R.id.tv_fake_loading, 48);
        sViewsWithIds.put(R.id.g_splicing_not_full, 49);
        sViewsWithIds.put(R.id.g_splicing_full, 50);
        sViewsWithIds.put(R.id.tv_no_video_tips, 51);
        sViewsWithIds.put(R.id.cl_splicing_warn_tips, 52);
        sViewsWithIds.put(R.id.tv_splicing_warn_tips, 53);
        sViewsWithIds.put(R.id.btn_splicing_warn_tips, 54);
        sViewsWithIds.put(R.id.tv_splicing_2_live, 55);
        // toolbar is slot 56 here, although it is slot 1 in the other screens' tables: each
        // binding class numbers its own views on its own.
        sViewsWithIds.put(R.id.toolbar, 56);
        sViewsWithIds.put(R.id.tv_bar_splicing_title, 57);
        sViewsWithIds.put(R.id.iv_splicing_all_setting, 58);
        sViewsWithIds.put(R.id.iv_splicing_slalarm, 59);
        sViewsWithIds.put(R.id.cl_detailed_mode_controller, 60);
        sViewsWithIds.put(R.id.cl_splicing_playback_ruler, 61);
        // trv_splicing_sd_ruler at slot 62 and trv_splicing_cloud_ruler at slot 63 are both
        // ViewRunTimeRuler. The superclass call passes bindings[63] before bindings[62], so slot
        // order and argument order differ.
        sViewsWithIds.put(R.id.trv_splicing_sd_ruler, 62);
        sViewsWithIds.put(R.id.trv_splicing_cloud_ruler, 63);
        // Slot 64 is cast to AppCompatTextView rather than TextView, as are slots 89 and 90.
        sViewsWithIds.put(R.id.tv_splicing_cloud_ruler_load, 64);
        sViewsWithIds.put(R.id.cl_splicing_stat_bar, 65);
        sViewsWithIds.put(R.id.cl_splicing_equipment_power, 66);
        // bv_splicing_equipment_power at slot 67 is cast to libp.camera.ui.ViewBattery and passed
        // second, right after the warning button at slot 54.
        sViewsWithIds.put(R.id.bv_splicing_equipment_power, 67);
        sViewsWithIds.put(R.id.cl_splicing_solar_charging, 68);
        sViewsWithIds.put(R.id.iv_splicing_solar_charging, 69);
        sViewsWithIds.put(R.id.iv_splicing_usb_charging, 70);
        sViewsWithIds.put(R.id.cl_splicing_equipment_signal, 71);
        sViewsWithIds.put(R.id.iv_splicing_equipment_signal, 72);
        sViewsWithIds.put(R.id.cl_splicing_equipment_ethernet, 73);
        sViewsWithIds.put(R.id.cl_play_detailed_close, 74);
        sViewsWithIds.put(R.id.iv_play_detailed_close, 75);
        sViewsWithIds.put(R.id.tv_play_detailed_close, 76);
        sViewsWithIds.put(R.id.cl_splicing_quick_setting, 77);
        sViewsWithIds.put(R.id.iv_splicing_quick_setting, 78);
        sViewsWithIds.put(R.id.tv_splicing_quick_setting, 79);
        sViewsWithIds.put(R.id.cl_live_play_sd, 80);
        sViewsWithIds.put(R.id.iv_live_play_sd, 81);
        sViewsWithIds.put(R.id.tv_live_play_sd, 82);
        sViewsWithIds.put(R.id.cl_live_play_cloud, 83);
        sViewsWithIds.put(R.id.iv_live_play_cloud, 84);
        sViewsWithIds.put(R.id.tv_live_play_cloud, 85);
        sViewsWithIds.put(R.id.cl_splicing_shake, 86);
        sViewsWithIds.put(R.id.iv_splicing_shake, 87);
        sViewsWithIds.put(R.id.tv_splicing_shake, 88);
        sViewsWithIds.put(R.id.tv_splicing_playback_date, 89);
        sViewsWithIds.put(R.id.tv_splicing_playback_event, 90);
        sViewsWithIds.put(R.id.tv_splicing_cloud_expired_txt, 91);
        sViewsWithIds.put(R.id.iv_splicing_cloud_expired, 92);
        // The view at slot 93 must be a libp.camera.ui.NoScrollViewPager for its cast to succeed.
        sViewsWithIds.put(R.id.vp_splicing_playback, 93);
        sViewsWithIds.put(R.id.cl_splicing_live_shake, 94);
        sViewsWithIds.put(R.id.cl_splicing_live_shake_control, 95);
        sViewsWithIds.put(R.id.vr_splicing_live_shake, 96);
        sViewsWithIds.put(R.id.vzr_splicing_zoom_ruler, 97);
        sViewsWithIds.put(R.id.iv_splicing_zoom_in, 98);
        sViewsWithIds.put(R.id.iv_splicing_zoom_out, 99);
        sViewsWithIds.put(R.id.iv_splicing_track, 100);
        sViewsWithIds.put(R.id.tv_splicing_track, 101);
        sViewsWithIds.put(R.id.cl_splicing_live_bottom_btn, 102);
        sViewsWithIds.put(R.id.cl_splicing_live_bottom_content, 103);
        sViewsWithIds.put(R.id.v_splicing_live_bottom_bg, 104);
        sViewsWithIds.put(R.id.iv_splicing_live_snap, 105);
        sViewsWithIds.put(R.id.iv_splicing_live_speak, 106);
        sViewsWithIds.put(R.id.iv_splicing_live_record, 107);
        sViewsWithIds.put(R.id.iv_play_detailed_open, 108);
        // The superclass constructor receives none of the ids mapped from here on; the constructor
        // body casts each of them itself.
        sViewsWithIds.put(R.id.splicing_cl_filter_panel, 109);
        sViewsWithIds.put(R.id.splicing_cl_flow_manage, 110);
        sViewsWithIds.put(R.id.splicing_cl_paused_layer, 111);
        sViewsWithIds.put(R.id.splicing_cl_player, 112);
        sViewsWithIds.put(R.id.splicing_cl_splicing_content, 113);
        sViewsWithIds.put(R.id.splicing_control_layout, 114);
        sViewsWithIds.put(R.id.splicing_end_tip_text, 115);
        sViewsWithIds.put(R.id.splicing_end_tip_view, 116);
        sViewsWithIds.put(R.id.splicing_group_playback, 117);
        sViewsWithIds.put(R.id.splicing_image_expand, 118);
        sViewsWithIds.put(R.id.splicing_image_expand_full, 119);
        sViewsWithIds.put(R.id.splicing_iv_close_buy_flow, 120);
        sViewsWithIds.put(R.id.splicing_iv_filter_open, 121);
        sViewsWithIds.put(R.id.splicing_iv_full_detailed_open, 122);
        sViewsWithIds.put(R.id.splicing_iv_full_hide_controls, 123);
        sViewsWithIds.put(R.id.splicing_iv_full_quality_panel, 124);
        sViewsWithIds.put(R.id.splicing_iv_hide_controls, 125);
        sViewsWithIds.put(R.id.splicing_iv_ptz_collapse, 126);
        sViewsWithIds.put(R.id.splicing_iv_quality_panel, 127);
        sViewsWithIds.put(R.id.splicing_iv_resume_play, 128);
        sViewsWithIds.put(R.id.splicing_layout_bottom_tools, 129);
        sViewsWithIds.put(R.id.splicing_layout_cover, 130);
        sViewsWithIds.put(R.id.splicing_layout_expand, 131);
        sViewsWithIds.put(R.id.splicing_layout_extra_tools, 132);
        sViewsWithIds.put(R.id.splicing_layout_live_menu, 133);
        sViewsWithIds.put(R.id.splicing_layout_more, 134);
        sViewsWithIds.put(R.id.splicing_layout_offline, 135);
        sViewsWithIds.put(R.id.splicing_layout_side_tools, 136);
        sViewsWithIds.put(R.id.splicing_layout_talk, 137);
        sViewsWithIds.put(R.id.splicing_layout_top_tools, 138);
        sViewsWithIds.put(R.id.splicing_ll_live_tools, 139);
        sViewsWithIds.put(R.id.splicing_playback_hidden_view, 140);
        sViewsWithIds.put(R.id.splicing_tv_buy_flow, 143);
        sViewsWithIds.put(R.id.splicing_tv_upgrade, 144);
        sViewsWithIds.put(R.id.splicing_upgrade_layout, 145);
        // splicing_view holds the highest slot, 146, which is why mapBindings is asked for 147
        // entries.
        sViewsWithIds.put(R.id.splicing_view, 146);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Resolves every slot from the inflated root before any field is set, then delegates to the
     * private constructor.
     */
    public MasterActSplicingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 147, sIncludes, sViewsWithIds));
    }
    private MasterActSplicingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, then views in the superclass's parameter order. That order is
        // neither slot order nor the table's order: the first arguments are bindings[54],
        // bindings[67] and bindings[60]. Reordering the superclass parameters needs the same
        // reorder here, and views of one class could be swapped without a compile error.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[54]
            , (libp.camera.ui.ViewBattery) bindings[67]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[60]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[83]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[80]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[74]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[73]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[66]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[71]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[102]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[103]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[94]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[95]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[61]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[77]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[86]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[68]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.Group) bindings[50]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (androidx.constraintlayout.widget.Group) bindings[49]
            , (talteto.iotview.com.ui.ijk.media.IjkVideoView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[84]
            , (libp.camera.ui.ViewLinkageImage) bindings[7]
            , (android.widget.ImageView) bindings[81]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[75]
            , (android.widget.ImageView) bindings[108]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[58]
            , (android.widget.ImageView) bindings[92]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[72]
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
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.widget.ImageView) bindings[107]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[45]
            , (android.widget.ImageView) bindings[105]
            , (android.widget.ImageView) bindings[106]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.ImageView) bindings[87]
            , (android.widget.ImageView) bindings[59]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.ImageView) bindings[69]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.ImageView) bindings[100]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[70]
            , (android.widget.ImageView) bindings[98]
            , (android.widget.ImageView) bindings[99]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (libp.camera.player.NPlayer) bindings[3]
            , (android.widget.ProgressBar) bindings[47]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (android.widget.SeekBar) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[56]
            , (libp.camera.ui.ruler.ViewRunTimeRuler) bindings[63]
            , (libp.camera.ui.ruler.ViewRunTimeRuler) bindings[62]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[91]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[64]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[89]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[90]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[53]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[104]
            , (libp.camera.ui.NoScrollViewPager) bindings[93]
            , (libp.camera.ui.ViewRocker) bindings[42]
            , (libp.camera.ui.ViewRocker) bindings[96]
            , (libp.camera.ui.ruler.ViewZoomRuler) bindings[97]
            , (libp.camera.ui.ruler.ViewZoomRuler) bindings[27]
            );
        // The screen's other names: views above under the names it uses, then its own views.
        this.clLiveBottom = layoutTen;
        // These lines read inherited fields after super() has returned, so each name on the left
        // receives whatever object the superclass constructor stored on the right. Nothing in this
        // block casts or creates a view.
        this.clLiveBottomContent = layoutEleven;
        // clLivePlay, clSplicingLayout and playerContainer all receive layoutSix, so a visibility
        // or layout change made through any one of them shows through the other two.
        this.clLivePlay = layoutSix;
        this.clPlaybackRuler = layoutFourteen;
        this.clPtz = layoutTwelve;
        this.clSplicingLayout = layoutSix;
        this.clTopBar = layoutEighteen;
        // cloudRuler and timeRuler both take firstRuler; sdRuler and timeBar both take secondRuler
        // further down.
        this.cloudRuler = firstRuler;
        this.deviceImageOne = linkageImage;
        this.ijkPlayer = videoView;
        this.imageSignal = appImageThree;
        this.imageSignalFull = appImageTen;
        this.ivAlarm = imageThirteen;
        this.ivDetailedOpen = imageFour;
        this.ivFullBack = appImageFour;
        this.ivFullLiveMute = appImageEight;
        this.ivFullLiveRecord = appImageNine;
        this.ivFullLiveSnap = appImageEleven;
        this.ivFullScreen = appImageFive;
        // ivHdSd and tvDefinition share appImageSixteen, and ivHdSdFull and tvFullDefinition share
        // appImageSeven.
        this.ivHdSd = appImageSixteen;
        this.ivHdSdFull = appImageSeven;
        this.ivLiveMute = appImageThirteen;
        // ivLiveRecord and ivRecord both refer to imageEight, so a listener set through one name
        // replaces one set through the other.
        this.ivLiveRecord = imageEight;
        this.ivLiveSnap = imageNine;
        // ivPlayPause and playImage both refer to appImageTwentyOne.
        this.ivPlayPause = appImageTwentyOne;
        this.ivPlaybackFullScreen = appImageSeventeen;
        this.ivPlaybackMute = appImageEighteen;
        this.ivQuickSetting = imageEleven;
        this.ivRecord = imageEight;
        this.ivSdRecord = appImageNineteen;
        this.ivSdSnap = appImageTwenty;
        this.ivSetting = appImageTwo;
        // ivSpeak and ivSplicingLiveSpeak share imageTen, and ivSpeakFull and
        // ivSplicingLiveFullSpeak share appImageTwelve.
        this.ivSpeak = imageTen;
        this.ivSpeakFull = appImageTwelve;
        this.ivSplicingLiveFullSpeak = appImageTwelve;
        this.ivSplicingLiveSpeak = imageTen;
        this.layoutError = layoutNineteen;
        this.layoutSignal = layoutNine;
        this.loadingView = progressBar;
        // nPlayer and playerView are the same player object under two names.
        this.nPlayer = player;
        this.playImage = appImageTwentyOne;
        this.playerContainer = layoutSix;
        this.playerView = player;
        this.recordPoint = appImageFourteen;
        this.sdRuler = secondRuler;
        this.splicingContainer = layoutTwo;
        this.timeBar = secondRuler;
        this.timeRuler = firstRuler;
        this.tvBackLive = textViewSeven;
        this.tvCloudRefresh = titleTextView;
        this.tvCurrentTime = secondTextView;
        this.tvDate = appTextViewOne;
        this.tvDefinition = appImageSixteen;
        this.tvError = textViewSeventeen;
        this.tvEvent = appTextViewTwo;
        this.tvFullDefinition = appImageSeven;
        this.tvLives = textViewThirteen;
        this.tvLivesFull = textViewEleven;
        this.tvLoading = textViewTwo;
        this.tvRecordTime = textViewTwelve;
        this.tvRetry = button;
        this.tvTip = textViewFive;
        this.tvTotalTime = firstTextView;
        // Casts the higher slots straight into inherited fields. For example,
        // R.id.splicing_cl_filter_panel maps to 109 in sViewsWithIds, and bindings[109] becomes
        // clFilterPanel.
        this.clFilterPanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[109];
        this.clFlowManage = (androidx.constraintlayout.widget.ConstraintLayout) bindings[110];
        this.clPausedLayer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[111];
        this.clPlayer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[112];
        this.clSplicingContent = (androidx.constraintlayout.widget.ConstraintLayout) bindings[113];
        this.controlLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[114];
        this.endTipText = (android.widget.TextView) bindings[115];
        this.endTipView = (android.view.View) bindings[116];
        this.groupPlayback = (androidx.constraintlayout.widget.Group) bindings[117];
        this.imageExpand = (android.widget.ImageView) bindings[118];
        this.imageExpandFull = (android.widget.ImageView) bindings[119];
        this.ivCloseBuyFlow = (android.widget.ImageView) bindings[120];
        this.ivFilterOpen = (android.widget.ImageView) bindings[121];
        this.ivFullDetailedOpen = (android.widget.ImageView) bindings[122];
        this.ivFullHideControls = (android.widget.ImageView) bindings[123];
        this.ivFullQualityPanel = (android.widget.ImageView) bindings[124];
        this.ivHideControls = (android.widget.ImageView) bindings[125];
        this.ivPtzCollapse = (android.widget.ImageView) bindings[126];
        this.ivQualityPanel = (android.widget.ImageView) bindings[127];
        this.ivResumePlay = (android.widget.ImageView) bindings[128];
        this.layoutBottomTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[129];
        this.layoutCover = (androidx.constraintlayout.widget.ConstraintLayout) bindings[130];
        this.layoutExpand = (androidx.constraintlayout.widget.ConstraintLayout) bindings[131];
        this.layoutExtraTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[132];
        this.layoutLiveMenu = (androidx.constraintlayout.widget.ConstraintLayout) bindings[133];
        this.layoutMore = (androidx.constraintlayout.widget.ConstraintLayout) bindings[134];
        this.layoutOffline = (androidx.constraintlayout.widget.ConstraintLayout) bindings[135];
        this.layoutSideTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[136];
        this.layoutTalk = (androidx.constraintlayout.widget.ConstraintLayout) bindings[137];
        this.layoutTopTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[138];
        this.llLiveTools = (android.widget.LinearLayout) bindings[139];
        this.playbackHiddenView = (android.view.View) bindings[140];
        // tabCloud and tabSd are aliases rather than casts: they copy layoutThree and layoutFour
        // in the middle of the direct casts.
        this.tabCloud = layoutThree;
        this.tabSd = layoutFour;
        this.tvBuyFlow = (android.widget.TextView) bindings[143];
        this.tvUpgrade = (android.widget.TextView) bindings[144];
        this.upgradeLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[145];
        // This cast binds the layout to the app's SplicingView class, so the view under
        // R.id.splicing_view must be a SplicingView or a subclass of it.
        this.splicingView = (dormetro.iotviewapp.main.stream.activity.SplicingView) bindings[146];
        // Slot 0 is the root ConstraintLayout, stored after all other fields are set.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then ties this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and requests the first pass;
        // hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against concurrent hasPendingBindings and executeBindings
        // calls; requestRebind runs after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction or invalidateAll until the next executeBindings.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: any variable id and value, null included, is answered with true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flag to 0 is the whole pass; the views keep whatever state the screen's
        // code has given them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
