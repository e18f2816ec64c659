// Stand-in for the data binding runtime's DataBindingComponent (not served in the version that the
// generated MusicBinding classes need): a small working replacement.
package android.databinding;

/**
 * Holds the binding adapters of a layout's bindings; the music layout needs none.
 */
public interface DataBindingComponent {
}
