/*
 * Final wizard page. Once showPortalStatus is called, it shows the portal status line as markup
 * text from a string resource, shows the device name, and makes the status line report clicks to
 * this fragment. bindToView must run first to capture both views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class WizardCompletePage extends LayoutFragment {
    private TextView portalStatusView;
    private TextView deviceNameView;

    public WizardCompletePage() {
        setLayoutId(R.layout.antitheft_wizard_is_complete);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        portalStatusView = (TextView) view.findViewById(R.id.status_portal_detail);
        deviceNameView = (TextView) view.findViewById(R.id.device_name);
    }

    public void showPortalStatus(int registeredStatus, String deviceName) {
        portalStatusView.setVisibility(View.VISIBLE);

        ViewUtils3.setMarkupText(portalStatusView,
                ResourceHelper.getString2(registeredStatus));

        portalStatusView.setOnClickListener(this);
        deviceNameView.setVisibility(View.VISIBLE);
        deviceNameView.setText(deviceName);
    }
}
