/*
 * Base class for full-screen popup dialogs. A subclass sets a layout; show builds the window once
 * by inflating that layout into an overlay frame and binding it, and showDelayed then posts the
 * actual display. Both the back key on the overlay and dismiss close the window, and onDismiss is
 * an empty hook for subclasses.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.quanorix.ems2.R;

@ClassFlags(flags = 128)
public abstract class PopupDialog extends ProtectedFragment implements ViewBindable,
                                                                       View.OnKeyListener, PopupWindow.OnDismissListener {

    PopupWindow popupWindow;

    private int layoutResId;

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            // A zero layout id falls back to a placeholder layout.
            if (layoutResId == 0) {
                layoutResId = R.layout.no_layout_defined;
            }
            LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
            FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.dialog_overlay, null);
            // Given a root, inflate attaches the content to the overlay and returns the overlay
            // itself, so bindToView receives the whole frame.
            View contentView = inflater.inflate(layoutResId, layout);
            bindToView(contentView);

            // A focusable window that fills its parent; it is built only on the first call, so
            // later calls with another anchor reuse it.
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(this);
            layout.setOnKeyListener(this);
        }
    }

    /**
     * Prepares the popup and shows it once the anchor's pending layout has run.
     */
    public void showDelayed(View anchor) {
        show(anchor);
        anchor.post(new ShowPopupRunnable(this, anchor));
    }

    @Override
    public void onDismiss() {
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void bindToView(View view) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}
