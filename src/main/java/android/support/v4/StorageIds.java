package android.support.v4;

/**
 * Folder ids for {@link AppHelper#getStorageDir}.
 */
public final class StorageIds {
    /**
     * The app's files folder itself; received files go below it.
     */
    public static final int receivedFolder = 0;
}
