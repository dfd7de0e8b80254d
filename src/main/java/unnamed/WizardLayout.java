/*
 * Lays out a wizard screen in three parts: a header container for the step's side panel, a content
 * frame for the step page, and a progress bar drawn as a single-select list of step indexes.
 * bindToView must run before any show, clear or progress call, since those use the views it finds.
 * showContent and showHeader first clear whatever was shown before.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * WizardLayout is a LayoutFragment which is managing look of a wizard screen.
 * Wizard steps are pages. They have fragments and specific properties.
 */
public class WizardLayout extends LayoutFragment {

	private BasePage contentPage;
	private ProtectedFragment contentFragment;
	private BaseMenuFragment headerFragment;
	private FrameLayout contentContainer;
	private ViewGroup headerContainer;
	private View progressBar;
	
	/**
	 * Created on the first setProgress call.
	 */
	private EntityListView<Integer> progressAdapter;

	public WizardLayout() {
		super();
		setLayoutId(R.layout.wizard);
	}

	@Override
	public void bindToView(View barView) {
		super.bindToView(barView);
		contentContainer = (FrameLayout) barView.findViewById(R.id.wizard_content);
		progressBar = barView.findViewById(R.id.progress_bar);
		headerContainer = (ViewGroup) barView.findViewById(R.id.wizard_header);
	}
	
	private EntityListView<Integer> createProgressAdapter() {
		EntityListView<Integer> list = new EntityListView<>(R.layout.wizard_progressbar_item, new ProgressItemBinder(this));
		list.setDividerLayout(R.layout.divider_empty);
		list.bindToView(progressBar);
		list.setSingleSelect(true);
		return list;
	}
	
	public void setProgress(int index, int stepCount) {
		if (progressAdapter == null) {
			progressAdapter = createProgressAdapter();
		}
		// Items are rebuilt only when the step count changes; marking runs on every call.
		if (stepCount != progressAdapter.getCount()) {
			rebuildProgress(stepCount);
		}
		markProgress(index);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private void rebuildProgress(int stepCount) {
		progressAdapter.clear();
		for (int stepIndex = 0; stepIndex < stepCount; stepIndex++) {
			progressAdapter.addItem(stepIndex);
		}
	}

	/**
	 * Selects the first index items, counted from the end in right-to-left layouts. With 5 items
	 * and index 2, left-to-right selects items 0 and 1, and right-to-left selects items 3 and 4.
	 */
	private void markProgress(int index) {
		int size = progressAdapter.getCount();
		boolean isRtl = RtlLayoutHelper.isRtl();
		for (int stepIndex = 0; stepIndex < size; stepIndex++) {
			if (isRtl ? stepIndex >= size - index : stepIndex < index ) {
				progressAdapter.selectItem(stepIndex);
			} else {
				progressAdapter.deselectItem(stepIndex);
			}
		}
	}

	public void clearContent() {
		if (contentFragment != null) {
			// Hides the keyboard and stops the page before its views are removed; any exception
			// here is logged, not thrown.
			try {
				ViewUtils3.hideKeyboard(contentContainer);
				contentPage.restoreSession();
				contentPage.onStop();
				contentPage = null;
				contentFragment = null;
				contentContainer.removeAllViews();
			} catch (Exception e) {
				Logger.log(16, PageFragment.class, new Object[]{"${263}", e});
			}
		}
	}

	public void clearHeader() {
		if (headerFragment != null) {
			headerFragment.onStop();
			headerFragment = null;
			headerContainer.removeAllViews();
			// The emptied container stays hidden until showHeader makes it visible again.
			headerContainer.setVisibility(View.GONE);
		}
	}

	public void showContent(BasePage page, ProtectedFragment newContent) {
		clearContent();
		contentFragment = newContent;
		contentPage = page;
		// The fragment builds its view inside the content frame and then receives the current
		// license type.
		contentFragment.onCreateView(LayoutInflater.from(contentContainer.getContext()), contentContainer, null);
		contentFragment.onLicenseTypeChanged(getLicenseType(), false);
	}

	public void showHeader(BaseMenuFragment newContent) {
		clearHeader();
		headerFragment = newContent;
		LayoutFragment headerContent = newContent.createMenuItem();
		headerContent.onCreateView(LayoutInflater.from(headerContainer.getContext()), headerContainer, null);
		headerContent.onLicenseTypeChanged(getLicenseType(), false);
		headerContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * License changes reach the shown content and the header's menu item.
	 */
	@Override
	public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean destroy) {
		super.onLicenseTypeChanged(licenseType, destroy);
		if (contentFragment != null) {
			contentFragment.onLicenseTypeChanged(licenseType, destroy);
		}
		if (headerFragment != null) {
			headerFragment.createMenuItem().onLicenseTypeChanged(licenseType, destroy);
		}
	}
}
