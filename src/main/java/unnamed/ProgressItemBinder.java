/*
 * Binds each progress bar item by removing its click listener, so tapping a progress segment does
 * nothing.
 */
package unnamed;

import android.view.View;

class ProgressItemBinder implements SelectableList.ViewBinder<Integer> {
	final WizardLayout owner;

	ProgressItemBinder(WizardLayout owner) {
		this.owner = owner;
	}

	@Override
	public void bind(Integer model, View view, SelectableList.BindingDirection direction) {
		view.setOnClickListener(null);
	}
}
