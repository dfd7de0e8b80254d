/*
 * Takes the seconds value out of a selected correction time and forwards it, with the same
 * position, to the wrapped listener; disabled arrives as 0.
 */
package unnamed;

class TimeValueSelectionListener implements BaseControl.ItemSelectionListener<ProactiveProtectionPage2.UnlockTime> {
	final ProactiveProtectionPage2 owner;
	final BaseControl.ItemSelectionListener delegate;
	
	TimeValueSelectionListener(ProactiveProtectionPage2 owner, BaseControl.ItemSelectionListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}
	
	@Override
	public void onSelect(int position, ProactiveProtectionPage2.UnlockTime value) {
		delegate.onSelect(position, value.value);
	}
}
