package android.support.v4;

/**
 * Run by the kill-server confirmation to shut the server down.
 */
final class DisconnectTask2 implements Runnable {
	private ClientSessionBase owner;

	DisconnectTask2(final ClientSessionBase base) {
		this.owner = base;
	}

	@Override
	public final void run() {
		this.owner.shutdown();
	}
}
