package androidx.databinding;

/**
 * The root mapper that DataBindingUtil loads by this name (normally generated): it holds the
 * app's mappers. The app's own, com.syberia.iotviewapp.DataBinderMapperImpl, collects every module
 * mapper; until the main, register and binddev mappers it names compile, the module mappers that
 * do are added here directly, and the app's mapper takes their place then.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new talteto.iotview.com.DataBinderMapperImpl());
    addMapper(new dormetro.iotviewapp.register.DataBinderMapperImpl());
    addMapper(new dormetro.iotviewapp.binddev.DataBinderMapperImpl());
    addMapper(new dormetro.iotviewapp.main.DataBinderMapperImpl());
  }
}
