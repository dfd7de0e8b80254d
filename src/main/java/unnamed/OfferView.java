package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * Asks whether to turn on notifications about special offers; its yes and no buttons go to the
 * page's click listener.
 */
public class OfferView extends LayoutFragment {

	public OfferView() {
		setLayoutId(R.layout.offer_notification_confirm);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		view.findViewById(R.id.yes_button).setOnClickListener(this);
		view.findViewById(R.id.no_button).setOnClickListener(this);
	}
}
