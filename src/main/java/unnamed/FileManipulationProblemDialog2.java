/*
 * Problem dialog with a header, a reason line and an OK button whose taps go to the dialog's click
 * handling; bindToView must run before the setters.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class FileManipulationProblemDialog2 extends BaseDialog
{
   private TextView headerText;
   private TextView reasonText;

   public FileManipulationProblemDialog2()
   {
      setLayoutId(R.layout.file_manipulation_problem_dialog);
   }

   @Override
   public void bindToView(View rootView)
   {
      super.bindToView(rootView);

      rootView.findViewById(R.id.ok_button).setOnClickListener(this);

      reasonText = (TextView) rootView.findViewById(R.id.reason_description);

      headerText = (TextView) rootView.findViewById(R.id.dialog_header_text);
   }

   public void setReasonDescription(int resourceId, String arg)
   {
      // The resource text is used as a String.format pattern, so arg appears only if the text
      // holds a placeholder such as %s.
      reasonText.setText(String.format(ResourceHelper.getString2(resourceId), arg));
   }

   public void setHeaderText(int resourceId)
   {
      headerText.setText(ResourceHelper.getString2(resourceId));
   }
}
