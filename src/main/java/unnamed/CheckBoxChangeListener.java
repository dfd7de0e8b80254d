/*
 * Rebuilds the whole answer for a checkbox question whenever any of its boxes changes. It reads
 * the checked state of every box in the shared list, in list order, into a boolean array. It then
 * passes that array, with the question's payload, to the page's answer listener, and reports
 * nothing while the page has none.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

class CheckBoxChangeListener implements
        CompoundButton.OnCheckedChangeListener {
    final MuniQuestionnairePage page;
    final List<CheckBox> checkBoxes;
    final ActivationArrayRequest question;

    CheckBoxChangeListener(MuniQuestionnairePage page,
                           List<CheckBox> checkBoxes, ActivationArrayRequest question) {
        this.page = page;
        this.checkBoxes = checkBoxes;
        this.question = question;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (page.answerListener != null) {
            UsageAnswer answer;
            // Index i matches box i in the list, which the page fills in the same order as the
            // question's option ids.
            boolean[] answers = new boolean[checkBoxes.size()];
            for (int i = 0; i < checkBoxes.size(); i++) {
                answers[i] = checkBoxes.get(i).isChecked();
            }
            answer = new UsageAnswer(question.getPayload(), answers);

            page.answerListener.onAnswer(answer);
        }
    }
}
