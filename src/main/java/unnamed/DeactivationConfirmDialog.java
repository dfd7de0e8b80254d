/*
 * Confirmation dialog whose buy button dismisses it. Any dismissal that did not come through that
 * button is reported as a cancel click.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * Dialog that confirms deactivation
 */
public class DeactivationConfirmDialog extends PopupDialog {
    /**
     * This flag stays true until the button is clicked, which lets onDismiss tell a button
     * dismissal apart from any other.
     */
    private boolean confirmed = true;

    public DeactivationConfirmDialog() {
        setLayoutResId(R.layout.dialog_confirm_deactivation);
    }

    @Override
    public void bindToView(View view) {
        view.findViewById(R.id.button_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        confirmed = false;
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Dismissed without the button: report as cancel
        if (confirmed) {
            onFragmentClick(R.id.cancel_button);
        }
    }
}
