/*
 * Holds a default layout resource id as a mutable static that other code may read or replace.
 */
package android.support.v4;

public final class ResourceIds {
    public static int defaultLayoutId = 2131230725;
}
