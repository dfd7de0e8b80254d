package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Encapsulates a command targeted to module.
 */
public class CommandEvent
{
	private CmdCode cmdCode;
	private ModuleAddress address;

	private Object result;
	private Object payload;

	private int flags = 0;

	public CommandEvent(ModuleAddress address, CmdCode cmdCode, Object payload)
	{
		if (address == null || cmdCode == null)
		{
			throw new IllegalArgumentException();
		}

		this.cmdCode = cmdCode;
		this.address = address;

		this.payload = payload;
	}

	public CommandEvent(ModuleAddress address, CmdCode cmdCode)
	{
		this(address, cmdCode, null);
	}

	public CmdCode getCmdCode()
	{
		return cmdCode;
	}

	public ModuleAddress getAddress()
	{
		return address;
	}

	public Object getPayload()
	{
		return payload;
	}

	/**
	 * Sets the result object of the command.
	 *
	 * @param result Initial result object. Can be null.
	 */
	public void setResult(Object result)
	{
		this.result = result;
	}

	/**
	 * Result object which could be returned after the command is executed.
	 *
	 * @return Result of sent command.
	 */
	public Object getResult()
	{
		return result;
	}

	/**
	 * Returns the flags with which has been command invoked.
	 *
	 * @return Flags of the current command.
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Sets the command's flags.
	 *
	 * @param flags Flags to set.
	 */
	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	@Override
	public String toString()
	{
		return String.format("%1$s/%2$s", address, cmdCode);
	}

}
