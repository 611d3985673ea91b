/*
 * Throttles calls with a counting window and a minimum gap, and refuses a call by throwing
 * RateLimitException.
 */
package android.support.v4;

public final class RateLimiter {

	public static final class RateLimitException extends Exception {
		private static final long serialVersionUID = -6850072560726937919L;

		public RateLimitException(final String detailMessage) {
			super(detailMessage);
		}
	}

	public int maxCalls = 10;        // 10 llamadas
	public int windowMillis = 5 * 60 * 1000;  // En 5 minutos
	public int cooldownMillis = 5000; // Con 5 segundos de enfriamiento entre llamadas

	private long callCount = 0;
	private long lastCallTime = 0;

	private String limitMessage = "Service Not available at the moment";
	private String cooldownMessage = "Service not available at the moment.";

	/**
	 * A pause longer than the window resets the count. The gap is measured from the last attempt,
	 * refused ones included, because lastCallTime is set before the cooldown check. With a 2 s
	 * cooldown, calls at 0 s and 1 s: the second is refused, and a call at 2.5 s is refused too
	 * because the gap restarts from 1 s.
	 */
	public final void acquire() throws RateLimitException {
		final long now = System.currentTimeMillis();
		final long elapsed = now - (this.lastCallTime);

		if (elapsed > this.windowMillis) {
			this.callCount = 0;
		}

		if (this.callCount > this.maxCalls) {
			throw new RateLimitException(this.limitMessage);
		}

		this.lastCallTime = System.currentTimeMillis();

		if (elapsed < this.cooldownMillis) {
			throw new RateLimitException(this.cooldownMessage);
		}

		this.callCount++;
	}

}
