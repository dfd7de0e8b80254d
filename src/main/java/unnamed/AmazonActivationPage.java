/*
 * Status page with a header, a detail line and a status image that switches between a failure
 * image and a progress image. When the image resource is an animation drawable it is started, so
 * the progress image animates. bindToView must run before showError or showProgress.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AmazonActivationPage extends ActivationStatusPage {

	public AmazonActivationPage() {
		setLayoutId(R.layout.activation_page_amazon);
	}
	
	@Override
	public void bindToView(View root) {
		super.bindToView(root);
		headerText = (TextView) root.findViewById(R.id.status_header);
		detailText = (TextView) root.findViewById(R.id.status_detail);
		statusImage = (ImageView)root.findViewById(R.id.status_image);
	}
	
	public void showError(int headerId, int detailId) {
		headerText.setText(headerId);
		detailText.setText(detailId);
		setStatusImage(R.drawable.activation_failed);
	}

	public void showProgress(int headerId, int detailId) {
		headerText.setText(headerId);
		detailText.setText(detailId);
		setStatusImage(R.drawable.activation_progress);
	}
	

	/**
	 * The drawable is read back from the view after it is set, so the animation started is the
	 * instance the view actually holds; a static image is only set.
	 */
	private void setStatusImage(int resourceId) {
		statusImage.setImageResource(resourceId);
		Drawable drawable = statusImage.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable)drawable).start();
		}				
	}
	

	
	private TextView headerText;
	private TextView detailText;
	private ImageView statusImage;
}
