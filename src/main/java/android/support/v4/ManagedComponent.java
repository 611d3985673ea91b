package android.support.v4;

/**
 * Marker for components that are owned by a single shared instance.
 */
interface ManagedComponent {
}
