// Stand-in for AndroidX AppCompatCallback: only the parameter type of AppCompatDelegate.create,
// which the app passes as null.
package androidx.appcompat.app;

/**
 * Empty here; AndroidX declares action-mode callback methods.
 */
public interface AppCompatCallback {
}
