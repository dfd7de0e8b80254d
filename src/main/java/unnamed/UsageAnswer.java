package unnamed;

/**
 * Answer to one Question, given either as a single chosen index or as one boolean per option;
 * whichever constructor is used leaves the other form at its default, answers null or index 0.
 */
public class UsageAnswer {
    private Question question;
    private int answerIndex;
    private boolean[] answers;

    public UsageAnswer(Question iQuestion, int iAnswerIndex) {
        this.question = iQuestion;
        this.answerIndex = iAnswerIndex;
    }

    public UsageAnswer(Question iQuestion, boolean[] iAnswers) {
        this.question = iQuestion;
        this.answers = iAnswers;
    }

    public Question getQuestion() {
        return this.question;
    }

    public int getAnswerIndex() {
        return this.answerIndex;
    }

    public boolean[] getAnswers() {
        return this.answers;
    }
}
