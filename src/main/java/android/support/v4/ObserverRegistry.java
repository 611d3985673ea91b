package android.support.v4;

import java.util.ArrayList;

/**
 * Keeps id arrays with their observers and attaches one shared listener to each observer.
 */
final class ObserverRegistry {
	final ArrayList<Registration> registrations = new ArrayList<>();

	Registration pending = null;

	AnimatorEvent current = null;

	private final AnimatorEvent.Observer listener = new ReferenceClearer(this);

	public final void register(final int[] ids, AnimatorEvent observer) {
		Registration registration = new Registration(ids, observer);

		observer.addObserver(this.listener);
		// The ids array is stored by reference, not copied.
		this.registrations.add(registration);
	}

	static final class Registration {

		final int[] ids;
		final AnimatorEvent listener;

		Registration(int[] ids,
				AnimatorEvent listener) {
			this.ids = ids;
			this.listener = listener;
		}

	}
}
