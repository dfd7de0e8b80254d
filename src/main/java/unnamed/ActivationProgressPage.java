/*
 * Shows activation state as a header, a detail line and an animated image, and switches between
 * progress and failure. Each show method sets both texts and then the image, and bindToView must
 * run first to find the three views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ActivationProgressPage extends LayoutFragment
{
   private TextView statusHeader;
   private ImageView statusImage;
   private TextView statusDetail;

   public ActivationProgressPage()
   {
      setLayoutId(R.layout.activation_page_dexter_progress);
   }

   @Override
   public void bindToView(View rootView)
   {
      super.bindToView(rootView);
      statusHeader = (TextView) rootView.findViewById(R.id.status_header);
      statusDetail = (TextView) rootView.findViewById(R.id.status_detail);
      statusImage = (ImageView) rootView.findViewById(R.id.status_image);
   }

   public void showErrorWithCode(int headerStringId, int detailStringId, int errorCode)
   {
      String detailText = ResourceHelper.getString2(detailStringId);
      // Zero means no code; code 42 turns the detail into the text followed by " (42)".
      if (errorCode != 0)
         detailText = StringUtils.format("%s (%d)", detailText, errorCode);

      statusHeader.setText(headerStringId);
      statusDetail.setText(detailText);
      setStatusImage(R.drawable.activation_failed);
   }

   public void showError(int headerStringId, int detailStringId, String details)
   {
      String detailText = ResourceHelper.getString2(detailStringId);
      // A null details string leaves the detail text as it is; otherwise the string is appended in
      // parentheses.
      if (details != null)
         detailText = StringUtils.format("%s (%s)", detailText, details);

      statusHeader.setText(headerStringId);
      statusDetail.setText(detailText);
      setStatusImage(R.drawable.activation_failed);
   }

   public void showProgress(int headerStringId, int detailStringId)
   {
      statusHeader.setText(headerStringId);
      statusDetail.setText(detailStringId);
      setStatusImage(R.drawable.activation_progress);
   }

   private void setStatusImage(int resourceId)
   {
      statusImage.setImageResource(resourceId);
      // The animation restarts on every image change, for progress and failure alike.
      ViewUtils3.startAnimation(statusImage);
   }
}
