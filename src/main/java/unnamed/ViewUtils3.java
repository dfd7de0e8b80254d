/*
 * Static view helpers for the soft keyboard, count texts, stripping spaces, starting frame
 * animations and markup text. Each keyboard helper gets the input method service from the view's
 * context and does nothing when it is unavailable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ViewUtils3 {
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding works through the view's window token, so it needs a view attached to a
			// window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static String formatCountOrEmpty(int count, int quantityStringId) {
		// A count of zero shows status_list_is_empty.
		return formatCount(count, quantityStringId, R.string.status_list_is_empty);
	}

	public static String formatCount(int count, int quantityStringId, int emptyStringId) {
		String result;
		// Zero and negative counts both take the empty text. For example, count 3 gives "3 "
		// followed by the plural form chosen for 3.
		if (count > 0) {
			result = count + " " + ResourceHelper.getQuantityString2(quantityStringId, count);
		} else {
			result = ResourceHelper.getString2(emptyStringId);
		}

		return result;
	}

	public static void stripSpaces(EditText editText) {
		String textToStrip = editText.getText().toString();
		if (textToStrip.length() > 0) {
			String strippedText = textToStrip.replaceAll(" ", "");
			// The text is reset only when a space was actually removed, since setText moves the
			// cursor and notifies text watchers.
			if (!strippedText.equals(textToStrip)) {
				// The cursor moves back one place for a removed space, clamped to the new length.
				// For example, "a b c" with the cursor at 5 strips to "abc", and 4 exceeds 3, so
				// the cursor goes to 3.
				int selection = editText.getSelectionEnd() - 1;
				if (selection < 0 || selection > strippedText.length()) {
					selection = strippedText.length();
				}
				editText.setText(strippedText);
				editText.setSelection(selection);
			}
		}
	}

	public static void startAnimation(ImageView imageView) {
		Drawable progressDrawable = imageView.getDrawable();
		// Other drawables are left still. Posting delays the start until the view's message queue
		// runs AnimationStarter.
		if (progressDrawable instanceof AnimationDrawable)
			imageView.post(new AnimationStarter(progressDrawable));
	}

	/**
	 * Sets the text to the view as a spannable with markup applied.
	 */
	public static void setMarkupText(TextView view, String text) {
		view.setText(TextFormatter.format(text), TextView.BufferType.SPANNABLE);
	}

	/**
	 * Applies markup to the current text of the view.
	 */
	public static void applyMarkup(TextView view) {
		view.setText(TextFormatter.format(view.getText().toString()),TextView.BufferType.SPANNABLE);
	}
}
