package android.support.v4;

/**
 * Created once by BluetoothHelper's static block; holds no state.
 */
final class BluetoothDefaults {
    BluetoothDefaults() {
    }
}
