/*
 * Sends queued SMS messages one at a time and retries failed ones. SMS_SEND_NEW appends items to
 * pending and starts sending if nothing is in flight, and each send reports back with
 * SMS_SENT_RESULT. A success clears current and sends the next item. A failure puts the item back
 * in the queue and schedules a StartupTask whose postResult, with result 1, clears current and
 * sends whatever is at the head of the queue.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.Queue;

/**
 * This class does not validate the number format, only broadcasts it further.
 */
@ClassFlags(value = 64)
public class SmsSenderController extends ModuleBase2 implements AbstractTask.TaskResultListener {

   public static class SmsItem {
      /**
       * Contains the number of remaining retries
       */

      private int remainingRetryCount = 30;
      /**
       * Counts every failed attempt, whatever the status, and sets the retry delay;
       * remainingRetryCount above is decremented only for status 9, and once it is 0 a further
       * failure drops the item.
       */
      private int retryCount = 0;

      private String recipient;
      private String text;

      public SmsItem(String recipient, String text) {
         super();
         this.recipient = recipient;
         this.text = text;
      }

      @Override
      public boolean equals(Object obj) {
         boolean result = false;
         if (obj instanceof SmsItem) {
            SmsItem item2 = (SmsItem) obj;
            // Items are equal when recipient and text match; the retry counters are not compared.
            if (item2.recipient.equals(recipient) && item2.text.equals(text)) {
               result = true;
            }
         }
         return result;
      }

      @Override
      public String toString() {
         return "Recipient:" + recipient + " text:" + text + " remainingRetryCount:" + remainingRetryCount
                + " retry count:" + retryCount;
      }
   }

   private SmsItem current;
   private Queue<SmsItem> pending = new LinkedList<SmsItem>();

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.SMS_SENDER;
   }

   @Override
   public void onCommand(ModuleChannel sender, CommandEvent command) {
      switch (command.getCmdCode()) {
         case SMS_SENT_RESULT:
            onSentResult(command);
            break;
         case SMS_SEND_NEW:
            enqueue((LinkedList<SmsItem>) command.getPayload());
            break;
         default:
            break;
      }
      super.onCommand(sender, command);
   }

   private void onSentResult(CommandEvent command) {
      SmsSentResultReceiver.SendResult sr = (SmsSentResultReceiver.SendResult) command.getPayload();

      // Status 8 is treated as success; every other status counts as a failure.
      if (sr.getStatus() == 8) {
         current = null;
         sendNext();
      } else {
         // With retries left, the item goes to the tail of pending; failure statuses other than 9
         // increase retryCount without spending remainingRetryCount.
         if (current.remainingRetryCount > 0) {
            if (sr.getStatus() == 9) {
               current.remainingRetryCount--;
            }
            current.retryCount++;
            pending.add(current);
         } else {
            Logger.log(16, SmsSenderController.class, "DO_NOT_PRINT_STACK_TRACE",
                       "commandRecieved sending SMS message with code err:", PhoneState.getNetworkOperatorName());
         }
         // peek leaves the head in the queue, so sendNext polls and sends it when the delay ends.
         current = pending.peek();

         // retry after a delay growing with the retry count
         StartupTask startupTask = TaskRegistry.get(StartupTask.class);
         startupTask.setListener(this);
         // The delay value is retryCount times 10000, for example 30000 on the third retry.
         EventBusFacade.postWithCode(startupTask, current.retryCount * 10000);
      }
   }

   private void enqueue(LinkedList<SmsItem> list) {
      pending.addAll(list);
      sendNext();
   }

   private void sendNext() {
      // Does nothing while an item is in flight, so a new batch waits for the current send to
      // finish.
      if (current == null) {
         current = pending.poll();
         if (current != null) {
            MessageStore.sendSmsWithResult(current.recipient, current.text, ModuleAddress.SMS_SENDER, CmdCode.SMS_SENT_RESULT);
         }
      }
   }

   @Override
   public void postResult(int result, Object attachment) {
      if (result == 1) {
         current = null;
         sendNext();
      }
   }
}
