/*
 * Shows a confirmation popup with a header, a question text and an inflated block of buttons,
 * defaulting to the cancel/done button layout and placeholder strings. setContent has to be called
 * before the view is bound, because bindToView reads the three stored resource ids. Any wired
 * button press goes through the dialog's onClick and then closes the dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Displays dialog with "Cancel" and "Done" buttons and handles them automatically.
 */
public class ConnectionErrorDialog extends PopupDialog {

    private int questionResource; // dialog question text
    private int innerLayout; // layout inflated into the inner frame, its buttons dismiss the dialog
    private int headerResource;

    public ConnectionErrorDialog() {
    	super();

    	innerLayout = R.layout.buttons_cancel_done;
        questionResource = R.string.common_na;
        headerResource = R.string.common_na;

        setLayoutResId(R.layout.dialog_confirm);
    }

    public void setContent(int headerResource, int questionResource, int innerLayout) {
        this.headerResource = headerResource;
        this.questionResource = questionResource;
        this.innerLayout = innerLayout;
    }

    @Override
    public void bindToView(View view) {
        ((TextView) view.findViewById(R.id.dialog_header)).setText(headerResource);

        // question text
        ((TextView) view.findViewById(R.id.question)).setText(questionResource);

        // additional content
        ViewGroup inner = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(innerLayout, null);
        // Only direct Button children of the inflated root get this dialog as their click
        // listener; buttons nested deeper inside child groups are not wired.
        for (int i = 0; i < inner.getChildCount(); i++) {
            View child = inner.getChildAt(i);

            if (child instanceof Button) {
                child.setOnClickListener(this);
            }
        }
        ((ViewGroup) view.findViewById(R.id.dialog_inner_frame)).addView(inner);
    }


    @Override
    public void onClick(View view) {
        // The base click handling runs first, and the dialog then closes whichever button was
        // pressed.
        super.onClick(view);
        dismiss();
    }
}
