/*
 * Builds a resolver that sends the given command to the given module address.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class RemoteCallFactory {
    public static <T> Resolver<T> create(ModuleAddress address, CmdCode cmd) {
        return new RemoteCall<T>(address, cmd);
    }
}
