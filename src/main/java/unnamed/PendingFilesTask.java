package unnamed;

import java.util.LinkedList;

/**
 * Checks the unread MMS against the antispam rules: each new message is handed to the listener
 * (result 1), and a message that the rules block is deleted.
 */
public class PendingFilesTask extends BlockingTask<Boolean> {
	private final LinkedList<MessageStore.MessageRecord> checked = new LinkedList<MessageStore.MessageRecord>();

	@Override
	public void run() {
		for (MessageStore.MessageRecord mms : MessageStore.getUnreadMmsExcluding(checked)) {
			checked.add(mms);
			sendResult(1, mms);
			if (Boolean.TRUE.equals(awaitResult())) {
				MessageStore.deleteMms(mms);
			}
		}
	}
}
