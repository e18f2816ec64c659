// Stand-in for the data binding runtime's DataBindingUtil (not served in the version that the
// generated MusicBinding classes need): a small working replacement.
package android.databinding;

/**
 * Gives the component that generated bindings use when none is passed.
 */
public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        // Always null; the library adds setDefaultComponent.
        return sDefaultComponent;
    }
}
