package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class DelayedInitCallback implements CallbackScheduler.Callback
	{

		final ModuleInitializer owner;

		DelayedInitCallback(ModuleInitializer owner)
		{
			this.owner = owner;
		}


		@Override
		public void execute()
		{
			// Takes one step per callback; a null result means the queue is drained.
			InitStep moduleId = owner.pendingSteps.poll();
			if (moduleId != null)
			{
				boolean result = false;
				try
				{
					// An exception from isEnabled() is logged and treated as a failure, same as
					// false.
					result = moduleId.isEnabled();
				}
				catch (Throwable e)
				{
					Logger.log(144, ModuleInitializer.class, "onInvokeDelayed() moduleId: ", moduleId.getName(), " ex: ", e);
				}

				if (result)
				{
					// Schedule the next init step
					CallbackScheduler.postCallback(owner.batchCallback, 0);
				}
				else
				{
					// The first failing step drops all remaining steps; the finish broadcasts are
					// then never sent.
					owner.pendingSteps.clear();
					Logger.log(144, ModuleInitializer.class, "onInvokeDelayed() unable to load native moduleId: ", moduleId.getName(), "DO_NOT_PRINT_STACK_TRACE");
					// The force stop comes 10 000 ms later, after the failure has been logged.
					CallbackScheduler.postCallback(new InitFailureCallback(this), 10 * 1000);
				}

			}
			else
			{
				// Both broadcasts run only on the drained path, and initDone is set after them.
				ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_ASYNC_MODULES_INIT);
				ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_ASYNC_MODULES_INIT_FINISHED);
				owner.initDone = true;
			}
		}
	}
