package unnamed;

/**
 * A question answered on a scale of optionCount radio buttons between a minimum and a maximum
 * description.
 */
public class ScaleQuestion extends ActivationRequestBase {
	private final int maxDescCode;
	private final int minDescCode;
	private final int optionCount;

	public ScaleQuestion(Question payload, int code, int maxDescCode, int minDescCode, int optionCount) {
		super(payload, code);
		this.maxDescCode = maxDescCode;
		this.minDescCode = minDescCode;
		this.optionCount = optionCount;
	}

	public int getMaxDescCode() {
		return maxDescCode;
	}

	public int getMinDescCode() {
		return minDescCode;
	}

	public int getOptionCount() {
		return optionCount;
	}
}
