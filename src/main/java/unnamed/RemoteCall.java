/*
 * Sends a command to a module over ModuleBus on every resolve and returns the reply's result.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class RemoteCall<T> implements Resolver<T> {

    private ModuleAddress address;
    private CmdCode code;
    private ValueSource<T> argument;

    public RemoteCall(ModuleAddress address, CmdCode code) {
        this.address = address;
        this.code = code;
    }

    @Override
    public T resolve(StateStore context) {
        Object arg = null;
        if(argument != null) {
            arg = argument.get(context);
        }
        CommandEvent data = ModuleBus.sendCommandWithData(address, code, arg);

        // The cast is unchecked, so a result of the wrong type fails only where the caller uses
        // it.
        return (T) data.getResult();
    }
}
