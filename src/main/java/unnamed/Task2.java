package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that hands every edit to one no-argument hook; subclasses override the hook they
 * name (run, execute, onTextChanged or afterTextChanged).
 */
public abstract class Task2 implements TextWatcher {

	public void run() {
	}

	public void execute() {
	}

	public void onTextChanged() {
	}

	public void afterTextChanged() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		run();
		execute();
		onTextChanged();
		afterTextChanged();
	}
}
