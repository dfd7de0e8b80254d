package unnamed;

/**
 * Updates two boolean settings from wizard events.
 */
public class FlagUpdater implements WizardEventListener  {
	/**
	 * Both flags are written only on event start; event finish does nothing.
	 */
	private AppSetting<Boolean> visibleFlag;
	private AppSetting<Boolean> dismissedFlag;

	public FlagUpdater(AppSetting<Boolean> visibleFlag, AppSetting<Boolean> dismissedFlag) {
		this.visibleFlag = visibleFlag;
		this.dismissedFlag = dismissedFlag;
	}

	@Override
	public void onEventFinished(Event event) {
	}

	@Override
	public void onEventStarted(Event event) {
		// the first flag is set on next and cleared on deactivation
		if (event == Event.next) {
			SettingsStore.setSetting(visibleFlag, true);
		} else if ( event == SwitchMenuFragment.deactivateEvent) {
			SettingsStore.setSetting(visibleFlag, false);
		}
		
		// while the first flag is set, the second one is set as well
		if (SettingsStore.getSetting(visibleFlag)) {
			SettingsStore.setSetting(dismissedFlag, true);
		}
	}
}
