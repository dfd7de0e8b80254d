package unnamed;

/**
 * A source of location fixes.
 */
public interface LocationProvider {
	boolean isAvailable();

	/**
	 * Starts fixes for the callback; the fallback listener hears when this source can't serve.
	 */
	void requestFix(LocationHelper.FixCallback updateListener, FallbackListener sourceCallback);

	void stop();

	/**
	 * Hands the last known location (or null) to the callback.
	 */
	void addListener(LocationHelper.LocationCallback locationCallback);

	interface FallbackListener {
		void onFallback();
	}
}
