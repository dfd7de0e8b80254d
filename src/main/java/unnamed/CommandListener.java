package unnamed;

/**
 * Receives commands addressed to a module.
 */
public interface CommandListener
{
	void onCommand(CommandSender sender, Command command);
}
