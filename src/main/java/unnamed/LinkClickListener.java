/*
 * Click listener that hands its stored URL to IntentLauncher.openUriView whenever the view is
 * tapped.
 */
package unnamed;

import android.view.View;

class LinkClickListener implements View.OnClickListener {
	final ServiceTermsView owner;
	final String url;

	LinkClickListener(ServiceTermsView serviceTermsView, String url) {
		owner = serviceTermsView;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		IntentLauncher.openUriView(url);
	}
}
