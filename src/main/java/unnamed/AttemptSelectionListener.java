/*
 * Turns the selection of an attempt-count item into a plain integer callback. The wrapped listener
 * gets the same position and the attempt count taken out of the item.
 */
package unnamed;

class AttemptSelectionListener implements BaseControl.ItemSelectionListener<ProactiveProtectionPage2.AttemptCount> {
	final ProactiveProtectionPage2 owner;
	final BaseControl.ItemSelectionListener attemptSelectionListener;
	
	AttemptSelectionListener(ProactiveProtectionPage2 owner, BaseControl.ItemSelectionListener attemptSelectionListener) {
		this.owner = owner;
		this.attemptSelectionListener = attemptSelectionListener;
	}
	
	@Override
	public void onSelect(int position,  ProactiveProtectionPage2.AttemptCount value) {
		attemptSelectionListener.onSelect(position, value.attempts);
	}
}
