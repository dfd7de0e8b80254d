package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * Encapsulates a reply event, which is sent to a reply listener.
 */
public class ReplyEvent
{

	private ReplyCmdCode replyCode;
	private Object payload;

	public ReplyEvent(ReplyCmdCode replyCode)
	{
		this(replyCode, null);
	}

	public ReplyEvent(ReplyCmdCode replyCode, Object payload)
	{
		this.replyCode = replyCode;
		this.payload = payload;
	}

	public ReplyCmdCode getReplyCode()
	{
		return replyCode;
	}

	public Object getPayload()
	{
		return payload;
	}

	/**
	 * The payload, read as the result of the command that the reply answers.
	 */
	public Object getResult()
	{
		return payload;
	}
}
