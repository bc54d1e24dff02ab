/*
 * Feeds DataCountry entries to the indexed list. Index header rows show a title string, and
 * content rows show a country name and its dial code. Header and content rows use separate layouts
 * and holders. Each content row picks the Chinese or English name from the entry's own language
 * field.
 */
package dormetro.iotviewapp.register.ui.country.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import libp.camera.ui.country.IndexableAdapter;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.ui.country.data.DataCountry;

public class CountryAdapter extends IndexableAdapter<DataCountry> {
  private final LayoutInflater inflater;

  public CountryAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  @Override public List getItems() {
    return super.getItems();
  }

  /**
   * Header rows are inflated from the index layout. The base class supplies the title when it
   * binds them.
   */
  @Override public RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent) {
    return new IndexViewHolder(inflater.inflate(R.layout.register_item_index_country, parent, false));
  }

  @Override public void onBindIndexViewHolder(RecyclerView.ViewHolder viewholder, String indexTitle) {
    IndexViewHolder indexViewHolder = (IndexViewHolder) viewholder;
    indexViewHolder.title.setText(indexTitle);
  }

  @Override public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
    return new ContentViewHolder(inflater.inflate(R.layout.register_item_country, parent, false));
  }

  @Override public void onBindContentViewHolder(RecyclerView.ViewHolder holder, DataCountry entity) {
    ContentViewHolder contentHolder = (ContentViewHolder) holder;
    // The name follows the entry's language: "cn" shows the Chinese name, and anything else shows
    // the English one. The dial code gets a plus sign in front, so "44" is shown as "+44".
    String strCountryName = (entity.getLanguage().equals("cn")) ? entity.getCountryCn() : entity.getCountryEn();
    contentHolder.countryName.setText(strCountryName);
    contentHolder.selectIndicator.setText(
        String.format(Locale.ENGLISH, "+%s", entity.getDialCode()));
  }

  /**
   * Holds the single title view of an index header row.
   */
  private static class IndexViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    public IndexViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.tv_index_country);
    }
  }

  /**
   * Holds the name and dial-code views of a country row.
   */
  private static class ContentViewHolder extends RecyclerView.ViewHolder {
    TextView countryName;
    TextView selectIndicator;

    public ContentViewHolder(View itemView) {
      super(itemView);
      countryName = (TextView) itemView.findViewById(R.id.tv_country_name);
      selectIndicator = (TextView) itemView.findViewById(R.id.tv_country_select);
    }
  }
}
