package android.support.v4;

/**
 * long_click is true for a long press and false for a plain click.
 */
public interface TagActionCallback {
    void onTagClicked(String str, boolean long_click);
}
