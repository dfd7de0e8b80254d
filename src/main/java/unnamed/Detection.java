/*
 * Read-only view of a detected threat, implemented by DetectionBase and DetectionItem.
 */
package unnamed;

public interface Detection {

	String getName();

	String getDisplayName();

	String getRawName();

	ThreatName getThreatInfo();
	
	String getCustomText();
	
	boolean hasCustomText();

}
