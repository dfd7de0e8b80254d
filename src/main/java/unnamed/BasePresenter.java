/*
 * Base presenter that passes events on to at most one listener. Fragment clicks arrive as the
 * clicked id boxed in an Integer. The stop and premium callbacks do nothing unless a subclass
 * overrides them.
 */
package unnamed;

public abstract class BasePresenter implements Dismissible, ProtectedFragment.FragmentClickListener {
    /**
     * Set through setListener; each call replaces the previous listener.
     */
    private DataListener listener;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(Object data) {
        // With no listener set, the event is dropped without error.
        if(this.listener != null) {
            this.listener.onDataChanged(this, data);
        }

    }

    @Override
    public void onFragmentClicked(int fragmentId) {
        this.notifyListener(Integer.valueOf(fragmentId));
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPremiumRequired() {
    }

    public interface DataListener {
        void onDataChanged(Dismissible source, Object data);
    }
}
