package androidx.databinding;

/**
 * The app's data-binding mapper, as the data-binding compiler would write it: the app module's
 * mapper and what it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.welrovan.oreo.DataBinderMapperImpl());
        addMapper(new com.welrovan.editlib.EditLibBinderMapper());
    }
}
