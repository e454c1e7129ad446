package androidx.databinding;

/**
 * The mapper the data-binding compiler would generate; DataBindingUtil loads it by this name. It
 * hands every layout lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.norbedor.AppDataBinderMapper());
    }
}
