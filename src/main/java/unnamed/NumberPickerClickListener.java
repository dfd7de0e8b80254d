/*
 * Opens the question's number picker dialog when the value text is tapped, anchored on the page's
 * question container and headed by the question's text resource.
 */
package unnamed;

import android.view.View;

class NumberPickerClickListener implements View.OnClickListener {
    final MuniQuestionnairePage page;
    final NumberPickerDialog picker;
    final NumberQuestion question;

    NumberPickerClickListener(MuniQuestionnairePage page,
                              NumberPickerDialog picker, NumberQuestion question) {
        this.page = page;
        this.picker = picker;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        picker.showWithHeader(page.questionsRoot, question.getCode());
    }
}
