/*
 * Initialization step that reports a name and whether it runs.
 */
package unnamed;

public interface InitStep
{
	public boolean isEnabled();

	public String getName();
}
