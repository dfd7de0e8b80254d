/*
 * Sorts FilterRule objects by name with String.compareTo, for the application list
 * ApplicationsAuditModule sends to the UI.
 */
package unnamed;

import java.util.Comparator;

class ApplicationNameComparator implements Comparator	{

	final ApplicationsAuditModule owner;
  ApplicationNameComparator(ApplicationsAuditModule AuditModule) {
  	owner = AuditModule;
  }
  @Override
	public int compare(Object o1, Object o2)	{
		return compareByName((FilterRule)o1, (FilterRule)o2);
	}
	public int compareByName(FilterRule o1, FilterRule o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
