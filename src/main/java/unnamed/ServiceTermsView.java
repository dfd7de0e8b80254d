package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Binds a USSD activation entry: one link per configured service terms URL and, on the activated
 * layout, the deactivation text.
 */
public class ServiceTermsView implements ViewBindable {
	private static List<String> termsUrls = new LinkedList<String>();
	private static String deactivationText;

	public static void setTermsUrls(List<String> urls) {
		termsUrls = urls;
	}

	public static void setDeactivationText(String text) {
		deactivationText = text;
	}

	@Override
	public void bindToView(View view) {
		TextView deactivation = (TextView) view.findViewById(R.id.service_terms_deactivation_text);
		// Only the activated layout holds the deactivation text.
		if (deactivation != null) {
			deactivation.setText(deactivationText);
		}
		LinearLayout links = (LinearLayout) view.findViewById(R.id.service_terms_links);
		for (String url : termsUrls) {
			TextView link = new TextView(view.getContext());
			link.setText(url);
			link.setOnClickListener(new LinkClickListener(this, url));
			links.addView(link);
		}
	}
}
