package android.support.v4;

/**
 * Text and enabled-state updates plus a data-changed notification.
 */
public interface bsq {
    public void a(String text);
    public void a(boolean enabled);
    public void notifyDataSetChanged();
}
