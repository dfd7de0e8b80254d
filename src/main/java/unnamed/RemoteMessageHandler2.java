package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.common.RemoteReplyCmdCode;

/**
 * Dispatches messages received on a {@link RemoteChannel} to its server or client listener.
 */
public class RemoteMessageHandler2 extends Handler {
	final RemoteChannel channel;

	/**
	 * @param aChannel
	 *        - channel whose listeners receive the messages.
	 */
	public RemoteMessageHandler2(RemoteChannel aChannel) {
		channel = aChannel;
	}

	/**
	 * Handle messages.
	 * 
	 * @param msg
	 *        - message to process.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Runs on the thread of the Looper this Handler was bound to at construction, so listener
		// callbacks run there too.
		try {
			// A CLOSE_CHANNEL message needs no bundle fields and only notifies the server
			// listener.
			if (msg.what == RemoteChannel.CLOSE_CHANNEL) {
				if (channel.m_serverListener != null) {
					channel.m_serverListener.onServerDisconnected();
				}
			} else {
				Bundle data = msg.getData();
				String adrs = data.getString(RemoteChannel.REMOTE_ADRESS);
				String cmd = data.getString(RemoteChannel.REMOTE_CMD_CODE);
				String reply = data.getString(RemoteChannel.REMOTE_REPLY_CMD_CODE);
				Object cmdData = data.get(RemoteChannel.REMOTE_DATA);
				// Address plus command makes a command for the server side; otherwise a reply code
				// makes a reply for the client side; a message with neither is logged and dropped.
				if (adrs != null && cmd != null) {
					if (channel.m_serverListener != null) {
						// valueOf throws IllegalArgumentException for an unknown name; the outer
						// catch logs it and drops the message.
						RemoteCmdCode cmdCode = RemoteCmdCode.valueOf(cmd);
						RemoteModuleAddress module = RemoteModuleAddress.valueOf(adrs);
						channel.m_serverListener.onCommandReceived(channel, module, cmdCode, cmdData);
					} else {
						Logger.log(16, RemoteChannel.class, "${300}");
					}
				} else {
					if (reply != null) {
						if (channel.m_clientListener != null) {
							RemoteReplyCmdCode cmdCode = RemoteReplyCmdCode.valueOf(reply);
							channel.m_clientListener.onReplyReceived(cmdCode, cmdData);
						} else {
							Logger.log(16, RemoteChannel.class, "${301}");
						}
					} else {
						Logger.log(16, RemoteChannel.class, "${302}");
					}
				}
			}
		} catch (Exception e) {
			Logger.log(16, RemoteChannel.class, "${303}", e);
		}
	}
}
