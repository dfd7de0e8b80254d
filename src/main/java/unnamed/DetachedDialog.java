package unnamed;

/**
 * Detached dialog class.
 *
 *  DetachedDialog is used for standalone dialogs that are not
 * part of activity or fragment. Detached dialogs are shown by dialog activity.
 */
public abstract class DetachedDialog extends BasePresenter {

	/**
	 * Interface definition for a callback to be invoked when a detached
	 * dialog is dismissed.
	 *
	 * @see {@link #setListener(OnDismissListener) }
	 */
	public interface OnDismissListener {

		/**
		 * Called when dialog is dismissed.
		 */
		void onDismiss();
	}

	/**
	 * Listener which is called when dialog is dismissed.
	 */
	private OnDismissListener dismissListener;

	/**
	 * Returns the dialog fragment.
	 */
	public abstract BaseDialog getFragment();

	/**
	 * Called with the dialog fragment; does nothing by default.
	 */
	public void onArgsReady(BaseDialog dialog) {
	}

	/**
	 * Called when dialog fragment is shown; does nothing by default.
	 */
	public void onShown() {
	}

	/**
	 * Set dismiss listener for dialog. OnDismissListener will be called when dialog is dismissed.
	 * @param listener a listener to be invoked when fragment is dismissed
	 */
	public void setListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Stores dialog arguments; does nothing by default.
	 */
	public void onSaveArgs(RequestWriter<ControllerState> out) {
	}

	/**
	 * Restores dialog arguments; does nothing by default.
	 */
	public void onRestoreArgs(RequestReader<ControllerState> in) {
	}

	/**
	 * Call when dialog is going to be closed.
	 */
	public void dismiss() {

		// Notify listener.
		if (dismissListener != null) {
			// The listener runs before the click listener is cleared, so it can still use the
			// fragment.
			dismissListener.onDismiss();
		}

		// Unregister notification
		getFragment().setOnFragmentClickLissener(null);
	}
}
