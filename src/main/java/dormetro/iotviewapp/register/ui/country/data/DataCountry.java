/*
 * One country record parsed by Gson from country.json, with continent, code, dial code, English
 * and Chinese names. Its language field decides which name the list shows and indexes by.
 */
package dormetro.iotviewapp.register.ui.country.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import libp.camera.ui.country.IndexableEntity;

public class DataCountry implements IndexableEntity, Serializable {
  @SerializedName("continent")
  private String continent;
  @SerializedName("code")
  private String countryCode;
  @SerializedName("dialCode")
  private String dialCode;
  @SerializedName("en")
  private String countryEn;
  @SerializedName("cn")
  private String countryCn;

  /**
   * Defaults to "en". DialogCountry switches entries to "cn" after parsing, and that choice drives
   * both getFieldIndexBy and the adapter's displayed name.
   */
  private String language = "en";

  /**
   * The index key is the Chinese name when the language is "cn", otherwise the English name.
   * Either may be null if the JSON lacks it.
   */
  @Override public String getFieldIndexBy() {
    return (language.equals("cn")) ? countryCn : countryEn;
  }

  /**
   * Both index setters ignore their input, so the index key always comes from the name fields.
   */
  @Override public void setFieldIndexBy(String indexField) {

  }

  @Override public void setFieldPinyinIndexBy(String target) {
  }

  public DataCountry() {
  }

  public String getContinent() {
    return continent;
  }

  /**
   * Name, code and dial-code getters return an empty string instead of null. getContinent can
   * still return null.
   */
  public String getCountryCn() {
    return (null == countryCn) ? "" : countryCn;
  }

  public String getCountryCode() {
    return (null == countryCode) ? "" : countryCode;
  }

  public String getCountryEn() {
    return (null == countryEn) ? "" : countryEn;
  }

  public String getDialCode() {
    return (null == dialCode) ? "" : dialCode;
  }

  public String getLanguage() {
    return language;
  }

  public void setContinent(String continent) {
    this.continent = continent;
  }

  public void setCountryCn(String countryCn) {
    this.countryCn = countryCn;
  }

  public void setCountryCode(String countryCode) {
    // The code and English-name setters store an empty string for null. The other setters store
    // the value as given.
    this.countryCode = (null == countryCode) ? "" : countryCode;
  }

  public void setCountryEn(String countryEn) {
    this.countryEn = (null == countryEn) ? "" : countryEn;
  }

  public void setDialCode(String dialCode) {
    this.dialCode = dialCode;
  }

  public void setLanguage(String language) {
    this.language = language;
  }
}
