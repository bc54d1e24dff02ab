/*
 * Connects the inflated stream layout to typed view references and does no data binding of its
 * own. A static table gives each view id a slot number, the public constructor has mapBindings
 * walk the view tree once into a 260-slot array, and the private constructor casts every slot:
 * slots 0 to 126 go to the superclass constructor and slots 127 to 259 are assigned to fields
 * afterwards. The constructor then tags the root and schedules one rebind. With no variables or
 * observed fields, the dirty-flag methods only record whether that single pass has run.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import dormetro.iotviewapp.main.R;

/**
 * Generated binding for the stream layout whose whole job is view lookup: setVariable,
 * onFieldChange and executeBindings carry no expressions, so views are only changed by code that
 * uses the exposed fields. To add a view reference, the table entry, the slot count passed to
 * mapBindings and the cast in the private constructor must all agree on the same slot number.
 */
public class MasterActStreamBindingImpl extends MasterActStreamBinding  {

    /**
     * Null means mapBindings gets no included-layout descriptions for this binding, so every slot
     * is filled by the id table below or by the root.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view resource ids and values are slot indexes into the array that mapBindings
     * fills. The table is shared by all instances and is built once when the class loads.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Values run from 1 to 259 with no gaps or repeats; slot 0 is never listed, because it is
        // the root slot that mapBindings fills from the root view itself. SparseIntArray.put
        // replaces the value for a key that is already present, so listing the same id twice would
        // keep only the later slot, and the earlier slot would stay null.
        sViewsWithIds = new android.util.SparseIntArray();
        // Worked trace: the view with id cl_play_root lands in bindings[1], which the private
        // constructor casts to ConstraintLayout and passes to the superclass as the seventh view
        // argument.
        sViewsWithIds.put(R.id.cl_play_root, 1);
        // Slot 2 is cast to libp.camera.player.NPlayer. If the view found under this id has
        // another class, the cast in the private constructor throws ClassCastException while the
        // binding is being built.
        sViewsWithIds.put(R.id.n_player, 2);
        sViewsWithIds.put(R.id.iv_zoom_101_click, 3);
        sViewsWithIds.put(R.id.iv_finger_track_click, 4);
        sViewsWithIds.put(R.id.ll_live_play_linkage, 5);
        sViewsWithIds.put(R.id.iv_live_play_linkage, 6);
        sViewsWithIds.put(R.id.ll_stream_snap_preview, 7);
        sViewsWithIds.put(R.id.iv_stream_snap_preview, 8);
        // Slot 9 is cast to talteto.iotview.com.ui.ijk.media.IjkVideoView, so the view with this
        // id must be of that class or a subclass.
        sViewsWithIds.put(R.id.ijk_player, 9);
        sViewsWithIds.put(R.id.play_control_bottom, 10);
        sViewsWithIds.put(R.id.play_control_start, 11);
        sViewsWithIds.put(R.id.play_control_position, 12);
        // Slots 10 to 18 hold the play_control views. For example, slot 13 is cast to SeekBar,
        // slots 12 and 14 to TextView, and slot 10 to the ConstraintLayout that contains them.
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
        // Slot 44 is cast to a ConstraintLayout Guideline, while slots 51 and 52 below are cast to
        // Group. Changing these views in the layout to another widget class means changing those
        // casts as well.
        sViewsWithIds.put(R.id.g_stream_live_full_middle, 44);
        sViewsWithIds.put(R.id.iv_stream_live_full_zoom_in, 45);
        sViewsWithIds.put(R.id.iv_stream_live_full_zoom_out, 46);
        sViewsWithIds.put(R.id.iv_stream_live_record_point, 47);
        sViewsWithIds.put(R.id.tv_stream_live_record_time, 48);
        sViewsWithIds.put(R.id.pb_stream_loading, 49);
        sViewsWithIds.put(R.id.tv_fake_loading, 50);
        // g_stream_not_full and g_stream_full take slots 51 and 52 and are both passed as
        // androidx.constraintlayout.widget.Group.
        sViewsWithIds.put(R.id.g_stream_not_full, 51);
        sViewsWithIds.put(R.id.g_stream_full, 52);
        sViewsWithIds.put(R.id.tv_no_video_tips, 53);
        sViewsWithIds.put(R.id.cl_stream_warn_tips, 54);
        sViewsWithIds.put(R.id.tv_stream_warn_tips, 55);
        // Worked trace: btn_stream_warn_tips maps to slot 56, and bindings[56] is cast to Button
        // and passed as the very first view argument. This shows that the argument order follows
        // the superclass constructor's parameter list, not the slot numbers.
        sViewsWithIds.put(R.id.btn_stream_warn_tips, 56);
        sViewsWithIds.put(R.id.tv_stream_2_live, 57);
        // The same toolbar id is also listed by the other bindings in this package, each of which
        // uses its own table. Here it maps to slot 58, which is cast to androidx.appcompat
        // Toolbar.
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
        // Slot 70 is cast to libp.camera.ui.ViewBattery and is the second view argument to the
        // superclass, right after slot 56.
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
        // Slot 96 is cast to libp.camera.ui.NoScrollViewPager, which is one of the last arguments
        // passed to the superclass.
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
        // Slots 113 and 114 are cast to SmartRefreshLayout and libp.camera.ui.ViewRecycler.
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
        // Slot 126 is the highest slot handed to the superclass constructor; every slot from 0 to
        // 126 appears exactly once in that argument list.
        sViewsWithIds.put(R.id.tv_ptz_calibration_finish_tips, 126);
        // From slot 127 on, views are not passed to the superclass constructor. The private
        // constructor assigns them to fields after super returns, in slot order, mostly typed as
        // View, ConstraintLayout, ImageView or TextView.
        sViewsWithIds.put(R.id.audio_switch, 127);
        sViewsWithIds.put(R.id.banner_view, 128);
        sViewsWithIds.put(R.id.bottom_bar, 129);
        sViewsWithIds.put(R.id.bottom_control_bar, 130);
        sViewsWithIds.put(R.id.bottom_menu_cloud, 131);
        sViewsWithIds.put(R.id.bottom_menu_extra, 132);
        sViewsWithIds.put(R.id.bottom_menu_main, 133);
        sViewsWithIds.put(R.id.bottom_menu_more, 134);
        sViewsWithIds.put(R.id.center_button, 135);
        sViewsWithIds.put(R.id.center_overlay, 136);
        sViewsWithIds.put(R.id.channel_button, 137);
        sViewsWithIds.put(R.id.channel_control, 138);
        sViewsWithIds.put(R.id.cl_back_filter, 139);
        sViewsWithIds.put(R.id.cl_pause_cover, 140);
        sViewsWithIds.put(R.id.cl_recording, 141);
        sViewsWithIds.put(R.id.cloud_badge, 142);
        sViewsWithIds.put(R.id.cloud_tip, 143);
        sViewsWithIds.put(R.id.control_background, 144);
        sViewsWithIds.put(R.id.control_bar, 145);
        sViewsWithIds.put(R.id.control_group, 146);
        sViewsWithIds.put(R.id.control_layout, 147);
        sViewsWithIds.put(R.id.floating_bar, 148);
        sViewsWithIds.put(R.id.focus_layout, 149);
        sViewsWithIds.put(R.id.full_control_bar, 150);
        sViewsWithIds.put(R.id.full_record_tip, 151);
        sViewsWithIds.put(R.id.full_screen_bar, 152);
        sViewsWithIds.put(R.id.full_screen_left_bar, 153);
        sViewsWithIds.put(R.id.full_screen_menu, 154);
        sViewsWithIds.put(R.id.full_screen_panel, 155);
        sViewsWithIds.put(R.id.full_screen_ptz, 156);
        sViewsWithIds.put(R.id.full_screen_right_bar, 157);
        sViewsWithIds.put(R.id.full_setting_button, 158);
        sViewsWithIds.put(R.id.full_track_button, 159);
        sViewsWithIds.put(R.id.fullscreen_control, 160);
        sViewsWithIds.put(R.id.host_control_view, 161);
        sViewsWithIds.put(R.id.host_setting_button, 162);
        sViewsWithIds.put(R.id.iv_calibration_add, 163);
        sViewsWithIds.put(R.id.iv_control_center, 164);
        sViewsWithIds.put(R.id.iv_control_extra, 165);
        sViewsWithIds.put(R.id.iv_control_left, 166);
        sViewsWithIds.put(R.id.iv_control_right, 167);
        sViewsWithIds.put(R.id.iv_full_detailed_open, 168);
        sViewsWithIds.put(R.id.iv_full_smd, 169);
        sViewsWithIds.put(R.id.iv_full_zoom_panel, 170);
        sViewsWithIds.put(R.id.iv_joystick_collapse, 171);
        sViewsWithIds.put(R.id.iv_playback_tools, 172);
        sViewsWithIds.put(R.id.iv_ptz_reset, 173);
        sViewsWithIds.put(R.id.iv_resume, 174);
        sViewsWithIds.put(R.id.iv_show_filter, 175);
        sViewsWithIds.put(R.id.iv_stream_live_setting, 176);
        sViewsWithIds.put(R.id.iv_switch_screen, 177);
        sViewsWithIds.put(R.id.iv_tip_close, 178);
        sViewsWithIds.put(R.id.iv_track_tip, 179);
        sViewsWithIds.put(R.id.iv_zoom_arrow, 180);
        sViewsWithIds.put(R.id.iv_zoom_panel, 181);
        sViewsWithIds.put(R.id.iv_zoom_reset, 182);
        sViewsWithIds.put(R.id.iv_zoom_switch, 183);
        sViewsWithIds.put(R.id.landscape_bottom_bar, 184);
        sViewsWithIds.put(R.id.landscape_control, 185);
        sViewsWithIds.put(R.id.landscape_left_panel, 186);
        sViewsWithIds.put(R.id.landscape_menu, 187);
        sViewsWithIds.put(R.id.landscape_right_panel, 188);
        sViewsWithIds.put(R.id.landscape_zoom_view, 189);
        sViewsWithIds.put(R.id.layout_back_empty, 190);
        sViewsWithIds.put(R.id.layout_calibration_tips, 191);
        sViewsWithIds.put(R.id.layout_cloud, 192);
        sViewsWithIds.put(R.id.layout_control, 193);
        sViewsWithIds.put(R.id.layout_free_cloud, 194);
        sViewsWithIds.put(R.id.layout_full_side_tools, 195);
        sViewsWithIds.put(R.id.layout_help_tip, 196);
        sViewsWithIds.put(R.id.layout_host_tools, 197);
        sViewsWithIds.put(R.id.layout_linkage_frame, 198);
        sViewsWithIds.put(R.id.layout_live_controls, 199);
        sViewsWithIds.put(R.id.layout_live_info, 200);
        sViewsWithIds.put(R.id.layout_monitor, 201);
        sViewsWithIds.put(R.id.layout_offline, 202);
        sViewsWithIds.put(R.id.layout_overlay, 203);
        sViewsWithIds.put(R.id.layout_ptz, 204);
        sViewsWithIds.put(R.id.layout_side_tools, 205);
        sViewsWithIds.put(R.id.layout_sleep, 206);
        sViewsWithIds.put(R.id.layout_tip, 207);
        sViewsWithIds.put(R.id.layout_top, 208);
        sViewsWithIds.put(R.id.layout_top_tools, 209);
        sViewsWithIds.put(R.id.layout_track_tip, 210);
        sViewsWithIds.put(R.id.layout_upgrade, 211);
        sViewsWithIds.put(R.id.layout_zoom_tips, 212);
        sViewsWithIds.put(R.id.left_control_bar, 213);
        sViewsWithIds.put(R.id.live_hint, 214);
        sViewsWithIds.put(R.id.live_menu, 215);
        sViewsWithIds.put(R.id.live_overlay, 216);
        sViewsWithIds.put(R.id.mask_view, 217);
        sViewsWithIds.put(R.id.menu_layout, 218);
        sViewsWithIds.put(R.id.mute_control, 219);
        sViewsWithIds.put(R.id.no_record_layout, 220);
        sViewsWithIds.put(R.id.notice_bar, 221);
        sViewsWithIds.put(R.id.playback_seek_layout, 222);
        sViewsWithIds.put(R.id.playback_tip_layout, 223);
        sViewsWithIds.put(R.id.playback_tools, 224);
        sViewsWithIds.put(R.id.portrait_panel, 225);
        sViewsWithIds.put(R.id.progress_layout, 226);
        sViewsWithIds.put(R.id.ptz_button, 227);
        sViewsWithIds.put(R.id.ptz_full_button, 228);
        sViewsWithIds.put(R.id.ptz_switch, 229);
        sViewsWithIds.put(R.id.ptz_view, 230);
        sViewsWithIds.put(R.id.record_page_index_tv, 231);
        sViewsWithIds.put(R.id.record_time_layout, 232);
        sViewsWithIds.put(R.id.record_tip, 233);
        sViewsWithIds.put(R.id.right_control_bar, 234);
        sViewsWithIds.put(R.id.rocker_view, 235);
        sViewsWithIds.put(R.id.sd_speed, 236);
        sViewsWithIds.put(R.id.side_panel, 237);
        sViewsWithIds.put(R.id.speaker_control, 238);
        sViewsWithIds.put(R.id.status_icon, 239);
        sViewsWithIds.put(R.id.status_label, 240);
        sViewsWithIds.put(R.id.stream_info_label, 241);
        sViewsWithIds.put(R.id.tab_layout, 242);
        sViewsWithIds.put(R.id.tips_view, 243);
        sViewsWithIds.put(R.id.top_bar, 244);
        sViewsWithIds.put(R.id.top_control_bar, 245);
        sViewsWithIds.put(R.id.track_hint, 246);
        sViewsWithIds.put(R.id.tv_push_type, 247);
        sViewsWithIds.put(R.id.tv_stream_live_manage, 248);
        sViewsWithIds.put(R.id.tv_time_segment, 249);
        sViewsWithIds.put(R.id.tv_tip, 250);
        sViewsWithIds.put(R.id.tv_upgrade, 251);
        sViewsWithIds.put(R.id.view_stream_live_cover, 252);
        sViewsWithIds.put(R.id.zoom_bar_label, 253);
        sViewsWithIds.put(R.id.zoom_bar_track, 254);
        sViewsWithIds.put(R.id.zoom_controls, 255);
        sViewsWithIds.put(R.id.zoom_indicator, 256);
        sViewsWithIds.put(R.id.zoom_ruler_bar, 257);
        sViewsWithIds.put(R.id.zoom_switch, 258);
        // zoom_tip takes slot 259, the highest slot, which is why the constructor asks mapBindings
        // for 260 slots.
        sViewsWithIds.put(R.id.zoom_tip, 259);
    }

    /**
     * Entry point used to build the binding for an inflated root. mapBindings visits the view tree
     * once and returns an Object array in which each view found under a listed id sits at its
     * table slot, and the root sits at slot 0.
     */
    public MasterActStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 260 must be at least one more than the highest slot in sViewsWithIds (259), or a slot
        // index would fall outside the array. A slot that mapBindings does not fill keeps its
        // default null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 260, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type that its field expects. Casting a null slot succeeds, so a view
     * missing from the inflated layout produces a null field instead of an exception, while a view
     * of the wrong class fails the cast at once. All field assignment finishes before the root is
     * tagged and the rebind is requested.
     */
    private MasterActStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: this binding observes no fields, which matches
        // onFieldChange always returning false. bindings[0], the root slot, is passed as the
        // twelfth view argument and cast to ConstraintLayout.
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
        // The remaining 133 slots, 127 through 259, are each assigned exactly once here in slot
        // order. These fields are set only after the superclass constructor has returned, so that
        // constructor cannot see them.
        this.audioSwitch = (android.view.View) bindings[127];
        this.bannerView = (android.view.View) bindings[128];
        this.bottomBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[129];
        this.bottomControlBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[130];
        this.bottomMenuCloud = (androidx.constraintlayout.widget.ConstraintLayout) bindings[131];
        this.bottomMenuExtra = (androidx.constraintlayout.widget.ConstraintLayout) bindings[132];
        this.bottomMenuMain = (androidx.constraintlayout.widget.ConstraintLayout) bindings[133];
        this.bottomMenuMore = (androidx.constraintlayout.widget.ConstraintLayout) bindings[134];
        this.centerButton = (android.view.View) bindings[135];
        this.centerOverlay = (android.view.View) bindings[136];
        this.channelButton = (android.view.View) bindings[137];
        this.channelControl = (android.view.View) bindings[138];
        this.clBackFilter = (androidx.constraintlayout.widget.ConstraintLayout) bindings[139];
        this.clPauseCover = (androidx.constraintlayout.widget.ConstraintLayout) bindings[140];
        this.clRecording = (androidx.constraintlayout.widget.ConstraintLayout) bindings[141];
        this.cloudBadge = (androidx.constraintlayout.widget.ConstraintLayout) bindings[142];
        this.cloudTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[143];
        this.controlBackground = (androidx.constraintlayout.widget.ConstraintLayout) bindings[144];
        this.controlBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[145];
        this.controlGroup = (androidx.constraintlayout.widget.ConstraintLayout) bindings[146];
        this.controlLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[147];
        this.floatingBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[148];
        this.focusLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[149];
        this.fullControlBar = (android.view.View) bindings[150];
        this.fullRecordTip = (android.view.View) bindings[151];
        this.fullScreenBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[152];
        this.fullScreenLeftBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[153];
        this.fullScreenMenu = (androidx.constraintlayout.widget.ConstraintLayout) bindings[154];
        this.fullScreenPanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[155];
        this.fullScreenPtz = (androidx.constraintlayout.widget.ConstraintLayout) bindings[156];
        this.fullScreenRightBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[157];
        this.fullSettingButton = (android.view.View) bindings[158];
        this.fullTrackButton = (android.view.View) bindings[159];
        this.fullscreenControl = (android.view.View) bindings[160];
        this.hostControlView = (android.view.View) bindings[161];
        this.hostSettingButton = (android.view.View) bindings[162];
        this.ivCalibrationAdd = (android.widget.ImageView) bindings[163];
        this.ivControlCenter = (android.widget.ImageView) bindings[164];
        this.ivControlExtra = (android.widget.ImageView) bindings[165];
        this.ivControlLeft = (android.widget.ImageView) bindings[166];
        this.ivControlRight = (android.widget.ImageView) bindings[167];
        this.ivFullDetailedOpen = (android.widget.ImageView) bindings[168];
        this.ivFullSmd = (android.widget.ImageView) bindings[169];
        this.ivFullZoomPanel = (android.widget.ImageView) bindings[170];
        this.ivJoystickCollapse = (android.widget.ImageView) bindings[171];
        this.ivPlaybackTools = (android.widget.ImageView) bindings[172];
        this.ivPtzReset = (android.widget.ImageView) bindings[173];
        this.ivResume = (android.widget.ImageView) bindings[174];
        this.ivShowFilter = (android.widget.ImageView) bindings[175];
        this.ivStreamLiveSetting = (android.widget.ImageView) bindings[176];
        this.ivSwitchScreen = (android.widget.ImageView) bindings[177];
        this.ivTipClose = (android.widget.ImageView) bindings[178];
        this.ivTrackTip = (android.widget.ImageView) bindings[179];
        this.ivZoomArrow = (android.widget.ImageView) bindings[180];
        this.ivZoomPanel = (android.widget.ImageView) bindings[181];
        this.ivZoomReset = (android.widget.ImageView) bindings[182];
        this.ivZoomSwitch = (android.widget.ImageView) bindings[183];
        this.landscapeBottomBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[184];
        this.landscapeControl = (androidx.constraintlayout.widget.ConstraintLayout) bindings[185];
        this.landscapeLeftPanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[186];
        this.landscapeMenu = (androidx.constraintlayout.widget.ConstraintLayout) bindings[187];
        this.landscapeRightPanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[188];
        this.landscapeZoomView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[189];
        this.layoutBackEmpty = (androidx.constraintlayout.widget.ConstraintLayout) bindings[190];
        this.layoutCalibrationTips = (androidx.constraintlayout.widget.ConstraintLayout) bindings[191];
        this.layoutCloud = (androidx.constraintlayout.widget.ConstraintLayout) bindings[192];
        this.layoutControl = (androidx.constraintlayout.widget.ConstraintLayout) bindings[193];
        this.layoutFreeCloud = (androidx.constraintlayout.widget.ConstraintLayout) bindings[194];
        this.layoutFullSideTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[195];
        this.layoutHelpTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[196];
        this.layoutHostTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[197];
        this.layoutLinkageFrame = (androidx.constraintlayout.widget.ConstraintLayout) bindings[198];
        this.layoutLiveControls = (androidx.constraintlayout.widget.ConstraintLayout) bindings[199];
        this.layoutLiveInfo = (androidx.constraintlayout.widget.ConstraintLayout) bindings[200];
        this.layoutMonitor = (androidx.constraintlayout.widget.ConstraintLayout) bindings[201];
        this.layoutOffline = (androidx.constraintlayout.widget.ConstraintLayout) bindings[202];
        this.layoutOverlay = (androidx.constraintlayout.widget.ConstraintLayout) bindings[203];
        this.layoutPtz = (androidx.constraintlayout.widget.ConstraintLayout) bindings[204];
        this.layoutSideTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[205];
        this.layoutSleep = (androidx.constraintlayout.widget.ConstraintLayout) bindings[206];
        this.layoutTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[207];
        this.layoutTop = (androidx.constraintlayout.widget.ConstraintLayout) bindings[208];
        this.layoutTopTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[209];
        this.layoutTrackTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[210];
        this.layoutUpgrade = (androidx.constraintlayout.widget.ConstraintLayout) bindings[211];
        this.layoutZoomTips = (androidx.constraintlayout.widget.ConstraintLayout) bindings[212];
        this.leftControlBar = (android.view.View) bindings[213];
        this.liveHint = (androidx.constraintlayout.widget.ConstraintLayout) bindings[214];
        this.liveMenu = (androidx.constraintlayout.widget.ConstraintLayout) bindings[215];
        this.liveOverlay = (androidx.constraintlayout.widget.ConstraintLayout) bindings[216];
        this.maskView = (android.view.View) bindings[217];
        this.menuLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[218];
        this.muteControl = (android.view.View) bindings[219];
        this.noRecordLayout = (android.view.View) bindings[220];
        this.noticeBar = (android.view.View) bindings[221];
        this.playbackSeekLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[222];
        this.playbackTipLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[223];
        this.playbackTools = (androidx.constraintlayout.widget.ConstraintLayout) bindings[224];
        this.portraitPanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[225];
        this.progressLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[226];
        this.ptzButton = (android.view.View) bindings[227];
        this.ptzFullButton = (android.view.View) bindings[228];
        this.ptzSwitch = (android.view.View) bindings[229];
        this.ptzView = (android.view.View) bindings[230];
        this.recordPageIndexTv = (android.view.View) bindings[231];
        this.recordTimeLayout = (android.view.View) bindings[232];
        this.recordTip = (android.view.View) bindings[233];
        this.rightControlBar = (android.view.View) bindings[234];
        this.rockerView = (android.view.View) bindings[235];
        this.sdSpeed = (android.view.View) bindings[236];
        this.sidePanel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[237];
        this.speakerControl = (android.view.View) bindings[238];
        this.statusIcon = (android.view.View) bindings[239];
        this.statusLabel = (android.view.View) bindings[240];
        this.streamInfoLabel = (android.view.View) bindings[241];
        this.tabLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[242];
        this.tipsView = (android.view.View) bindings[243];
        this.topBar = (android.view.View) bindings[244];
        this.topControlBar = (android.view.View) bindings[245];
        this.trackHint = (android.view.View) bindings[246];
        this.tvPushType = (android.widget.TextView) bindings[247];
        this.tvStreamLiveManage = (android.widget.TextView) bindings[248];
        this.tvTimeSegment = (android.widget.TextView) bindings[249];
        this.tvTip = (android.widget.TextView) bindings[250];
        this.tvUpgrade = (android.widget.TextView) bindings[251];
        this.viewStreamLiveCover = (android.view.View) bindings[252];
        this.zoomBarLabel = (androidx.constraintlayout.widget.ConstraintLayout) bindings[253];
        this.zoomBarTrack = (androidx.constraintlayout.widget.ConstraintLayout) bindings[254];
        this.zoomControls = (androidx.constraintlayout.widget.ConstraintLayout) bindings[255];
        this.zoomIndicator = (android.widget.ImageView) bindings[256];
        this.zoomRulerBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[257];
        this.zoomSwitch = (androidx.constraintlayout.widget.ConstraintLayout) bindings[258];
        // The last direct assignment uses slot 259, the final index of the 260-slot array.
        this.zoomTip = (androidx.constraintlayout.widget.ConstraintLayout) bindings[259];
        // Clears the view tag on clStreamRoot before setRootTag attaches this binding to root.
        this.clStreamRoot.setTag(null);
        // Stores this binding on the root view so that androidx data binding lookups from the
        // root, such as DataBindingUtil.getBinding, return this instance. It runs before
        // invalidateAll, so the binding can already be found when the first pass is scheduled.
        setRootTag(root);
        // Runs last so that the first scheduled pass sees every field already assigned. It also
        // replaces the all-ones initial flag value with 0x1.
        invalidateAll();
    }

    /**
     * Marks the single dirty bit this binding uses and schedules a pass. The pass calls
     * executeBindings, which clears the bit.
     */
    @Override
    public void invalidateAll() {
        // Callers on other threads can invalidate while the scheduled pass runs executeBindings,
        // so every read and write of mDirtyFlags shares this monitor.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the synchronized block ends, so scheduling the pass does not hold the
        // monitor.
        requestRebind();
    }

    /**
     * Reports whether a pass is still owed. For example, right after construction mDirtyFlags is
     * 0x1 and this returns true; after executeBindings it is 0 and this returns false until
     * invalidateAll runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Accepts any variable id and reports success without storing the value, because the layout
     * declares nothing to bind. A caller therefore gets true even for an id it expects to be
     * rejected.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Nothing is observed here (the local field count is 0), so no change notification can mark
     * this binding dirty; it returns false for every field id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no binding expressions, so a pass writes nothing to the views and only resets the
     * flags, which makes hasPendingBindings return false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The field starts at all ones (0xffffffffffffffffL), but the constructor's
            // invalidateAll overwrites that with 0x1. After construction the only values this code
            // writes are 0x1 and 0.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
