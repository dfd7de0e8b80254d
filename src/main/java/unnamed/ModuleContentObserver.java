/*
 * Turns a content change into a module command. When the observed content changes, it logs the
 * change and sends the stored command to the stored module address, adding the extra payload when
 * one was given. The Handler passed to the constructor is the one ContentObserver uses to deliver
 * onChange.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ClassFlags(value = 64)
public class ModuleContentObserver extends ContentObserver
{
    private final ModuleAddress moduleAddress;
    private final CmdCode commandCode;
    private final Object extra;

    public ModuleContentObserver(final ModuleAddress moduleAddress, CmdCode commandCode, Handler handler)
    {
        // With a null extra, onChange sends the plain command rather than the command with data.
        this(moduleAddress, commandCode, null, handler);
    }

    public ModuleContentObserver(final ModuleAddress moduleAddress, CmdCode commandCode, Object extra, Handler handler)
    {
        super(handler);

        this.moduleAddress = moduleAddress;
        this.commandCode = commandCode;
        this.extra = extra;
    }

    @Override
    public boolean deliverSelfNotifications()
    {
        // Returning false means changes this observer reports about itself are not delivered to
        // it.
        return false;
    }

    @Override public void onChange(boolean selfChange)
    {
        Logger.log(4, ModuleContentObserver.class, "onChange monitoredContent has changed category:",
                moduleAddress,
                " commandCode:", commandCode);
        // extra alone picks the bus call: non-null sends it with the command, and null sends the
        // bare command.
        if (extra != null)
        {
            ModuleBus.sendCommandWithData(moduleAddress, commandCode, extra);
        }
        else
        {
            ModuleBus.sendCommandTo(moduleAddress, commandCode);
        }
        super.onChange(selfChange);
    }
}
