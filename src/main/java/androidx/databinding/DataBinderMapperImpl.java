package androidx.databinding;

/**
 * The root mapper that DataBindingUtil loads by this name (normally generated): it holds the
 * app's own mapper, com.syberia.iotviewapp.DataBinderMapperImpl, which collects every module mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.syberia.iotviewapp.DataBinderMapperImpl());
  }
}
