package android.support.v4;

/**
 * defaultLogo is the folder id BluetoothServer uses for received files.
 */
public final class Constants {
    public static final int defaultLogo = StorageIds.receivedFolder;
    public static boolean debugMode = false;

}
