package android.support.v4;

/**
 * longClick is true for a long press and false for a plain click.
 */
public interface TagActionCallback {
    void onTagClicked(String tag, boolean longClick);
}
