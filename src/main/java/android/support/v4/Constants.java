package android.support.v4;

/**
 * receivedFilesFolder is the folder id BluetoothServer uses for received files.
 */
public final class Constants {
    public static final int receivedFilesFolder = StorageIds.receivedFolder;
    public static boolean debugMode = false;

}
