/*
 * The Runnable that requestShutdown hands to the confirm dialog. When run, it calls shutdown on
 * the server.
 */
package android.support.v4;

final class ServerShutdownTask implements Runnable {
	private BaseServer owner;

	ServerShutdownTask(final BaseServer base) {
		this.owner = base;
	}

	@Override
	public final void run() {
		this.owner.shutdown();
	}
}
