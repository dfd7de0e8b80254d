package unnamed;

import java.util.List;

/**
 * The goal is to return {@link Step} based on the input parameters
 * 
 */
public interface Rule {
	/**
	 * Returns null when nothing matches the store.
	 */
	public Step match(StateStore store);

	/**
	 * Every step this rule could produce.
	 */
	public List<Step> getResults();
}
