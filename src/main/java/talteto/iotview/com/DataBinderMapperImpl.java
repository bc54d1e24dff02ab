/*
 * Turns a layout resource id and its inflated root view into the matching generated binding. A
 * layout id is first reduced to a small local constant, then the root's tag is checked against
 * that layout's expected tag before the binding is built. Ids not in this module's table yield
 * null, and collectDependencies supplies the library's base-adapters mapper as a further mapper.
 * getLayoutId runs the other way, from a tag back to a layout id, and convertBrIdToString names
 * binding ids for the one entry it knows.
 */
package talteto.iotview.com;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talteto.iotview.com.databinding.ComActWebBindingImpl;
import talteto.iotview.com.databinding.ComDialogConfirmBindingImpl;
import talteto.iotview.com.databinding.ComDialogDes1BindingImpl;
import talteto.iotview.com.databinding.ComDialogInputBindingImpl;

/**
 * Maps this module's layout resource ids to their binding classes: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case with its "layout/<name>_0" tag and a put into
 * InnerLayoutIdLookup for each layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_COMACTWEB = 1;

  private static final int LAYOUT_COMDIALOGCONFIRM = 2;

  private static final int LAYOUT_COMDIALOGDES1 = 3;

  private static final int LAYOUT_COMDIALOGINPUT = 4;

  /**
   * Sized for the four layouts; each new layout needs an entry here and a case below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(talteto.iotview.com.R.layout.com_act_web, LAYOUT_COMACTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(talteto.iotview.com.R.layout.com_dialog_confirm, LAYOUT_COMDIALOGCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(talteto.iotview.com.R.layout.com_dialog_des1, LAYOUT_COMDIALOGDES1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(talteto.iotview.com.R.layout.com_dialog_input, LAYOUT_COMDIALOGINPUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for any layout id not put in the static block above.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view with no tag cannot be matched to a binding, so it is reported as an error
      // rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COMACTWEB: {
          // A tag that does not match the layout id throws instead of falling through to null, so
          // a mismatched layout shows up at once.
          if ("layout/com_act_web_0".equals(tag)) {
            return new ComActWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for com_act_web is invalid. Received: " + tag);
        }
        case  LAYOUT_COMDIALOGCONFIRM: {
          if ("layout/com_dialog_confirm_0".equals(tag)) {
            return new ComDialogConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for com_dialog_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_COMDIALOGDES1: {
          if ("layout/com_dialog_des1_0".equals(tag)) {
            return new ComDialogDes1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for com_dialog_des1 is invalid. Received: " + tag);
        }
        case  LAYOUT_COMDIALOGINPUT: {
          if ("layout/com_dialog_input_0".equals(tag)) {
            return new ComDialogInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for com_dialog_input is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids outside this table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The variant for a layout inflated as several root views; here it only checks the first
    // view's tag and returns null for every id.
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

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag maps to 0, the same result as an unknown tag.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get gives null for an unknown tag, which is turned into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known; SparseArray.get returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Created anew on each call; the list holds just this one dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialised on first use, so these maps are built only when a lookup
   * first needs them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // Keys must match the tags checked in getDataBinder, and values the same layout ids as
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/com_act_web_0", talteto.iotview.com.R.layout.com_act_web);
      sKeys.put("layout/com_dialog_confirm_0", talteto.iotview.com.R.layout.com_dialog_confirm);
      sKeys.put("layout/com_dialog_des1_0", talteto.iotview.com.R.layout.com_dialog_des1);
      sKeys.put("layout/com_dialog_input_0", talteto.iotview.com.R.layout.com_dialog_input);
    }
  }
}
