package unnamed;

/**
 * Posted after a failed init step; stops the application when it runs.
 */
class InitFailureCallback implements CallbackScheduler.Callback
	{
		final DelayedInitCallback owner;

		InitFailureCallback(DelayedInitCallback owner)
		{
			this.owner = owner;
		}

		@Override
		public void execute()
		{
			ProcessUtils.forceStop();
		}

	}
