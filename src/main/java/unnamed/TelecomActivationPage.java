/*
 * Shows the SMS activation screen and maps task states onto its status text, action button and
 * info views. The caller pushes each TaskState2 through updateState after bindToView has found the
 * views, and the action button's clicks go to this fragment's own handler. getActivationData
 * returns whatever was typed into the manual data field.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Displays telecom activation page.
 *
 */
public class TelecomActivationPage extends LayoutFragment {

	private TextView statusText;
	private View actionButton;
	private EditText dataInput;
	private TextView manualInfoView;
	private TextView activationInfoView;

	public TelecomActivationPage() {
	    setLayoutId(R.layout.activation_telecom_sms_page);
    }
	
	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		
		statusText = (TextView)view.findViewById(R.id.menu_item_name);
		actionButton = view.findViewById(R.id.activate_button);
		dataInput = (EditText)view.findViewById(R.id.activation_data);
		manualInfoView = (TextView)view.findViewById(R.id.manual_info);
		actionButton.setOnClickListener(this);
		activationInfoView = (TextView) view.findViewById(R.id.activation_info);
	}
	
	public void updateState(TaskState2 state) {
		// Each state sets only some views, so visibility carries over from one state to the next.
		// FAILED reveals the data input and the manual info; ACTIVE hides those and the activation
		// info; NETWORK_ERROR reveals the activation info; NO_ACTIVE and PROGRESS leave visibility
		// as it was.
		switch (state) {
		case FAILED:
			showFailedState();
			break;
		case NO_ACTIVE:
			showActivateState();
			break;
		// The ACTIVE case shows the deactivate caption and makes the button not clickable.
		case ACTIVE:
			showDeactivatedState();
		    break;
		case PROGRESS:
			showProgressState();
			break;
		case NETWORK_ERROR:
			showNetworkErrorState();
			break;		
		}
	}
	
	private void showActivateState() {
		statusText.setText(R.string.activation_activate);
		actionButton.setBackgroundResource(R.drawable.button_large_ok_background);
		actionButton.setClickable(true);
	}
	
	private void showProgressState() {
		statusText.setText(R.string.activation_sms_progress);
		actionButton.setBackgroundResource(R.drawable.button_large_warning_background);
		actionButton.setClickable(false);
	}
	
	private void showFailedState() {
		statusText.setText(R.string.activation_sms_failed);
		actionButton.setBackgroundResource(R.drawable.button_large_warning_background);
		actionButton.setClickable(true);
		dataInput.setVisibility(View.VISIBLE);
		manualInfoView.setVisibility(View.VISIBLE);
	}
	
	private void showDeactivatedState() {
		statusText.setText(R.string.activation_deactivate);
		actionButton.setBackgroundResource(R.drawable.button_large_ok_background);
		actionButton.setClickable(false);
		dataInput.setVisibility(View.GONE);
		manualInfoView.setVisibility(View.GONE);
		activationInfoView.setVisibility(View.GONE);
	}	
	
	/**
	 * This uses the same status caption as FAILED, but the detail goes into the activation info
	 * view instead of revealing the manual data input.
	 */
	private void showNetworkErrorState() {
		actionButton.setBackgroundResource(R.drawable.button_large_warning_background);
		actionButton.setClickable(true);
		
		statusText.setText(R.string.activation_sms_failed);
		activationInfoView.setText(R.string.activation_communication_error_detail);
		activationInfoView.setVisibility(View.VISIBLE);
	}	
	
	public String getActivationData() {
		return dataInput.getText().toString();
	}	

}
