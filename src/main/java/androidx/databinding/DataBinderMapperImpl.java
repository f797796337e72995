/*
 * The constructor registers the app's mapper with the merged mapper it extends.
 */
package androidx.databinding;

/**
 * Mapper that DataBindingUtil instantiates: it hands every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melvetra.welfem.DataBinderMapperImpl());
  }
}
