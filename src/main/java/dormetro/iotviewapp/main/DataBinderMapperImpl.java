/*
 * Resolves Android data binding objects for this module's layouts by mapping an inflated layout's
 * resource id, together with the root view's tag, to a generated binding class. getDataBinder
 * first turns the R.layout id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * picks one of two factory methods from that local id, and each factory checks that the view's tag
 * names the same layout before it constructs the matching binding. getLayoutId works the other
 * way, from a tag string to the R.layout id, through InnerLayoutIdLookup. All tables are static
 * and filled once during class initialization, and collectDependencies builds a new mapper from
 * each of four other packages on every call.
 */
package dormetro.iotviewapp.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dormetro.iotviewapp.main.databinding.MainActDevicePassBindingImpl;
import dormetro.iotviewapp.main.databinding.MainDialogDevicePassBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingAlarmBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingConsumptionBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingInfoBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingPirBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingPushBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingSdBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragAllSettingSystemBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassClearBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassInputBindingImpl;
import dormetro.iotviewapp.main.databinding.MainFragVerifyCodeBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActAboutVerBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActDeviceShareBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActEquipmentInfoBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActEquipmentNameBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActEventViewBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActMySettingBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActPayResBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActPushBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActSplicingBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActStreamBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActUnregisterBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterActUserPassBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogAllSettingBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogAppUpBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogDateBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogEquipmentMenuBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogDeviceUpBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogEventBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogEventOfEquipmentBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogPtzCalibrationBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogPushDisturbBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogQuickSettingBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterDialogSdBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragBackBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragEquipmentBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragEquipmentPartBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragEventBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragEventTypeBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragMyBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragPassUserBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterFragUnregisterBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleEquipmentBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleEventBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleEventEquipmentBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleMyBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecyclePresetBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleStreamCloudBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleStreamSettingBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleStreamSettingPirBindingImpl;
import dormetro.iotviewapp.main.databinding.MasterRecycleStreamSettingVolumeBindingImpl;

/**
 * Holds no instance state because every table is static, so separate instances answer every call
 * the same way. Three things must stay in step: the local id constants, the R.layout-to-local-id
 * entries in INTERNAL_LAYOUT_ID_LOOKUP, and the tag-to-R.layout entries in InnerLayoutIdLookup.
 * The keys of InnerLayoutIdLookup are the same strings the factory methods compare against, so
 * changing a layout name means editing all three places.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 57 (19, 20 and 29 are unused), in the same order as the lookup
   * tables. 0 is kept free because SparseIntArray.get returns 0 for a missing key, so a layout
   * given id 0 would look unknown. The value also chooses the factory group through
   * (id - 1) / 50: ids 1..50 go to createBindingGroupOne and ids 51..57 to createBindingGroupTwo.
   */
  private static final int LAYOUT_MAINACTDEVICEPASS = 1;

  /**
   * The constants are compile-time ints so that the switch labels in createBindingGroupOne and
   * createBindingGroupTwo can use them. If two constants were given the same value, the switch
   * holding both would fail to compile with a duplicate case label.
   */
  private static final int LAYOUT_MAINDIALOGDEVICEPASS = 2;

  private static final int LAYOUT_MAINFRAGALLSETTINGALARM = 3;

  private static final int LAYOUT_MAINFRAGALLSETTINGCONSUMPTION = 4;

  private static final int LAYOUT_MAINFRAGALLSETTINGINFO = 5;

  private static final int LAYOUT_MAINFRAGALLSETTINGPIR = 6;

  private static final int LAYOUT_MAINFRAGALLSETTINGPUSH = 7;

  private static final int LAYOUT_MAINFRAGALLSETTINGSD = 8;

  private static final int LAYOUT_MAINFRAGALLSETTINGSYSTEM = 9;

  private static final int LAYOUT_MAINFRAGDEVICEPASS = 10;

  private static final int LAYOUT_MAINFRAGDEVICEPASSCLEAR = 11;

  private static final int LAYOUT_MAINFRAGDEVICEPASSINPUT = 12;

  private static final int LAYOUT_MAINFRAGVERIFYCODE = 13;

  private static final int LAYOUT_MASTERACT = 14;

  private static final int LAYOUT_MASTERACTABOUTVER = 15;

  private static final int LAYOUT_MASTERACTDEVICESHARE = 16;

  private static final int LAYOUT_MASTERACTEQUIPMENTINFO = 17;

  private static final int LAYOUT_MASTERACTEQUIPMENTNAME = 18;

  /**
   * The number 21 still falls in the first group, since (21 - 1) / 50 = 0 in integer division.
   */
  private static final int LAYOUT_MASTERACTEVENTVIEW = 21;

  private static final int LAYOUT_MASTERACTMYSETTING = 22;

  private static final int LAYOUT_MASTERACTPAYRES = 23;

  private static final int LAYOUT_MASTERACTPUSH = 24;

  private static final int LAYOUT_MASTERACTSPLICING = 25;

  private static final int LAYOUT_MASTERACTSTREAM = 26;

  private static final int LAYOUT_MASTERACTUNREGISTER = 27;

  private static final int LAYOUT_MASTERACTUSERPASS = 28;

  private static final int LAYOUT_MASTERDIALOGALLSETTING = 30;

  private static final int LAYOUT_MASTERDIALOGAPPUP = 31;

  private static final int LAYOUT_MASTERDIALOGDATE = 32;

  private static final int LAYOUT_MASTERDIALOGEQUIPMENTMENU = 33;

  private static final int LAYOUT_MASTERDIALOGDEVICEUP = 34;

  private static final int LAYOUT_MASTERDIALOGEVENT = 35;

  private static final int LAYOUT_MASTERDIALOGEVENTOFEQUIPMENT = 36;

  private static final int LAYOUT_MASTERDIALOGPTZCALIBRATION = 37;

  private static final int LAYOUT_MASTERDIALOGPUSHDISTURB = 38;

  private static final int LAYOUT_MASTERDIALOGQUICKSETTING = 39;

  private static final int LAYOUT_MASTERDIALOGSD = 40;

  private static final int LAYOUT_MASTERFRAGBACK = 41;

  private static final int LAYOUT_MASTERFRAGEQUIPMENT = 42;

  private static final int LAYOUT_MASTERFRAGEQUIPMENTPART = 43;

  private static final int LAYOUT_MASTERFRAGEVENT = 44;

  private static final int LAYOUT_MASTERFRAGEVENTTYPE = 45;

  private static final int LAYOUT_MASTERFRAGMY = 46;

  private static final int LAYOUT_MASTERFRAGPASSUSER = 47;

  private static final int LAYOUT_MASTERFRAGUNREGISTER = 48;

  private static final int LAYOUT_MASTERRECYCLEEQUIPMENT = 49;

  /**
   * This is the highest id that createBindingGroupOne handles: (50 - 1) / 50 = 49 / 50 = 0.
   */
  private static final int LAYOUT_MASTERRECYCLEEVENT = 50;

  /**
   * Here (51 - 1) / 50 = 1, so this constant is the first id that getDataBinder sends to
   * createBindingGroupTwo instead of the first factory.
   */
  private static final int LAYOUT_MASTERRECYCLEEVENTEQUIPMENT = 51;

  private static final int LAYOUT_MASTERRECYCLEMY = 52;

  private static final int LAYOUT_MASTERRECYCLEPRESET = 53;

  private static final int LAYOUT_MASTERRECYCLESTREAMCLOUD = 54;

  private static final int LAYOUT_MASTERRECYCLESTREAMSETTING = 55;

  private static final int LAYOUT_MASTERRECYCLESTREAMSETTINGPIR = 56;

  /**
   * The value 57 is both the highest local id and the initial capacity given to both lookup
   * tables, although only 54 ids are in use.
   */
  private static final int LAYOUT_MASTERRECYCLESTREAMSETTINGVOLUME = 57;

  /**
   * Keyed by R.layout resource id, with the local id as the value. A key that is not in the table
   * reads back as 0, which getDataBinder treats as a layout this mapper does not handle.
   * SparseIntArray keeps its keys sorted and finds them by binary search, so each get is a
   * logarithmic search over the 54 entries and boxes nothing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(57);

  static {
    // Runs once, when the class is initialized. Any R.layout id that getDataBinder should
    // recognise needs an entry here and a matching case label. Without both, the lookup yields 0
    // and getDataBinder returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_act_device_pass, LAYOUT_MAINACTDEVICEPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_dialog_device_pass, LAYOUT_MAINDIALOGDEVICEPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_alarm, LAYOUT_MAINFRAGALLSETTINGALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_consumption, LAYOUT_MAINFRAGALLSETTINGCONSUMPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_info, LAYOUT_MAINFRAGALLSETTINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_pir, LAYOUT_MAINFRAGALLSETTINGPIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_push, LAYOUT_MAINFRAGALLSETTINGPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_sd, LAYOUT_MAINFRAGALLSETTINGSD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_all_setting_system, LAYOUT_MAINFRAGALLSETTINGSYSTEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_device_pass, LAYOUT_MAINFRAGDEVICEPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_device_pass_clear, LAYOUT_MAINFRAGDEVICEPASSCLEAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_device_pass_input, LAYOUT_MAINFRAGDEVICEPASSINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.main_frag_verify_code, LAYOUT_MAINFRAGVERIFYCODE);
    // Example: a view inflated from master_act looks up its R.layout id here and gets 14. Then (14
    // - 1) / 50 = 0 sends it to createBindingGroupOne, where the LAYOUT_MASTERACT case checks for
    // the tag "layout/master_act_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act, LAYOUT_MASTERACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_about_ver, LAYOUT_MASTERACTABOUTVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_device_share, LAYOUT_MASTERACTDEVICESHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_equipment_info, LAYOUT_MASTERACTEQUIPMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_equipment_name, LAYOUT_MASTERACTEQUIPMENTNAME);
    // master_act_event_view is stored as 21, not 19. The stored value must equal the constant,
    // because the factory switch matches on the constant's value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_event_view, LAYOUT_MASTERACTEVENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_my_setting, LAYOUT_MASTERACTMYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_pay_res, LAYOUT_MASTERACTPAYRES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_push, LAYOUT_MASTERACTPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_splicing, LAYOUT_MASTERACTSPLICING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_stream, LAYOUT_MASTERACTSTREAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_unregister, LAYOUT_MASTERACTUNREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_act_user_pass, LAYOUT_MASTERACTUSERPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_all_setting, LAYOUT_MASTERDIALOGALLSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_app_up, LAYOUT_MASTERDIALOGAPPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_date, LAYOUT_MASTERDIALOGDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_equipment_menu, LAYOUT_MASTERDIALOGEQUIPMENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_device_up, LAYOUT_MASTERDIALOGDEVICEUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_event, LAYOUT_MASTERDIALOGEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_event_of_equipment, LAYOUT_MASTERDIALOGEVENTOFEQUIPMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_ptz_calibration, LAYOUT_MASTERDIALOGPTZCALIBRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_push_disturb, LAYOUT_MASTERDIALOGPUSHDISTURB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_quick_setting, LAYOUT_MASTERDIALOGQUICKSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_dialog_sd, LAYOUT_MASTERDIALOGSD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_back, LAYOUT_MASTERFRAGBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_equipment, LAYOUT_MASTERFRAGEQUIPMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_equipment_part, LAYOUT_MASTERFRAGEQUIPMENTPART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_event, LAYOUT_MASTERFRAGEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_event_type, LAYOUT_MASTERFRAGEVENTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_my, LAYOUT_MASTERFRAGMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_pass_user, LAYOUT_MASTERFRAGPASSUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_frag_unregister, LAYOUT_MASTERFRAGUNREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_equipment, LAYOUT_MASTERRECYCLEEQUIPMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_event, LAYOUT_MASTERRECYCLEEVENT);
    // This is the first entry whose value exceeds 50. At 51 it is routed to createBindingGroupTwo.
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_event_equipment, LAYOUT_MASTERRECYCLEEVENTEQUIPMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_my, LAYOUT_MASTERRECYCLEMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_preset, LAYOUT_MASTERRECYCLEPRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_stream_cloud, LAYOUT_MASTERRECYCLESTREAMCLOUD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting, LAYOUT_MASTERRECYCLESTREAMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting_pir, LAYOUT_MASTERRECYCLESTREAMSETTINGPIR);
    // This is the last of 54 puts. The array was created with capacity 57, which is enough room
    // that it does not need to grow while this block runs.
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting_volume, LAYOUT_MASTERRECYCLESTREAMSETTINGVOLUME);
  }

  /**
   * Builds the binding for local ids 1 through 50. Each case accepts exactly one tag: "layout/",
   * then the layout name, then "_0". The comparison uses String.equals, so a tag that is not a
   * String never matches. Any other tag throws IllegalArgumentException with the layout name and
   * the tag received. On a match, component and view are passed straight to the binding's
   * constructor, and a new binding object is returned on every call.
   */
  private final ViewDataBinding createBindingGroupOne(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // internalId must be the local id from INTERNAL_LAYOUT_ID_LOOKUP, not an R.layout id. A raw
    // resource id passed here would match no label and end in the null return below.
    switch(internalId) {
      case  LAYOUT_MAINACTDEVICEPASS: {
        // Example: a root view tagged "layout/main_act_device_pass_0" gets a new
        // MainActDevicePassBindingImpl. A tag of "layout/main_act_device_pass_1" or
        // "main_act_device_pass" fails this equals check and reaches the throw below.
        if ("layout/main_act_device_pass_0".equals(tag)) {
          return new MainActDevicePassBindingImpl(component, view);
        }
        // Throwing here, instead of returning null, turns a known layout id with a mismatched tag
        // into an error for the caller rather than a silent miss. The message carries the tag
        // received, which shows which layout the view actually came from.
        throw new IllegalArgumentException("The tag for main_act_device_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINDIALOGDEVICEPASS: {
        if ("layout/main_dialog_device_pass_0".equals(tag)) {
          return new MainDialogDevicePassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_dialog_device_pass is invalid. Received: " + tag);
      }
      // The all_setting layouts, ids 3 through 9, follow the same pattern: one exact tag and one
      // binding class per case. Only the string and the class change from case to case.
      case  LAYOUT_MAINFRAGALLSETTINGALARM: {
        if ("layout/main_frag_all_setting_alarm_0".equals(tag)) {
          return new MainFragAllSettingAlarmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_alarm is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGCONSUMPTION: {
        if ("layout/main_frag_all_setting_consumption_0".equals(tag)) {
          return new MainFragAllSettingConsumptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_consumption is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGINFO: {
        if ("layout/main_frag_all_setting_info_0".equals(tag)) {
          return new MainFragAllSettingInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_info is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGPIR: {
        if ("layout/main_frag_all_setting_pir_0".equals(tag)) {
          return new MainFragAllSettingPirBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_pir is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGPUSH: {
        if ("layout/main_frag_all_setting_push_0".equals(tag)) {
          return new MainFragAllSettingPushBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_push is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGSD: {
        if ("layout/main_frag_all_setting_sd_0".equals(tag)) {
          return new MainFragAllSettingSdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_sd is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGALLSETTINGSYSTEM: {
        if ("layout/main_frag_all_setting_system_0".equals(tag)) {
          return new MainFragAllSettingSystemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_all_setting_system is invalid. Received: " + tag);
      }
      // main_frag_device_pass, main_frag_device_pass_clear and main_frag_device_pass_input have
      // different tags. Only the case chosen by the local id runs, so a view tagged
      // "layout/main_frag_device_pass_clear_0" but passed with the R.layout id of
      // main_frag_device_pass (local id 10) throws instead of getting the clear binding.
      case  LAYOUT_MAINFRAGDEVICEPASS: {
        if ("layout/main_frag_device_pass_0".equals(tag)) {
          return new MainFragDevicePassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_device_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGDEVICEPASSCLEAR: {
        if ("layout/main_frag_device_pass_clear_0".equals(tag)) {
          return new MainFragDevicePassClearBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_device_pass_clear is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGDEVICEPASSINPUT: {
        if ("layout/main_frag_device_pass_input_0".equals(tag)) {
          return new MainFragDevicePassInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_device_pass_input is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFRAGVERIFYCODE: {
        if ("layout/main_frag_verify_code_0".equals(tag)) {
          return new MainFragVerifyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_frag_verify_code is invalid. Received: " + tag);
      }
      // equals compares the whole string, never a prefix. So "layout/master_act_about_ver_0" does
      // not match "layout/master_act_0", even though both start with "layout/master_act".
      case  LAYOUT_MASTERACT: {
        if ("layout/master_act_0".equals(tag)) {
          return new MasterActBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTABOUTVER: {
        if ("layout/master_act_about_ver_0".equals(tag)) {
          return new MasterActAboutVerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_about_ver is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTDEVICESHARE: {
        if ("layout/master_act_device_share_0".equals(tag)) {
          return new MasterActDeviceShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_device_share is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTEQUIPMENTINFO: {
        if ("layout/master_act_equipment_info_0".equals(tag)) {
          return new MasterActEquipmentInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_equipment_info is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTEQUIPMENTNAME: {
        if ("layout/master_act_equipment_name_0".equals(tag)) {
          return new MasterActEquipmentNameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_equipment_name is invalid. Received: " + tag);
      }
      // The labels jump from 18 to 21 here, and later from 28 to 30. No value stored in
      // INTERNAL_LAYOUT_ID_LOOKUP falls in those gaps, so no lookup needs the missing labels.
      case  LAYOUT_MASTERACTEVENTVIEW: {
        if ("layout/master_act_event_view_0".equals(tag)) {
          return new MasterActEventViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_event_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTMYSETTING: {
        if ("layout/master_act_my_setting_0".equals(tag)) {
          return new MasterActMySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_my_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTPAYRES: {
        if ("layout/master_act_pay_res_0".equals(tag)) {
          return new MasterActPayResBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_pay_res is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTPUSH: {
        if ("layout/master_act_push_0".equals(tag)) {
          return new MasterActPushBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_push is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTSPLICING: {
        if ("layout/master_act_splicing_0".equals(tag)) {
          return new MasterActSplicingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_splicing is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTSTREAM: {
        if ("layout/master_act_stream_0".equals(tag)) {
          return new MasterActStreamBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_stream is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTUNREGISTER: {
        if ("layout/master_act_unregister_0".equals(tag)) {
          return new MasterActUnregisterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_unregister is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERACTUSERPASS: {
        if ("layout/master_act_user_pass_0".equals(tag)) {
          return new MasterActUserPassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_act_user_pass is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGALLSETTING: {
        if ("layout/master_dialog_all_setting_0".equals(tag)) {
          return new MasterDialogAllSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_all_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGAPPUP: {
        if ("layout/master_dialog_app_up_0".equals(tag)) {
          return new MasterDialogAppUpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_app_up is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGDATE: {
        if ("layout/master_dialog_date_0".equals(tag)) {
          return new MasterDialogDateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_date is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGEQUIPMENTMENU: {
        if ("layout/master_dialog_equipment_menu_0".equals(tag)) {
          return new MasterDialogEquipmentMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_equipment_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGDEVICEUP: {
        if ("layout/master_dialog_device_up_0".equals(tag)) {
          return new MasterDialogDeviceUpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_device_up is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGEVENT: {
        if ("layout/master_dialog_event_0".equals(tag)) {
          return new MasterDialogEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_event is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGEVENTOFEQUIPMENT: {
        if ("layout/master_dialog_event_of_equipment_0".equals(tag)) {
          return new MasterDialogEventOfEquipmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_event_of_equipment is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGPTZCALIBRATION: {
        if ("layout/master_dialog_ptz_calibration_0".equals(tag)) {
          return new MasterDialogPtzCalibrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_ptz_calibration is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGPUSHDISTURB: {
        if ("layout/master_dialog_push_disturb_0".equals(tag)) {
          return new MasterDialogPushDisturbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_push_disturb is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGQUICKSETTING: {
        if ("layout/master_dialog_quick_setting_0".equals(tag)) {
          return new MasterDialogQuickSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_quick_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERDIALOGSD: {
        if ("layout/master_dialog_sd_0".equals(tag)) {
          return new MasterDialogSdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_dialog_sd is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGBACK: {
        if ("layout/master_frag_back_0".equals(tag)) {
          return new MasterFragBackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_back is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGEQUIPMENT: {
        if ("layout/master_frag_equipment_0".equals(tag)) {
          return new MasterFragEquipmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_equipment is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGEQUIPMENTPART: {
        if ("layout/master_frag_equipment_part_0".equals(tag)) {
          return new MasterFragEquipmentPartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_equipment_part is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGEVENT: {
        if ("layout/master_frag_event_0".equals(tag)) {
          return new MasterFragEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_event is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGEVENTTYPE: {
        if ("layout/master_frag_event_type_0".equals(tag)) {
          return new MasterFragEventTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_event_type is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGMY: {
        if ("layout/master_frag_my_0".equals(tag)) {
          return new MasterFragMyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_my is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGPASSUSER: {
        if ("layout/master_frag_pass_user_0".equals(tag)) {
          return new MasterFragPassUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_pass_user is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERFRAGUNREGISTER: {
        if ("layout/master_frag_unregister_0".equals(tag)) {
          return new MasterFragUnregisterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_frag_unregister is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLEEQUIPMENT: {
        if ("layout/master_recycle_equipment_0".equals(tag)) {
          return new MasterRecycleEquipmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_equipment is invalid. Received: " + tag);
      }
      // This is the last case of this method, id 50. getDataBinder never sends a larger id here,
      // because (id - 1) / 50 is at least 1 for any id above 50.
      case  LAYOUT_MASTERRECYCLEEVENT: {
        if ("layout/master_recycle_event_0".equals(tag)) {
          return new MasterRecycleEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_event is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case label. Every value from 1 to 50 in
    // INTERNAL_LAYOUT_ID_LOOKUP has a label, so a call from getDataBinder always returns or throws
    // inside the switch.
    return null;
  }

  /**
   * Works like createBindingGroupOne, for local ids 51 through 57: one exact tag per case, a new
   * binding on a match, and IllegalArgumentException with the tag received otherwise.
   */
  private final ViewDataBinding createBindingGroupTwo(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Example: a view tagged "layout/master_recycle_event_equipment_0" gets id 51 from the
      // lookup. Then (51 - 1) / 50 = 1 routes it here, and this case returns a new
      // MasterRecycleEventEquipmentBindingImpl.
      case  LAYOUT_MASTERRECYCLEEVENTEQUIPMENT: {
        if ("layout/master_recycle_event_equipment_0".equals(tag)) {
          return new MasterRecycleEventEquipmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_event_equipment is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLEMY: {
        if ("layout/master_recycle_my_0".equals(tag)) {
          return new MasterRecycleMyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_my is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLEPRESET: {
        if ("layout/master_recycle_preset_0".equals(tag)) {
          return new MasterRecyclePresetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_preset is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLESTREAMCLOUD: {
        if ("layout/master_recycle_stream_cloud_0".equals(tag)) {
          return new MasterRecycleStreamCloudBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_stream_cloud is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLESTREAMSETTING: {
        if ("layout/master_recycle_stream_setting_0".equals(tag)) {
          return new MasterRecycleStreamSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_stream_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_MASTERRECYCLESTREAMSETTINGPIR: {
        if ("layout/master_recycle_stream_setting_pir_0".equals(tag)) {
          return new MasterRecycleStreamSettingPirBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_stream_setting_pir is invalid. Received: " + tag);
      }
      // This is the highest local id, 57, and the last case that any table entry reaches.
      case  LAYOUT_MASTERRECYCLESTREAMSETTINGVOLUME: {
        if ("layout/master_recycle_stream_setting_volume_0".equals(tag)) {
          return new MasterRecycleStreamSettingVolumeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for master_recycle_stream_setting_volume is invalid. Received: " + tag);
      }
    }
    // As in the first group, only an id without a case label ends up here. Ids 51 through 57 all
    // have labels.
    return null;
  }

  /**
   * Returns a new ArrayList on every call, holding one newly built mapper from each of four other
   * packages. A caller that changes the list does not affect later calls. The capacity of 4 equals
   * the number of adds, so the list never has to grow here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The order of these adds sets the order of the returned list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new libp.camera.ui.DataBinderMapperImpl());
    result.add(new talteto.iotview.com.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a binding for a layout this class knows, or null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP. The order of the checks matters: the layout id is resolved first,
   * so a view with no tag causes an error only when its layout is one listed here. For an unknown
   * layout, the tag is never read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // get gives 0 for any id not put in the static block, because that is SparseIntArray's default
    // for a missing key.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Using > 0 works as a membership test because every stored local id is positive, and a
    // missing key reads back as 0.
    if(localizedLayoutId > 0) {
      // The tag comes from the root view passed in. getLayoutId uses the same tag strings as its
      // keys, so the two methods agree on which tags belong to which layout.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag throws RuntimeException before either factory is called. The factories
        // therefore only ever compare against a non-null tag.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per factory method.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return createBindingGroupOne(component, view, localizedLayoutId, tag);
        }
        // There is no case 2. A local id of 101 or more would skip both factories and fall through
        // to null, so any ids added past 100 need another factory method and another case here.
        case 1: {
          return createBindingGroupTwo(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for layout ids not in the table, and also for a known id whose group number has no
    // case above.
    return null;
  }

  /**
   * Maps a tag such as "layout/master_frag_my_0" to R.layout.master_frag_my, and a null or unknown
   * tag to 0. This is the only method that reads InnerLayoutIdLookup. Its first call with a
   * non-null tag loads that nested class and runs its static block. The early return for null
   * means a null tag never triggers that loading.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The result is kept as an Integer, not an int, so a missing key shows up as null here instead
    // of failing while unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // 0 is the no-match value, the same number SparseIntArray.get gives for a missing key in
    // getDataBinder. Example: "layout/master_frag_my_1" is not a key, because every key ends in
    // "_0", so the result is 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-view variant of getDataBinder. It returns null on every path. A null or empty array
   * returns at once. For a known layout, the first view's tag is only checked for null, throwing
   * RuntimeException if it is missing. No binding is built here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view method, so only layouts listed in the static block
    // reach the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected. The length check above guarantees that index 0 exists.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the name stored for a binding-resource id: 0 gives "_all", and any other id gives
   * null, which is SparseArray.get's result for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * A nested holder class. Its static block runs the first time convertBrIdToString reads sKeys,
   * not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 1 is exactly enough for the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout map, loaded on the first getLayoutId call with a non-null tag.
   * Its keys are exactly the strings the factory methods accept. So the tags getLayoutId can
   * resolve are the same tags that pass a factory check, and a name change must be made in both
   * places.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 57 up to 64 buckets, with a threshold of 48 at the default load
     * factor. Filling all 54 entries therefore grows the table once during class initialization,
     * and lookups are unaffected.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(57);

    static {
      // Values are R.layout ids, the same keys INTERNAL_LAYOUT_ID_LOOKUP uses, so a result from
      // getLayoutId can be passed directly as getDataBinder's layoutId. Example:
      // "layout/main_act_device_pass_0" gives R.layout.main_act_device_pass, which the other table
      // turns into local id 1.
      sKeys.put("layout/main_act_device_pass_0", dormetro.iotviewapp.main.R.layout.main_act_device_pass);
      sKeys.put("layout/main_dialog_device_pass_0", dormetro.iotviewapp.main.R.layout.main_dialog_device_pass);
      sKeys.put("layout/main_frag_all_setting_alarm_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_alarm);
      sKeys.put("layout/main_frag_all_setting_consumption_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_consumption);
      sKeys.put("layout/main_frag_all_setting_info_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_info);
      sKeys.put("layout/main_frag_all_setting_pir_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_pir);
      sKeys.put("layout/main_frag_all_setting_push_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_push);
      sKeys.put("layout/main_frag_all_setting_sd_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_sd);
      sKeys.put("layout/main_frag_all_setting_system_0", dormetro.iotviewapp.main.R.layout.main_frag_all_setting_system);
      sKeys.put("layout/main_frag_device_pass_0", dormetro.iotviewapp.main.R.layout.main_frag_device_pass);
      sKeys.put("layout/main_frag_device_pass_clear_0", dormetro.iotviewapp.main.R.layout.main_frag_device_pass_clear);
      sKeys.put("layout/main_frag_device_pass_input_0", dormetro.iotviewapp.main.R.layout.main_frag_device_pass_input);
      sKeys.put("layout/main_frag_verify_code_0", dormetro.iotviewapp.main.R.layout.main_frag_verify_code);
      sKeys.put("layout/master_act_0", dormetro.iotviewapp.main.R.layout.master_act);
      sKeys.put("layout/master_act_about_ver_0", dormetro.iotviewapp.main.R.layout.master_act_about_ver);
      sKeys.put("layout/master_act_device_share_0", dormetro.iotviewapp.main.R.layout.master_act_device_share);
      sKeys.put("layout/master_act_equipment_info_0", dormetro.iotviewapp.main.R.layout.master_act_equipment_info);
      sKeys.put("layout/master_act_equipment_name_0", dormetro.iotviewapp.main.R.layout.master_act_equipment_name);
      sKeys.put("layout/master_act_event_view_0", dormetro.iotviewapp.main.R.layout.master_act_event_view);
      sKeys.put("layout/master_act_my_setting_0", dormetro.iotviewapp.main.R.layout.master_act_my_setting);
      sKeys.put("layout/master_act_pay_res_0", dormetro.iotviewapp.main.R.layout.master_act_pay_res);
      sKeys.put("layout/master_act_push_0", dormetro.iotviewapp.main.R.layout.master_act_push);
      sKeys.put("layout/master_act_splicing_0", dormetro.iotviewapp.main.R.layout.master_act_splicing);
      sKeys.put("layout/master_act_stream_0", dormetro.iotviewapp.main.R.layout.master_act_stream);
      sKeys.put("layout/master_act_unregister_0", dormetro.iotviewapp.main.R.layout.master_act_unregister);
      sKeys.put("layout/master_act_user_pass_0", dormetro.iotviewapp.main.R.layout.master_act_user_pass);
      sKeys.put("layout/master_dialog_all_setting_0", dormetro.iotviewapp.main.R.layout.master_dialog_all_setting);
      sKeys.put("layout/master_dialog_app_up_0", dormetro.iotviewapp.main.R.layout.master_dialog_app_up);
      sKeys.put("layout/master_dialog_date_0", dormetro.iotviewapp.main.R.layout.master_dialog_date);
      sKeys.put("layout/master_dialog_equipment_menu_0", dormetro.iotviewapp.main.R.layout.master_dialog_equipment_menu);
      sKeys.put("layout/master_dialog_device_up_0", dormetro.iotviewapp.main.R.layout.master_dialog_device_up);
      sKeys.put("layout/master_dialog_event_0", dormetro.iotviewapp.main.R.layout.master_dialog_event);
      sKeys.put("layout/master_dialog_event_of_equipment_0", dormetro.iotviewapp.main.R.layout.master_dialog_event_of_equipment);
      sKeys.put("layout/master_dialog_ptz_calibration_0", dormetro.iotviewapp.main.R.layout.master_dialog_ptz_calibration);
      sKeys.put("layout/master_dialog_push_disturb_0", dormetro.iotviewapp.main.R.layout.master_dialog_push_disturb);
      sKeys.put("layout/master_dialog_quick_setting_0", dormetro.iotviewapp.main.R.layout.master_dialog_quick_setting);
      sKeys.put("layout/master_dialog_sd_0", dormetro.iotviewapp.main.R.layout.master_dialog_sd);
      sKeys.put("layout/master_frag_back_0", dormetro.iotviewapp.main.R.layout.master_frag_back);
      sKeys.put("layout/master_frag_equipment_0", dormetro.iotviewapp.main.R.layout.master_frag_equipment);
      sKeys.put("layout/master_frag_equipment_part_0", dormetro.iotviewapp.main.R.layout.master_frag_equipment_part);
      sKeys.put("layout/master_frag_event_0", dormetro.iotviewapp.main.R.layout.master_frag_event);
      sKeys.put("layout/master_frag_event_type_0", dormetro.iotviewapp.main.R.layout.master_frag_event_type);
      sKeys.put("layout/master_frag_my_0", dormetro.iotviewapp.main.R.layout.master_frag_my);
      sKeys.put("layout/master_frag_pass_user_0", dormetro.iotviewapp.main.R.layout.master_frag_pass_user);
      sKeys.put("layout/master_frag_unregister_0", dormetro.iotviewapp.main.R.layout.master_frag_unregister);
      sKeys.put("layout/master_recycle_equipment_0", dormetro.iotviewapp.main.R.layout.master_recycle_equipment);
      sKeys.put("layout/master_recycle_event_0", dormetro.iotviewapp.main.R.layout.master_recycle_event);
      // The remaining entries are for the layouts routed to createBindingGroupTwo. This map is not
      // split by group, and HashMap iteration order plays no part in get.
      sKeys.put("layout/master_recycle_event_equipment_0", dormetro.iotviewapp.main.R.layout.master_recycle_event_equipment);
      sKeys.put("layout/master_recycle_my_0", dormetro.iotviewapp.main.R.layout.master_recycle_my);
      sKeys.put("layout/master_recycle_preset_0", dormetro.iotviewapp.main.R.layout.master_recycle_preset);
      sKeys.put("layout/master_recycle_stream_cloud_0", dormetro.iotviewapp.main.R.layout.master_recycle_stream_cloud);
      sKeys.put("layout/master_recycle_stream_setting_0", dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting);
      sKeys.put("layout/master_recycle_stream_setting_pir_0", dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting_pir);
      // HashMap.put replaces the value for a key that is already present. So each tag must appear
      // once, or an earlier entry's layout id would be silently overwritten.
      sKeys.put("layout/master_recycle_stream_setting_volume_0", dormetro.iotviewapp.main.R.layout.master_recycle_stream_setting_volume);
    }
  }
}
