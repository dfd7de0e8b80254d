package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * Dialog that confirms a purchase. Dismisses itself if
 * button is clicked
 */
public class PurchaseConfirmDialog extends PopupDialog {
    /**
     * Stays true unless the buy button closed the dialog, so every other dismissal counts as a
     * cancel.
     */
    private boolean confirmed = true;

    public PurchaseConfirmDialog() {
        setLayoutResId(R.layout.dialog_confirm_purchase);
    }

    @Override
    public void bindToView(View view) {
        view.findViewById(R.id.button_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Must be cleared before dismiss(), because onDismiss reports a cancel while this flag is
        // still true.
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
