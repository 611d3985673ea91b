package android.support.v4;

/**
 * Text and enabled-state updates plus a data-changed notification.
 */
public interface bsq {
    public void setLabel(String text);
    public void setEnabled(boolean enabled);
    public void notifyDataSetChanged();
}
