package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Date;

/**
 * Dialog displaying information about sender and time when lock command was issued.
 * 
 */
public class RemoteLockInfoDialog2 extends BaseDialog {

	private TextView senderText;
	private TextView timeText;

	public RemoteLockInfoDialog2() {
		super();
		setLayoutId(R.layout.antitheft_dialog_remote_lock_info);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		senderText = (TextView) view.findViewById(R.id.sender);
		timeText = (TextView) view.findViewById(R.id.at_time);
		View ok = view.findViewById(R.id.ok_button);
		ok.setOnClickListener(this);
	}

	/**
	 * @param sender
	 *            sender of the lock command.
	 */
	public void setSender(String sender) {
		senderText.setText(sender);
	}

	/**
	 * @param time time in milliseconds when lock command was issued.
	 */
	public void setTime(long time) {
		// Time is epoch milliseconds, shown as a full date and time.
		timeText.setText(DateTimeUtils.formatFullDateTime(new Date(time)));
	}
}
