/*
 * Shows an activation status as a header, a detail text and an image. showSuccessStatus and
 * showProgressStatus each set both texts from resource ids and pick an image, which is animated
 * when it is a frame animation. clearStatus instead passes the header view to the confirmation
 * helper's showDelayed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ActivationSmsBillingPage extends LayoutFragment {

  private TextView headerText;
  private TextView detailText;
  private ImageView statusImage;
  /**
   * The confirmation shown by clearStatus; the click listener is handed on to it.
   */
  private DeactivationConfirmDialog statusHelper;

  public ActivationSmsBillingPage() {
    statusHelper = new DeactivationConfirmDialog();
    setLayoutId(R.layout.activation_sms_billing_page);
  }

  /**
   * The view fields are set only here, so every show method and clearStatus must wait until the
   * view is bound.
   */
  @Override
  public void bindToView(View v) {
    super.bindToView(v);
    headerText = (TextView)v.findViewById(R.id.status_header);
    detailText = (TextView)v.findViewById(R.id.status_detail);
    statusImage = (ImageView)v.findViewById(R.id.status_image);
  }

  /**
   * The listener goes to the helper first and then to this fragment, so both report clicks to the
   * same listener.
   */
  @Override
  public void setOnFragmentClickLissener(FragmentClickListener listener) {
    statusHelper.setOnFragmentClickLissener(listener);
    super.setOnFragmentClickLissener(listener);
  }

  public void clearStatus() {
    statusHelper.showDelayed(headerText);
  }

  public void showSuccessStatus(int titleId, int bodyId) {
    headerText.setText(titleId);
    detailText.setText(bodyId);
    setStatusImage(R.drawable.activation_ok);
  }

  public void showProgressStatus(int titleId, int bodyId) {
    headerText.setText(titleId);
    detailText.setText(bodyId);
    setStatusImage(R.drawable.activation_progress);
  }

  /**
   * The image must be set before startAnimation runs, because that call reads the drawable
   * currently on the view.
   */
  private void setStatusImage(int imageId) {
    statusImage.setImageResource(imageId);
    ViewUtils3.startAnimation(statusImage);
  }

}
