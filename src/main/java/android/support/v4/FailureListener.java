package android.support.v4;

final class FailureListener implements vt.c {

	private GoogleClient.ConnectionCallbacks callbacks;

	FailureListener(final GoogleClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void a(final vk result) {
		this.callbacks.onConnectionFailed(result);
	}
}
