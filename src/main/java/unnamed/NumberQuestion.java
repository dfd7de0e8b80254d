package unnamed;

/**
 * A question answered with a number picked between minValue and maxValue; emptyLabel shows until
 * one is picked.
 */
public class NumberQuestion extends ActivationRequestBase {
	private final int emptyLabel;
	private final int minValue;
	private final int maxValue;
	private final int defaultValue;

	public NumberQuestion(Question payload, int code, int emptyLabel, int minValue, int maxValue, int defaultValue) {
		super(payload, code);
		this.emptyLabel = emptyLabel;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
	}

	public int getEmptyLabel() {
		return emptyLabel;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getDefaultValue() {
		return defaultValue;
	}
}
