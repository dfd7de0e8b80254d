/*
 * Turns a password-reset sender's result into a Boolean reply on the caller's channel: code -3
 * replies true, code -4 replies false, and other codes send no reply.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class PasswordResetListener implements AbstractTask.TaskResultListener
{
	final CustomerCareModule owner;
	final ModuleChannel replyChannel;

	PasswordResetListener(CustomerCareModule instance, ModuleChannel channel)
	{
		owner = instance;
		replyChannel = channel;
	}

	@Override
	public void postResult(int code, Object data)
	{
		switch (code)
		{
		case -4:
		case -3:
			boolean result = code == -3;
			replyChannel.deliverReply(new ReplyEvent(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, Boolean.valueOf(result)));
			break;
		default:
		}
	}
}
