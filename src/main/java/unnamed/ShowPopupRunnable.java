/*
 * Posted by PopupDialog.showDelayed to display the already built popup centred in the anchor's
 * root view; any exception while showing is caught and logged.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

class ShowPopupRunnable implements Runnable {

    final PopupDialog dialog;

    final View anchor;

    ShowPopupRunnable(PopupDialog dialog, View anchor) {
        this.dialog = dialog;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        try {
            dialog.popupWindow.showAtLocation(anchor.getRootView(),
                    Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            Logger.log(16, PopupDialog.class, new Object[]{
                    "${249}"
                    , ex});
        }
    }
}
