/*
 * Turns finished BrowserHistoryHandler requests into UI replies through WebHistoryModule's channel
 * field. Only code 0 is handled, the result is read as a HistoryRequest, and each of the three GET
 * types maps to its own reply code. Other request types and a null channel produce no reply.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * Web filtering and parent control task listener
 */
class WebHistoryListener implements AbstractTask.TaskResultListener {
	final WebHistoryModule owner;
  WebHistoryListener(WebHistoryModule WebHistoryModule) {
  	owner = WebHistoryModule;
  }
  @Override
	public void postResult(int code, Object result) {
		if (code == 0) {
			HistoryRequest data = (HistoryRequest)result;
			switch (data.getType()) {
				case GET_ALL_HISTORY:
					if (owner.channel != null) owner.channel.deliverReply(new ReplyEvent(ReplyCmdCode.WEB_HISTORY_GET_WEB_ALL_HISTORY, data.getPayload()));
					break;
					
				case GET_BLOCKED_HISTORY:
					if (owner.channel != null) owner.channel.deliverReply(new ReplyEvent(ReplyCmdCode.WEB_HISTORY_GET_WEB_BLOCKED_HISTORY, data.getPayload()));
					break;
					
				case GET_ANTIPHISHING_HISTORY:
					if (owner.channel != null) owner.channel.deliverReply(new ReplyEvent(ReplyCmdCode.WEB_HISTORY_GET_ANTIPHISHING_HISTORY, data.getPayload()));
					break;
					
				default:
			}
		}
	}
}
