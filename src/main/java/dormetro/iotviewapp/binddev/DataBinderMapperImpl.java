/*
 * Resolves this module's layout resource ids and layout tags to binding classes for the data
 * binding runtime. getDataBinder turns a layout id into a local LAYOUT_ number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against that layout's "layout/<name>_0"
 * string and builds the matching BindingImpl. getLayoutId goes the other way, from tag to layout
 * id, through the lazily built InnerLayoutIdLookup. A null from getDataBinder tells a merging
 * mapper to try the library mappers named by collectDependencies, so a new layout needs its entry
 * in all four places, kept in step.
 */
package dormetro.iotviewapp.binddev;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dormetro.iotviewapp.binddev.databinding.BindActBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFrag4gQrBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFragConnectApBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFragFinishBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFragFristBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFragQrImgBindingImpl;
import dormetro.iotviewapp.binddev.databinding.BindFragSecondBindingImpl;

/**
 * Maps this module's layout resource ids to their binding classes: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case with its "layout/<name>_0" tag and a put into
 * InnerLayoutIdLookup for each layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean "layout not in this module".
   */
  private static final int LAYOUT_BINDACT = 1;

  private static final int LAYOUT_BINDFRAGCONNECTAP = 2;

  private static final int LAYOUT_BINDFRAGFINISH = 3;

  private static final int LAYOUT_BINDFRAGFRIST = 4;

  private static final int LAYOUT_BINDFRAG4GQR = 5;

  private static final int LAYOUT_BINDFRAGQRIMG = 6;

  private static final int LAYOUT_BINDFRAGSECOND = 7;

  /**
   * Keys are R.layout ids and values the LAYOUT_ numbers above, sized for the seven layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_act, LAYOUT_BINDACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_connect_ap, LAYOUT_BINDFRAGCONNECTAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_finish, LAYOUT_BINDFRAGFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_frist, LAYOUT_BINDFRAGFRIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_4g_qr, LAYOUT_BINDFRAG4GQR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_qr_img, LAYOUT_BINDFRAGQRIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(dormetro.iotviewapp.binddev.R.layout.bind_frag_second, LAYOUT_BINDFRAGSECOND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id from another module yields 0, skips the switch and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A bindable root carries its "layout/<name>_0" tag; a view with no tag fails with an
      // exception here instead of being passed on as unknown.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BINDACT: {
          // The tag must name exactly this layout with suffix _0; a view tagged for any other
          // layout gets an IllegalArgumentException quoting the received tag rather than a binding
          // of the wrong class.
          if ("layout/bind_act_0".equals(tag)) {
            return new BindActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_act is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAGCONNECTAP: {
          if ("layout/bind_frag_connect_ap_0".equals(tag)) {
            return new BindFragConnectApBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_connect_ap is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAGFINISH: {
          if ("layout/bind_frag_finish_0".equals(tag)) {
            return new BindFragFinishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAGFRIST: {
          if ("layout/bind_frag_frist_0".equals(tag)) {
            return new BindFragFristBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_frist is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAG4GQR: {
          if ("layout/bind_frag_4g_qr_0".equals(tag)) {
            return new BindFrag4gQrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_4g_qr is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAGQRIMG: {
          if ("layout/bind_frag_qr_img_0".equals(tag)) {
            return new BindFragQrImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_qr_img is invalid. Received: " + tag);
        }
        case  LAYOUT_BINDFRAGSECOND: {
          if ("layout/bind_frag_second_0".equals(tag)) {
            return new BindFragSecondBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bind_frag_second is invalid. Received: " + tag);
        }
      }
    }
    // Null means "not a layout of this module", which lets the caller look elsewhere.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning before any lookup for a null or empty array keeps views[0] below from being read
    // out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every path of this method ends in null; for a layout of this module it only requires
    // views[0] to carry a tag, throwing otherwise.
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
    // A null tag maps to 0, the same as an unknown one: "layout/bind_act_0" gives
    // R.layout.bind_act, while "layout/other_0" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known and gives "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added; each call builds fresh instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new libp.camera.ui.DataBinderMapperImpl());
    result.add(new talteto.iotview.com.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: the JVM runs its static block on first access to sKeys, so the array is built
   * when convertBrIdToString first runs, not when the mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Same lazy holder for the tag-to-layout map read by getLayoutId; its keys must equal the tag
   * strings compared in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/bind_act_0", dormetro.iotviewapp.binddev.R.layout.bind_act);
      sKeys.put("layout/bind_frag_connect_ap_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_connect_ap);
      sKeys.put("layout/bind_frag_finish_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_finish);
      sKeys.put("layout/bind_frag_frist_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_frist);
      sKeys.put("layout/bind_frag_4g_qr_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_4g_qr);
      sKeys.put("layout/bind_frag_qr_img_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_qr_img);
      sKeys.put("layout/bind_frag_second_0", dormetro.iotviewapp.binddev.R.layout.bind_frag_second);
    }
  }
}
