package unnamed;

import com.quanorix.ems2.R;

import java.util.LinkedList;

/**
 * The support request's case types and the issue types of each. A case type goes into the
 * request by its name, an issue type by its id.
 */
public class CaseTypes {
	private CaseTypes() {}

	public static class CaseType {
		private final int id;
		private final int textRes;
		private final String name;

		public CaseType(int id, int textRes, String name) {
			this.id = id;
			this.textRes = textRes;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return ResourceHelper.getString2(textRes);
		}
	}

	public static class IssueType {
		private final String id;
		private final int textRes;

		public IssueType(String id, int textRes) {
			this.id = id;
			this.textRes = textRes;
		}

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return ResourceHelper.getString2(textRes);
		}
	}

	/**
	 * Every case type; which of them the form offers is filtered by the product configuration.
	 */
	public static LinkedList<CaseType> getAll() {
		LinkedList<CaseType> all = new LinkedList<>();
		all.add(new CaseType(1, R.string.customer_care_case_type_technical, "Technical issue"));
		all.add(new CaseType(2, R.string.customer_care_case_type_license, "License"));
		all.add(new CaseType(3, R.string.customer_care_case_type_sales, "Sales"));
		return all;
	}

	/**
	 * The issue types of a case type, after a "select one" entry at index 0.
	 */
	public static LinkedList<IssueType> getIssueTypes(int caseTypeId) {
		LinkedList<IssueType> issues = new LinkedList<>();
		issues.add(new IssueType("", R.string.common_select_one));
		switch (caseTypeId) {
		case 1:
			issues.add(new IssueType("Installation", R.string.customer_care_issue_installation));
			issues.add(new IssueType("Antivirus", R.string.customer_care_issue_antivirus));
			issues.add(new IssueType("Antitheft", R.string.customer_care_issue_antitheft));
			break;
		case 2:
			issues.add(new IssueType("Activation", R.string.customer_care_issue_activation));
			issues.add(new IssueType("Renewal", R.string.customer_care_issue_renewal));
			break;
		case 3:
			issues.add(new IssueType("Pricing", R.string.customer_care_issue_pricing));
			break;
		}
		issues.add(new IssueType("Other", R.string.customer_care_issue_other));
		return issues;
	}
}
