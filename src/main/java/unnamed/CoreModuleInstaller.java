/*
 * Registers the trial A/B testing manager, the trial A/B testing module and the questionnaire
 * module with the command dispatcher.
 */
package unnamed;

public class CoreModuleInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new TrialAbTestingManager());
		commandDispatcher.registerModule(new TrialAbTesting());
		commandDispatcher.registerModule(new MuniQuestionnaireModule());

	}
}
