/*
 * Routes quarantine handler results back to the module, treating the data as a CodedMessage: code
 * 1 goes to handleInternalResult and code 0 to handleInternalMessage, and nothing is routed while
 * no reply channel is set.
 */
package unnamed;

class QuarantineListener implements AbstractTask.TaskResultListener
{
	final QuarantineModule owner;

	QuarantineListener(QuarantineModule instance)
	{
		owner = instance;
	}

	@Override
	public void postResult(int code, Object data)
	{
		if (owner.replyChannel == null)
		{
			return;
		}

		CodedMessage message = (CodedMessage) data;

		switch (code)
		{
		case 1:
			owner.handleInternalResult(message, data);
			break;
		case 0:
			owner.handleInternalMessage(message);
			break;
		default:
			break;
		}
	}
}
