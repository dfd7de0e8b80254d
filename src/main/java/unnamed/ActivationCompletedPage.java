/*
 * Completion page fragment that inflates its fixed layout and lets callers replace the status
 * detail text with a string resource.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ActivationCompletedPage extends LayoutFragment {

	public ActivationCompletedPage() {
		setLayoutId(R.layout.activation_page_completed);
	}
	
	@Override
	public void bindToView(View root) {
		super.bindToView(root);
		statusDetail = (TextView)root.findViewById(R.id.status_detail);
	}



	/**
	 * bindToView must have run first, because statusDetail stays null until then.
	 */
	public void setStatusDetail(int resourceId) {
		statusDetail.setText(resourceId);
	}


	private TextView statusDetail;
}
