package unnamed;

/**
 * A device setting that is either on or off; being on is the problem the audit reports.
 */
public class BooleanFeatureStatus implements FeatureStatus {
	private final boolean enabled;

	public BooleanFeatureStatus(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isProblem() {
		return enabled;
	}
}
