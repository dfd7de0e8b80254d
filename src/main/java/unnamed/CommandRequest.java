package unnamed;

import com.quanorix.ems2.common.CmdCode;

/**
 * Command request pairing a command code with a payload and a callback. The result starts null and
 * is set through setResult. toString shows only the command, in brackets.
 */
public class CommandRequest {
	private CmdCode command;
	private Object payload;
	private Object result;
	private LogChannel.Callback callback;

	public CommandRequest(CmdCode command, Object payload, LogChannel.Callback callback) {
		this.command = command;
		this.payload = payload;
		this.callback = callback;
	}

	public CmdCode getCommand() {
		return this.command;
	}

	public Object getPayload() {
		return this.payload;
	}

	public LogChannel.Callback getCallback() {
		return this.callback;
	}

	public Object getResult() {
		return this.result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return String.format("[%1$s]", this.command);
	}
}
