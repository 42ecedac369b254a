package androidx.databinding;

/**
 * The app's merged mapper, as a data-binding build would generate it: the app module's mapper
 * and, through its dependencies, the base-adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.caltevik.denko.DataBinderMapperImpl());
  }
}
