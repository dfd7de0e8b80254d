/*
 * Shows an empty placeholder or a loading placeholder as ListView header views while the host has
 * no items. Each placeholder is inflated only when its layout id is non-negative and starts
 * hidden. update chooses which one to show from the host's size and the loading flag, and release
 * removes both headers.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

class ListStateViews<T> {

    private ListView listView;
    private boolean loading;
    private View emptyView;
    private View loadingView;
    private ListHost<T> host;

    public ListStateViews(ListHost<T> host, int emptyLayout, int loadingLayout) {
        listView = host.getListView();
        this.host = host;
        // A negative id, such as the -1 the adapter passes for a disabled state, leaves that view
        // null.
        if (emptyLayout >= 0) {
            emptyView = this.host.inflateView(emptyLayout);
            listView.addHeaderView(emptyView, null, true);
            ViewUtils2.setVisibilityWithChildren(emptyView, false);
        }
        if (loadingLayout >= 0) {
            loadingView = this.host.inflateView(loadingLayout);
            listView.addHeaderView(loadingView, null, true);
            ViewUtils2.setVisibilityWithChildren(loadingView, false);
        }
    }

    public void release() {
        if (emptyView != null) {
            this.listView.removeHeaderView(emptyView);
            emptyView = null;
        }
        if (loadingView != null) {
            this.listView.removeHeaderView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Without a loading view the flag stays false, so update shows the empty view instead.
     */
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            this.loading = loading;
        } else {
            this.loading = false;
        }
        update();
    }

    public void update() {
        if (host.size() == 0) {
            ViewUtils2.selectFromTop(listView, 0);
            if (loading) {
                setEmptyVisible(false);
                setLoadingVisible(true);
            } else {
                setEmptyVisible(true);
            }
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean visible) {
        // Hiding the loading view here means that showing the empty state, or leaving it because
        // items exist, also clears the loading view.
        ViewUtils2.setVisibilityWithChildren(loadingView, false);
        ViewUtils2.setVisibilityWithChildren(emptyView, visible);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            if (loadingView != null) {
                ViewUtils2.setVisibilityWithChildren(emptyView, false);
                ViewUtils2.setVisibilityWithChildren(loadingView, true);
            } else {
                ViewUtils2.setVisibilityWithChildren(emptyView, true);
            }
        } else {
            ViewUtils2.setVisibilityWithChildren(emptyView, true);
            ViewUtils2.setVisibilityWithChildren(loadingView, false);
        }
    }
}
