/*
 * Turns an inflated view of one of this module's five layouts into its binding object. A layout
 * resource id is first mapped to a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The
 * view's string tag is then checked against the tag that layout expects before the matching
 * binding class is built. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup. Layouts that are not this module's get null or 0 here, and
 * collectDependencies returns the mappers of four other modules.
 */
package dormetro.iotviewapp.register;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dormetro.iotviewapp.register.databinding.RegisterDialogCountryBindingImpl;
import dormetro.iotviewapp.register.databinding.RegisterFragPassUserBindingImpl;
import dormetro.iotviewapp.register.databinding.RegisterFragSmsBindingImpl;
import dormetro.iotviewapp.register.databinding.RegisterFragSmsCodeBindingImpl;
import dormetro.iotviewapp.register.databinding.RegisterFragWithPassBindingImpl;

/**
 * Maps this module's layout resource ids to their binding classes: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case with its "layout/<name>_0" tag and a put into
 * InnerLayoutIdLookup for each layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so getDataBinder
   * can read 0 as "not a layout of this module".
   */
  private static final int LAYOUT_REGISTERDIALOGCOUNTRY = 1;

  private static final int LAYOUT_REGISTERFRAGPASSUSER = 2;

  private static final int LAYOUT_REGISTERFRAGSMS = 3;

  private static final int LAYOUT_REGISTERFRAGSMSCODE = 4;

  private static final int LAYOUT_REGISTERFRAGWITHPASS = 5;

  /**
   * Turns R.layout ids into the constants 1 to 5 that the switch in getDataBinder cases on; it
   * holds exactly the five entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.register.R.layout.register_dialog_country, LAYOUT_REGISTERDIALOGCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.register.R.layout.register_frag_pass_user, LAYOUT_REGISTERFRAGPASSUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.register.R.layout.register_frag_sms, LAYOUT_REGISTERFRAGSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.register.R.layout.register_frag_sms_code, LAYOUT_REGISTERFRAGSMSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.register.R.layout.register_frag_with_pass, LAYOUT_REGISTERFRAGWITHPASS);
  }

  /**
   * Returns a new binding when layoutId is one of the five layouts and null for any other id. It
   * throws RuntimeException when the view has no tag, and IllegalArgumentException when the tag is
   * not the one that layout expects.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.register_frag_sms gives 3 and selects RegisterFragSmsBindingImpl,
    // while an id that was never put above gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be this module's, so a view of another
      // module's layout with no tag still returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_REGISTERDIALOGCOUNTRY: {
          // The tag must equal the string exactly; a view inflated from another layout but passed
          // with this id fails below with the tag it actually carries.
          if ("layout/register_dialog_country_0".equals(tag)) {
            return new RegisterDialogCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_dialog_country is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGPASSUSER: {
          if ("layout/register_frag_pass_user_0".equals(tag)) {
            return new RegisterFragPassUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_frag_pass_user is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGSMS: {
          if ("layout/register_frag_sms_0".equals(tag)) {
            return new RegisterFragSmsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_frag_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGSMSCODE: {
          if ("layout/register_frag_sms_code_0".equals(tag)) {
            return new RegisterFragSmsCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_frag_sms_code is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGWITHPASS: {
          if ("layout/register_frag_with_pass_0".equals(tag)) {
            return new RegisterFragWithPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_frag_with_pass is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a local id of 0; every non-zero value the lookup can hold has a case above.
    return null;
  }

  /**
   * The multi-root variant only checks that views[0] carries a tag and never builds a binding. It
   * returns null for every input, and throws only when a known layout's first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from tag to layout. "layout/register_frag_sms_0" gives
   * R.layout.register_frag_sms, while a null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static block, so the tag table is built
    // only when a tag lookup is first made.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * BR id 0 gives "_all", and every other id gives null because the lookup holds no other entry.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds new mapper instances on each call, in a list sized for exactly these four.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new libp.camera.ui.DataBinderMapperImpl());
    result.add(new talteto.iotview.com.DataBinderMapperImpl());
    return result;
  }

  /**
   * BR id to name table, with a single entry for id 0.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keeps the tag table in its own class so it is built on the first getLayoutId call; its keys
   * are the same strings getDataBinder compares tags against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/register_dialog_country_0", dormetro.iotviewapp.register.R.layout.register_dialog_country);
      sKeys.put("layout/register_frag_pass_user_0", dormetro.iotviewapp.register.R.layout.register_frag_pass_user);
      sKeys.put("layout/register_frag_sms_0", dormetro.iotviewapp.register.R.layout.register_frag_sms);
      sKeys.put("layout/register_frag_sms_code_0", dormetro.iotviewapp.register.R.layout.register_frag_sms_code);
      sKeys.put("layout/register_frag_with_pass_0", dormetro.iotviewapp.register.R.layout.register_frag_with_pass);
    }
  }
}
