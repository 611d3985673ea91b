package android.support.v4;

/**
 * What an image list lets others change: the key of its aux text, its loading flag, and a redraw.
 */
public interface ImageListControl {
    public void setAuxKey(String key);
    public void setLoading(boolean loading);
    public void notifyDataSetChanged();
}
