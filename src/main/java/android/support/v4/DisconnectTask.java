/*
 * Runnable handed to the disconnect confirmation; running it resets the client's connection.
 */
package android.support.v4;

final class DisconnectTask implements Runnable {
    private BaseClient client;

    DisconnectTask(BaseClient host) {
        client = host;
    }

    @Override
    public final void run() {
        client.resetConnection();
    }
}
