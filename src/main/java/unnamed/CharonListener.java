/*
 * Forwards task results: code 0 carries a ModuleRequest whose own listener gets onComplete, and
 * other codes are ignored.
 */
package unnamed;

class CharonListener implements AbstractTask.TaskResultListener
{
	final CharonModule owner;

	CharonListener(CharonModule instance)
	{
		owner = instance;
	}

	@Override
	public void postResult(int code, Object data)
	{
		switch (code)
		{
		case 0:
			ModuleRequest payload = (ModuleRequest) data;
			payload.getListener().onComplete(payload);
			break;
		default:
			break;
		}
	}
}
