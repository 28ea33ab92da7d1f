package androidx.databinding;

/**
 * Stand-in for the data-binding runtime (androidx.databinding), which is not served: the
 * component handed to bindings; the app binds no adapters through it.
 */
public interface DataBindingComponent {
}
