package unnamed;

/**
 * Counts of the audited applications of one permission category and of those not yet resolved.
 */
public class CategoryCount {
	private final int category;
	private int auditedCount;
	private int unresolvedCount;

	public CategoryCount(int category) {
		this.category = category;
	}

	public void addApplication(boolean allowed) {
		auditedCount++;
		if (!allowed)
			unresolvedCount++;
	}

	public int getCategory() {
		return category;
	}

	public int getAuditedCount() {
		return auditedCount;
	}

	public int getUnresolvedCount() {
		return unresolvedCount;
	}
}
