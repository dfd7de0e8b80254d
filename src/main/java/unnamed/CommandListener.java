/*
 * Receives a command together with the module channel it came from.
 */
package unnamed;

public interface CommandListener
{
	void onCommand(ModuleChannel sender, CommandEvent command);
}
