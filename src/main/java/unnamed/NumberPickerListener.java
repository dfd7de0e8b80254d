/*
 * Handles a value chosen in the number picker. It shows the value in the question's text view and
 * reports it as the question's answer. When the page has no answer listener, neither the text nor
 * the answer changes.
 */
package unnamed;

import android.widget.TextView;

class NumberPickerListener implements
        NumberPickerDialog.ValueSelectedListener {
    final MuniQuestionnairePage page;
    final TextView valueView;
    final NumberQuestion question;

    NumberPickerListener(MuniQuestionnairePage page,
                         TextView pickerText, NumberQuestion question) {
        this.page = page;
        this.valueView = pickerText;
        this.question = question;
    }

    @Override
    public void onValueSelected(int value) {
        if (page.answerListener != null) {
            valueView.setText(String.valueOf(value));
            UsageAnswer answer;
            answer = new UsageAnswer(question.getPayload(), value);
            page.answerListener.onAnswer(answer);
        }
    }
}
