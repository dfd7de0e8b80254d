/*
 * Reports a tapped radio option as the scale question's answer, taking the option index from the
 * button's tag. Nothing is reported while the page has no answer listener.
 */
package unnamed;

import android.view.View;

class SliderClickListener implements View.OnClickListener {
    final MuniQuestionnairePage page;
    final ScaleQuestion question;

    SliderClickListener(MuniQuestionnairePage page,
                        ScaleQuestion question) {
        this.page = page;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        if (page.answerListener != null) {
            UsageAnswer answer;
            // The cast relies on the tag being the Integer option index set when the button was
            // built.
            answer = new UsageAnswer(question.getPayload(), (Integer) v
                    .getTag());
            page.answerListener.onAnswer(answer);
        }
    }
}
