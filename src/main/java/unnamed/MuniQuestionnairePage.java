/*
 * Renders a questionnaire screen: a progress bar with one item per question and a list of question
 * widgets built from each question's widget type. showQuestions replaces all the widgets and
 * prefills each one from the saved answers map. It gives each widget a listener object holding
 * this page, and those listeners read answerListener and questionsRoot directly and report each
 * change as a UsageAnswer. bindToView must run before showQuestions or selectProgressStep, because
 * it creates the container and the progress bar they use.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the different questions in Muni questionnaire
 */
public class MuniQuestionnairePage extends LayoutFragment {

    /**
     * Package-private so the listener classes can read it; while it is null, user changes are not
     * reported.
     */
    AnswerListener answerListener;
    /**
     * Also read by NumberPickerClickListener, which uses it as the anchor for the picker dialog.
     */
    ViewGroup questionsRoot;
    private EntityListView<Integer> progressBar;
    /**
     * Used only in the text of the price question; setDefaultPrice replaces it.
     */
    private String defaultPrice = ResourceHelper.getString(R.string.default_product_price);
    private View contentView;
    /**
     * Number of progress bar items, fixed at construction.
     */
    private int questionCount;

    public MuniQuestionnairePage(int questions) {
        setLayoutId(R.layout.muni_questonaire_page);
        questionCount = questions;
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        contentView = view;
        questionsRoot = (ViewGroup) view.findViewById(R.id.muni_questions_root);
        // The progress bar looks up its view through contentView, so contentView must be assigned
        // first.
        setupProgressBar();
    }

    public void selectProgressStep(int stepIndex) {
        progressBar.selectItem(stepIndex);
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    private void setupProgressBar() {
        // ProgressItemClickReset strips click listeners from the items, so the bar is display
        // only; single select keeps one step highlighted.
        progressBar = new EntityListView<Integer>(
                R.layout.wizard_progressbar_item, new ProgressItemClickReset(this));
        progressBar.setDividerLayout(R.layout.divider_empty);
        progressBar.bindToView(contentView.findViewById(R.id.progress_bar));
        progressBar.setSingleSelect(true);
        for (int i = 0; i < questionCount; i++) {
            // Items are 0 to questionCount-1, so selectProgressStep takes a zero-based index: with
            // 5 questions, valid steps are 0 to 4.
            progressBar.addItem(i);
        }
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    /**
     * Shows the questions on questionnaire screen
     *
     * @param questions list of questions shown to user
     * @param answers   current saved answers
     */
    public void showQuestions(List<ActivationRequestBase> questions,
                              Map<Question, UsageAnswer> answers, boolean showLastTitle) {

        // Clearing first lets repeated calls replace the widgets instead of adding duplicates.
        questionsRoot.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(questionsRoot.getContext());

        for (int i = 0; i < questions.size(); i++) {
            ActivationRequestBase question = questions.get(i);
            // Answers are keyed by the question payload; a missing key yields null and the widget
            // starts unanswered.
            UsageAnswer answer = answers.get(question.getPayload());

            View view;

            // The widget type selects both the builder and the cast; a type outside these four
            // cases adds no view for that question.
            switch (question.getPayload().getWidgetType()) {
                case COMBO_BOX:
                    view = buildComboBoxQuestion((ActivationArrayRequest) question, answer);
                    questionsRoot.addView(view);
                    break;
                case CHECKBOXES:
                    view = buildCheckboxQuestion(
                            (ActivationArrayRequest) question,
                            answer);
                    questionsRoot.addView(view);
                    break;
                case SLIDER:
                    view = buildSliderQuestion(
                            (ScaleQuestion) question,
                            answer);
                    questionsRoot.addView(view);
                    break;
                case PICKER:
                    view = buildPickerQuestion(
                            (NumberQuestion) question,
                            answer);
                    questionsRoot.addView(view);
                    break;
            }

            // Dividers go only between entries, so three questions get two dividers.
            if (i < questions.size() - 1) {
                inflater.inflate(R.layout.muni_question_divider, questionsRoot);
            }
        }

        contentView.findViewById(R.id.last_question_title)
                .setVisibility(showLastTitle ? View.VISIBLE : View.GONE);
    }

    private View buildPickerQuestion(NumberQuestion question,
                                     UsageAnswer answer) {
        View pickerView = LayoutInflater
                .from(questionsRoot.getContext()).inflate(R.layout.muni_question_number_picker, null);
        TextView questionText = (TextView) pickerView.findViewById(R.id.question_text);
        questionText.setText(loadText(question.getCode()));
        int value;
        // The dialog starts at the saved value if there is one, else at the question's default,
        // while the text shows the empty label until an answer exists.
        if (answer != null) {
            value = answer.getAnswerIndex();
        } else {
            value = question.getDefaultValue();
        }

        NumberPickerDialog picker = new NumberPickerDialog(value, question.getMinValue(), question.getMaxValue());
        final TextView valueView = (TextView) pickerView.findViewById(R.id.number_picker);
        // This listener updates valueView and reports the chosen number as the answer.
        picker.setListener(new NumberPickerListener(this, valueView, question));

        // Set current selection
        if (answer == null) {
            valueView.setText(loadText(question.getEmptyLabel()));
        } else {
            valueView.setText(String.valueOf(answer.
                    getAnswerIndex()));
        }

        // Show dialog when clicked
        valueView.setOnClickListener(new NumberPickerClickListener(this,
                picker, question));
        return pickerView;
    }

    private View buildComboBoxQuestion(ActivationArrayRequest question,
                                       UsageAnswer answer) {
        View comboView = LayoutInflater
                .from(questionsRoot.getContext()).inflate(R.layout.muni_question_combo_box, null);
        TextView questionText = (TextView) comboView
                .findViewById(R.id.question_text);
        questionText.setText(loadText(question.getCode()));
        WarningSpinnerControl<String> spinner = new WarningSpinnerControl<String>();
        spinner.bindView(comboView.findViewById(R.id.spinner));

        List<String> values = new ArrayList<String>();
        // The placeholder at position 0 shifts every real option up by one, which
        // ComboBoxSelectListener reverses.
        values.add(loadText(R.string.common_select_one));

        for (int id : question.getIds()) {
            values.add(loadText(id));
        }

        spinner.setItems(values);
        if (answer != null) {
            // Adds 1 for the placeholder: a saved index of 2 selects list position 3.
            spinner.selectIndex(answer.getAnswerIndex() + 1);
        }

        spinner.setLabel((String) null);
        spinner.setHeaderResource(question.getCode());
        spinner.setSelectionListener(new ComboBoxSelectListener(this, values,
                question));

        return comboView;
    }

    private View buildCheckboxQuestion(ActivationArrayRequest question,
                                       UsageAnswer answer) {
        LayoutInflater inflater = LayoutInflater.from(questionsRoot
                .getContext());
        View checkboxView = inflater.inflate(
                R.layout.muni_question_checkboxes, null);

        TextView questionText = (TextView) checkboxView
                .findViewById(R.id.question_text);
        questionText.setText(loadText(question.getCode()));

        ViewGroup checkboxContainer = (ViewGroup) checkboxView
                .findViewById(R.id.question_check_boxes);

        final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
        // Box i stands for ids[i] and is prefilled from answers[i], so the saved array must be at
        // least as long as the id list.
        for (int i = 0; i < question.getIds().length; i++) {
            int option = question.getIds()[i];
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.check_box_left, null);
            checkBox.setText(loadText(option));

            if (answer != null) {
                // Checked before its listener is attached, so prefilling does not report an
                // answer.
                checkBox.setChecked(answer.getAnswers()[i]);
            }

            checkBox.setOnCheckedChangeListener(
                    new CheckBoxChangeListener(this, checkBoxes, question));
            checkBoxes.add(checkBox);
            checkboxContainer.addView(checkBox);

        }
        return checkboxView;
    }

    private View buildSliderQuestion(ScaleQuestion question,
                                     UsageAnswer answer) {
        LayoutInflater inflater = LayoutInflater.from(questionsRoot.getContext());
        View view = LayoutInflater.from(questionsRoot.getContext()).inflate(
                R.layout.muni_question_radio_buttons, null);

        String questionText;
        // The price question includes the default price
        if (question.getPayload() == Question.AV_PRICE) {
            questionText = ResourceHelper.getFormattedString(question.getCode(), defaultPrice);
        } else {
            questionText = loadText(question.getCode());
        }

        TextView questionTextView = (TextView) view.findViewById(R.id.question_text);
        questionTextView.setText(questionText);

        TextView minText = (TextView) view.findViewById(R.id.question_min_desc);
        minText.setText(loadText(question.getMinDescCode()));
        TextView maxText = (TextView) view.findViewById(R.id.question_max_desc);
        maxText.setText(loadText(question.getMaxDescCode()));

        RadioGroup radioBox = (RadioGroup) view.findViewById(R.id.radio_box);
        for (int i = 0; i < question.getOptionCount(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(
                    R.layout.muni_radio_button, null);
            // Equal weights spread the options evenly across the group.
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // The tag carries the zero-based option index, which SliderClickListener reports as
            // the answer.
            radioButton.setTag(i);
            radioBox.addView(radioButton);

            // Mark current selection if answer is set
            if (answer != null && answer.getAnswerIndex() == i) {
                radioBox.check(radioButton.getId());
            }

            radioButton.setOnClickListener(new SliderClickListener(this, question));
        }
        return view;
    }

    private String loadText(int code) {
        return ResourceHelper.getString(code);
    }

    /**
     * Receives each answer as soon as the user changes a widget.
     */
    public interface AnswerListener {
        void onAnswer(UsageAnswer answer);
    }
}
