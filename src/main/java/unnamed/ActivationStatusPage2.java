/*
 * Drives a status page: a fragment with a fixed layout that shows a header text, a detail text and
 * a status image. bindToView looks up the three views, and showFailed and showProgress then set
 * both texts from resource ids and swap the image. A click listener is handed both to the inline
 * dialog helper and to the base class, and resetStatus passes the header view to that helper.
 * bindToView must run before any show or reset call, because all three view fields start null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ActivationStatusPage2 extends LayoutFragment {

    //region --- Fields ---
    private TextView headerText;
    private TextView detailText;
    private ImageView statusImage;
    /**
     * Forwards clicks; resetStatus shows it over the header text.
     */
    private PurchaseConfirmDialog clickDelegate = new PurchaseConfirmDialog();
    //endregion

    //region --- Constructor ---
    public ActivationStatusPage2() {
        setLayoutId(R.layout.activation_sms_billing_page);
    }
    //endregion

    //region --- Methods ---
    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        headerText = (TextView) view.findViewById(R.id.status_header);
        detailText = (TextView) view.findViewById(R.id.status_detail);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
    }

    @Override
    public void setOnFragmentClickLissener(ProtectedFragment.FragmentClickListener value) {
        clickDelegate.setOnFragmentClickLissener(value);
        super.setOnFragmentClickLissener(value);
    }

    public void resetStatus() {
        clickDelegate.showDelayed(headerText);
    }

    public void showFailed(int headerTextId, int detailTextId) {
        headerText.setText(headerTextId);
        detailText.setText(detailTextId);
        setStatusImage(R.drawable.activation_failed);
    }

    public void showProgress(int headerTextId, int detailTextId) {
        headerText.setText(headerTextId);
        detailText.setText(detailTextId);
        setStatusImage(R.drawable.activation_progress);
    }

    /**
     * Both show methods go through here, so every image change is followed by the
     * ViewUtils3.startAnimation call on the same view.
     */
    private void setStatusImage(int imageRes) {
        statusImage.setImageResource(imageRes);
        ViewUtils3.startAnimation(statusImage);
    }
    //endregion
}
