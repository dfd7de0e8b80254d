/*
 * Watches an EditText and, on each text change, notifies a callback and then gives the field a
 * warning background while it is empty, or the normal background otherwise. Only onTextChanged
 * does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class FieldWatcher implements TextWatcher {

    public interface TextChangeCallback {
        void onInputChanged();
    }

    private View view;
    TextChangeCallback listener;

    public FieldWatcher(EditText view, TextChangeCallback listener) {
        super();
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The callback runs before the background is swapped, so it still sees the previous
        // background.
        listener.onInputChanged();

        // check input validity
        if (StringUtils.isEmpty(s.toString())) {
            view.setBackgroundResource(R.drawable.edit_text_warning_background);
        } else {
            view.setBackgroundResource(R.drawable.edit_text_background);
        }
    }

}
