package androidx.databinding;

/**
 * The binding component the data-binding compiler would generate. No layout of this app declares
 * binding adapters on an instance, so it has no members.
 */
public interface DataBindingComponent {
}
