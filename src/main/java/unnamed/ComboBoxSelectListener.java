/*
 * Turns a spinner selection into a combo box answer for the page's answer listener, and skips
 * reporting when the page has no listener.
 */
package unnamed;

import java.util.List;

class ComboBoxSelectListener implements
        BaseControl.ItemSelectionListener<String> {
    final MuniQuestionnairePage page;
    final List<String> values;
    final ActivationArrayRequest question;

    ComboBoxSelectListener(MuniQuestionnairePage page,
                           List<String> values, ActivationArrayRequest question) {
        this.page = page;
        this.values = values;
        this.question = question;
    }

    @Override
    public void onSelect(int index, String value) {
        if (page.answerListener != null) {
            UsageAnswer answer;
            // Position 0 holds a placeholder, so the index is shifted down by one: the first real
            // option at position 1 gives 0, and the placeholder gives -1. indexOf returns the
            // first match, so duplicate labels map to the earliest one.
            int answerIndex = values.indexOf(value) - 1;
            answer = new UsageAnswer(question.getPayload(), answerIndex);

            page.answerListener.onAnswer(answer);
        }
    }
}
