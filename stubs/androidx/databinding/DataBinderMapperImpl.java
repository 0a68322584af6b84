package androidx.databinding;

/**
 * Stand-in for the app-level mapper that the data-binding compiler generates per app and that
 * DataBindingUtil loads by this name: it merges the app module's mapper, which brings in the
 * mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalvono.dscam.DataBinderMapperImpl());
    }
}
