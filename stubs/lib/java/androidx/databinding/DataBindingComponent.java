// Stand-in for the androidx data-binding runtime, written from the app's callers (the generated
// bindings and mapper under com.caltevik.denko). Not the real library.
package androidx.databinding;

/**
 * Marker for the object that supplies binding adapters to generated bindings. The app's layouts
 * declare no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
