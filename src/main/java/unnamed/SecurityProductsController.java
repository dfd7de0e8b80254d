/*
 * Answers requests for detected security products by running a background SecurityProductsTask and
 * replying with its list to the module that asked last. The outcome is also kept as a flag that
 * SECURITY_PRODUCTS_DETECTED returns; it reads true until the first task result arrives.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

public class SecurityProductsController extends ModuleBase2 implements AbstractTask.TaskResultListener {
   private Boolean hasDetectedProducts = true;
   private ModuleChannel commandSender;

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.SECURITY_PRODUCTS_DETECTION;
   }

   @Override
   public void onCommand(ModuleChannel sender, CommandEvent command) {
      switch (command.getCmdCode()) {
         case SECURITY_PRODUCTS_GET_ALL:
            // Only the latest requester is kept, so results of earlier requests are also delivered
            // to it.
            commandSender = sender;
            EventBusFacade.post(createTask());
            break;
         case SECURITY_PRODUCTS_DETECTED:
            command.setResult(hasDetectedProducts);
            break;
         default:
            break;
      }

      super.onCommand(sender, command);
   }

   private AbstractTask createTask() {
      AbstractTask task = new SecurityProductsTask(this);
      task.setListener(this);
      return task;
   }

   @Override
   public void postResult(int i, Object result) {
      if (i == -3) {

         // An empty list clears the flag and a non-empty one sets it.
         hasDetectedProducts = !((List) result).isEmpty();

         commandSender.deliverReply(new ReplyEvent(ReplyCmdCode.SECURITY_PRODUCTS_GET_ALL_RESULT, result));
      }
   }
}
