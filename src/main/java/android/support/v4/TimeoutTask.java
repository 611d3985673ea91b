package android.support.v4;

/**
 * When run, always ends in owner.onConnectFailed(), which stops the caller unless paused.
 */
final class TimeoutTask implements Runnable {
    private BluetoothController owner;

    TimeoutTask(final BluetoothController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            throw new BluetoothHelper.NotInitializedException();
        } catch (BluetoothHelper.BluetoothException error) {
            this.owner.onConnectFailed();
        }
    }
}
