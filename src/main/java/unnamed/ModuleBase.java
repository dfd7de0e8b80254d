/*
 * Derives whether a module runs from two boolean settings, active and paused, and reports it
 * through computeStatus. onPipelineInit registers this module for both settings and loads their
 * values, then onAsyncInitFinished calls updateState to start it. After that, onSettingChanged
 * applies each change and calls updateState again. running changes only inside updateState.
 */
package unnamed;

public abstract class ModuleBase extends ModuleBase2 implements ModuleEventListener
{
	private boolean active;
	private boolean paused;
	private boolean running;

	private AppSetting<Boolean> activeSetting;
	private AppSetting<Boolean> pausedSetting;

	@Override
	public void onCommand(ModuleChannel sender, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
			// Only writes the setting; the active field changes later in onSettingChanged.
			case COMMON_MODULE_SET_ACTIVE:
			{
				SettingsStore.setSetting(activeSetting, (Boolean) cmd.getPayload());
				break;
			}

			default:
				break;
		}

		super.onCommand(sender, cmd);
	}

	/**
	 * Acts only on a transition: for example, with active true, paused false and running false,
	 * running becomes true and onActivated fires. refreshStatus runs on every call.
	 */
	protected void updateState()
	{
		boolean shouldRun = shouldRun();

		if (shouldRun && !running)
		{
			running = true;
			onActivated();
		}
		else if (!shouldRun && running)
		{
			running = false;
			notifyStatusListeners();
		}

		refreshStatus();
	}

	protected boolean shouldRun()
	{
		return active && !paused;
	}

	/**
	 * A pause request is written only while active, but unpausing is always written; without a
	 * paused setting nothing happens.
	 */
	protected void setPaused(Boolean flag)
	{
		if (pausedSetting != null)
		{
			if (active || !flag)
			{
				SettingsStore.setSetting(pausedSetting, flag);
			}
		}
	}

	@Override
	protected void onPipelineInit()
	{
		// add listeners to settings
		if (activeSetting != null)
		{
			SettingsStore.setComponentSetting(activeSetting, this);
			setActive(SettingsStore.getSetting(activeSetting));
		}

		if (pausedSetting != null)
		{
			SettingsStore.setComponentSetting(pausedSetting, this);
			applyPaused(SettingsStore.getSetting(pausedSetting));
		}

		super.onPipelineInit();
	}

	@Override
	protected void onAsyncInitFinished()
	{
		updateState();
		super.onAsyncInitFinished();
	}

	/**
	 * Logs a pause of an inactive module but still stores the flag.
	 */
	private void applyPaused(boolean flag)
	{
		if (!active && flag)
		{
			Logger.log(8, "Can't pause module if turned off");
		}

		this.paused = flag;
	}

	/**
	 * Deactivating writes paused false to the setting; the paused field follows once
	 * onSettingChanged sees that change.
	 */
	protected void setActive(boolean flag)
	{
		this.active = flag;
		if (!this.active)
		{
			// when deactivating we reset pause setting
			setPaused(false);
		}
	}

	public boolean isRunning()
	{
		return running;
	}

	public boolean isActive()
	{
		return active;
	}

	public void onActivated()
	{
	}

	public void notifyStatusListeners()
	{
	}

	/**
	 * Example: active and paused gives FORCED_PAUSE whatever the parent reported; inactive gives
	 * TURNED_OFF unless the parent said DISABLED or FORCED_PAUSE.
	 */
	@Override
	protected ProtectionState computeStatus()
	{
		ProtectionState result = super.computeStatus();

		if (result != ProtectionState.DISABLED && result != ProtectionState.FORCED_PAUSE)
		{
			if (!running)
			{
				result = ProtectionState.TURNED_OFF;
			}
		}

		if (active && paused)
		{
			result = ProtectionState.FORCED_PAUSE;
		}

		return result;
	}

	// SETTERS

	protected void setActiveSetting(AppSetting<Boolean> key)
	{
		this.activeSetting = key;
	}

	protected void setPausedSetting(AppSetting<Boolean> key)
	{
		this.pausedSetting = key;
	}

	// OTHER

	/**
	 * Pauses the module while no password is set.
	 * 
	 * @param showInformation
	 *            shows the information notification when the module gets paused.
	 * */
	protected void applyRestriction(boolean showInformation)
	{
		boolean paused;

		if (!PasswordManager.isPasswordSet())
		{
			paused = true;
		}
		else
		{
			paused = false;
		}

		setPaused(paused);

		// 13 is the notification about the restricted function
		if (paused)
		{
			if (showInformation)
			{
				ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(13);
			}
		}
		else
		{
			ModuleRegistry.getModule(NotificationDispatcher.class).register(13);
		}
	}

	/**
	 * Compares with the current field so that an unchanged value does not repeat setActive,
	 * applyPaused or updateState.
	 */
	@Override
	public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> source)
	{
		// refresh state if something important changed
		if (key.equals(activeSetting))
		{
			boolean active = SettingsStore.getSetting(activeSetting);
			if (this.active != active)
			{
				setActive(active);
				updateState();
			}
		}

		if (key.equals(pausedSetting))
		{
			boolean paused = SettingsStore.getSetting(pausedSetting);
			if (this.paused != paused)
			{
				applyPaused(paused);
				updateState();
			}
		}
	}

}
