/*
 * Abstract layout fragment that holds one optional state-change listener and forwards Boolean
 * states to it.
 */
package unnamed;

public abstract class ActivationStatusPage extends LayoutFragment {

	public void setListener(StateChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The state is dropped silently when no listener is set; otherwise it is passed on unchanged,
	 * null included.
	 */
	protected void notifyListener(Boolean state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}


	private StateChangeListener listener;
	
}
