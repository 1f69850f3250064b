package androidx.databinding;

/**
 * Stands in for the class the data binding compiler generates for the app: it merges the mapper of
 * each module that has data-binding layouts (here the zf upgrade module).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenvetix.zf.front.framework.upgrade.DataBinderMapperImpl());
    }
}
