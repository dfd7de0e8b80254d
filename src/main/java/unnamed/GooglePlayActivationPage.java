/*
 * Displays the Google Play activation status as a header, a detail text and an animated image.
 * bindToView must run before showFailed or showProgress, because both use the views it looks up.
 * Both methods take string resource ids and differ only in the image they show.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Shows status of Google Play activation
 */
public class GooglePlayActivationPage extends ActivationStatusPage {

    private TextView statusHeaderText;
    private TextView statusDetailText;
    private ImageView statusImage;

    public GooglePlayActivationPage() {
        setLayoutId(R.layout.activation_page_google_play);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        statusHeaderText = (TextView) view.findViewById(R.id.status_header);
        statusDetailText = (TextView) view.findViewById(R.id.status_detail);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
    }

    /**
     * Shows the given header and detail texts together with the failure image.
     */
    public void showFailed(int header, int detail) {
        statusHeaderText.setText(header);
        statusDetailText.setText(detail);
        setStatusImage(R.drawable.activation_failed);
    }

    public void showProgress(int header, int detail) {
        statusHeaderText.setText(header);
        statusDetailText.setText(detail);
        setStatusImage(R.drawable.activation_progress);
    }

    private void setStatusImage(int resId) {
        statusImage.setImageResource(resId);
        // The image is animated after each change, in both the failed and the progress state.
        ViewUtils3.startAnimation(statusImage);
    }

}
