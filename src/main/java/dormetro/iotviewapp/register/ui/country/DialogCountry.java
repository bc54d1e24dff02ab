/*
 * Full-screen bottom dialog listing countries, read from the bundled country.json asset, in an
 * indexed list. The boolean constructor loads the data when the dialog is created. onCreateView
 * then binds that list to a CountryAdapter that is created once per instance. Tapping an entry
 * passes its Chinese name, English name, dial code and continent to the listener given through
 * setOnResult, then closes the dialog. The no-argument constructor leaves the dialog without data,
 * and it dismisses itself once its view is created.
 */
package dormetro.iotviewapp.register.ui.country;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.Utils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.databinding.RegisterDialogCountryBinding;
import dormetro.iotviewapp.register.listener.OnResultListener;
import dormetro.iotviewapp.register.ui.country.adapter.CountryAdapter;
import dormetro.iotviewapp.register.ui.country.data.DataCountry;

import talteto.iotview.com.ComDialogFragment;

public class DialogCountry extends ComDialogFragment {
  private RegisterDialogCountryBinding binding;
  /**
   * Set when an entry is tapped or through setSelectedCountry.
   */
  private DataCountry selectedCountry = null;
  private List countries = new ArrayList<DataCountry>();
  // Set by the no-argument constructor; such an instance has no data and closes itself
  private boolean disabled;
  private OnResultListener resultListener;

  public DialogCountry() {
    super(true);
    disabled = true;
  }

  /**
   * Countries are read here, before any view exists, so the list is ready when onCreateView binds
   * it.
   */
  public DialogCountry(boolean value) {
    super(value);
    loadCountries();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.TranslateDialog);
  }

  /**
   * If a normal dismiss throws, for example after the host's state is saved, the dialog is closed
   * again while allowing state loss, and the exception is logged.
   */
  @Override public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {
      UtilLog.debug(DialogCountry.class.getName(), " dismiss : " + e.toString());
      super.dismissAllowingStateLoss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.register_dialog_country, container, false);
    binding = DataBindingUtil.bind(view);
    // With no binding or a disabled instance, the inflated view is returned with no listeners or
    // adapter. The dialog is dismissed if it is attached.
    if (binding == null || disabled) {
      if (isAdded()) {
        dismiss();
      }
      return view;
    }

    binding.closeButton.setOnClickListener(view1 -> onCloseClick(view1));

    binding.countryList.setLayoutManager(new LinearLayoutManager(getActivity()));
    binding.countryList.setCompareMode(0);
    Pinyin.init(Pinyin.newConfig());

    // The adapter and its click listener are set up only the first time. A recreated view reuses
    // the same adapter and sets its items again below.
    if (adapter == null) {
      adapter = new CountryAdapter(getActivity());
      binding.countryList.prepareLayout();
      adapter.setOnItemContentClickListener(
          (view1, originalPosition, currentPosition, entity) -> onCountrySelected(view1,
              originalPosition, currentPosition, entity));
    }

    binding.countryList.setAdapter(adapter);
    adapter.setItems(countries);
    adapter.notifyDataSetChanged();
    return view;
  }

  /**
   * Each start makes the window fill the screen, sit at the bottom and show no dim behind it.
   */
  @Override public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.dimAmount = 0F;
    dialog.getWindow().setAttributes(params);
  }

  private CountryAdapter adapter;

  private void onCloseClick(View view) {
    dismiss();
  }

  /**
   * The listener gets the values in the order Chinese name, English name, dial code, continent.
   * setOnResult must have been called before any entry is tapped.
   */
  private void onCountrySelected(View v, int originalPosition, int currentPosition,
      DataCountry entity) {
    selectedCountry = entity;
    resultListener.onResult(entity.getCountryCn(), entity.getCountryEn(), entity.getDialCode(),
        entity.getContinent());
    dismiss();
  }

  //from assets
  private void loadCountries() {
    InputStream inputStream = null;
    try {
      inputStream = Utils.getApp().getAssets().open("country.json");
      // The buffer is sized by available(), and the asset is read with a single read call.
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      String strData = new String(buffer, StandardCharsets.UTF_8);
      List<DataCountry> mList = (List<DataCountry>) UtilGson.fromJson(strData,
          new TypeToken<List<DataCountry>>() {
          }.getType());
      // When the app's "save" string is the Chinese text, every entry is marked "cn". The adapter
      // and the index then use Chinese names; otherwise entries keep the default "en".
      if (Utils.getApp().getString(R.string.save).equals("保存")) {
        for (int i = 0; i < mList.size(); i++) {
          mList.get(i).setLanguage("cn");
        }
      }
      countries.addAll(mList);
      inputStream.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public DataCountry getSelectedCountry() {
    return selectedCountry;
  }

  public List getCountries() {
    return countries;
  }

  public void setSelectedCountry(DataCountry selectedCountry) {
    this.selectedCountry = selectedCountry;
  }

  public void setOnResult(OnResultListener listener) {
    this.resultListener = listener;
  }
}
