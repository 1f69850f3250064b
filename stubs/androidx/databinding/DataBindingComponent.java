package androidx.databinding;

/**
 * Stands in for the interface the data binding compiler generates for the app; it is empty because
 * the app's binding adapters are all static.
 */
public interface DataBindingComponent {
}
