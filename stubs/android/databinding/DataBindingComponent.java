// Stand-in for DataBindingComponent, which the data binding compiler generates into an app and
// which no build step makes here: a small working replacement.
package android.databinding;

/**
 * Holds the binding adapters of a layout's bindings; the music layout needs none.
 */
public interface DataBindingComponent {
}
