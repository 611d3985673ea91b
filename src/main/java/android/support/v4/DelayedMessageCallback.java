package android.support.v4;

import android.os.Handler;
import android.os.Message;

final class DelayedMessageCallback implements Handler.Callback {
	private ClientManager owner;

	DelayedMessageCallback(final ClientManager manager) {
		this.owner = manager;
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		// Only what 0 is consumed. Other codes return false, so the Handler's own handleMessage
		// still runs.
		switch (msg.what) {
			case 0: {
				final ClientManager manager = this.owner;
				final ClientManager.ClientImpl obj = (ClientManager.ClientImpl) msg.obj;

				synchronized (manager.lock) {
					if ((obj == null || obj == null) && obj.sceneRef.get() != null) {
						manager.handler.removeCallbacksAndMessages(obj);
					}
				}

				return true;
			}

			default:
				return false;
		}
	}
}
