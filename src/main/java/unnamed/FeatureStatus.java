package unnamed;

/**
 * State of one audited device setting, as the device audit module reports it.
 */
public interface FeatureStatus {
	boolean isProblem();
}
