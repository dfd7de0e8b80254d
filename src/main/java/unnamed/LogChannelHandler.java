/*
 * Hands results of a channel's LogTask back to the callback carried in each finished
 * CommandRequest.
 */
package unnamed;

class LogChannelHandler implements AbstractTask.TaskResultListener
{
	final LogChannel channel;

	LogChannelHandler(LogChannel channel)
	{
		this.channel = channel;
	}

	@Override
	public void postResult(int source, Object result)
	{
		// 0 signals a finished request
		if (source == 0)
		{
			CommandRequest req = (CommandRequest) result;
			if (req.getCallback() != null)
			{
				// The callback gets the request's command code and the result stored on the
				// request.
				req.getCallback().onResult(req.getCommand(), ((CommandRequest) result).getResult());
			}
		}
	}

}
