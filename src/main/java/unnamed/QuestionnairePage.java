/*
 * Drives a five-page questionnaire in a wizard, with one nested subclass per page supplying its
 * questions and a type index from 0 to 4. Each page loads the shared answers map from the
 * questionnaire module when it is constructed. On every answer it writes the whole map back and
 * tells the wizard's state listener whether all of its own questions are answered. Next and back
 * clicks are dispatched to the wizard context given in attach. On the type-4 page the answers are
 * also submitted to the module before moving on.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class QuestionnairePage extends BasePage
		implements ChannelManager.ReplyListener, MuniQuestionnairePage.AnswerListener, StepController {
	/**
	 * Both submit buttons use R.id.submit_button and differ only in label: submitButtonAlt carries
	 * the submit caption for the last page, and submitButton carries the next caption for the
	 * others.
	 */
	public static final ActionButton submitButton = new ActionButton(R.id.submit_button, 0, R.string.common_next);
	public static final ActionButton submitButtonAlt = new ActionButton(R.id.submit_button, 0, R.string.common_submit);
	public static final ActionButton backButton = new ActionButton(R.id.back_button, 0, R.string.common_back);
	private MuniQuestionnairePage questionView = new MuniQuestionnairePage(5);
	private List<ActivationRequestBase> questions;
	/**
	 * The map comes from the module, is changed in place by onAnswer and is sent back whole. Its
	 * keys are the Question values carried as each request's payload.
	 */
	private Map<Question, UsageAnswer> answers;
	private ModuleChannel questionnaireCompletedPage;
	private WizardContext navigator;
	/**
	 * Cached result of hasAllAnswers, refreshed on attach and after each answer; submit clicks are
	 * ignored while it is false.
	 */
	private boolean answersComplete;
	private StateChangeListener stateListener;


	/**
	 * createQuestions is an overridable call made during construction, so a subclass override runs
	 * before that subclass's fields are initialized. The nested pages here build fresh lists and
	 * read no fields.
	 */
	public QuestionnairePage() {
		super();
		questions = createQuestions();
		answers = (Map<Question, UsageAnswer>)ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_GET_ANSWERS).getResult();
		questionView.setAnswerListener(this);
	}

	@Override
	public LayoutFragment getPageController() {
		return getSelectionMask();
	}

	public MuniQuestionnairePage getSelectionMask() {
		return questionView;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		// Opened on every attach and unregistered in onStop; the only reply handled here is the
		// default-price update.
		questionnaireCompletedPage = ChannelFactory.createChannelForClass(QuestionnairePage.class, this);
		questionnaireCompletedPage.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);
		questionView.setOnFragmentClickLissener(this);
		// showQuestions must run before selectProgressStep and showButtons, which rely on the loaded
		// questions and type.
		questionView.showQuestions(questions, answers, isSubmitVisible());
		questionView.selectProgressStep(getQuestionnaireType());
		sendFragmentAction(R.string.questionnaire);
		showButtons(backButton, isSubmitVisible() ? submitButtonAlt : submitButton);
		// Recomputed here so that answers loaded from the module count before the user changes
		// anything.
		updateAnswersComplete();
	}

	@Override
	public void onAnswer(UsageAnswer answer) {
		// A new answer to the same question replaces the old one, and the full map, not just this
		// answer, is sent to the module each time.
		answers.put(answer.getQuestion(), answer);
		ModuleBus.sendCommandWithData(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SET_ANSWERS, answers);
		updateAnswersComplete();
	}

	private void updateAnswersComplete() {
		answersComplete = hasAllAnswers();
		// stateListener is null until attach runs; until then the state is only cached.
		if (stateListener != null) {
			stateListener.onStateChanged(answersComplete);
		}
	}

	/**
	 * Looks up each question's payload in answers. Example: on the first page with gender and age
	 * answered but education missing, the third lookup returns null and the result is false. An
	 * empty question list gives true.
	 */
	private boolean hasAllAnswers() {
		for (ActivationRequestBase q : questions) {
			if (answers.get(q.getPayload()) == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onFragmentClicked(int controlId) {
		if (controlId == submitButton.getCode() || controlId == submitButtonAlt.getCode()) {
			// An incomplete page swallows the click: nothing is submitted and the wizard is not
			// told.
			if (answersComplete) {
				// Only the type-4 page submits, and it does so before next is dispatched, so the
				// module gets the submit command ahead of the navigation.
				if (isSubmitVisible()) {
					submitAnswers();
				}
				notifyNavigator(Event.next);
			}
		} else if (controlId == backButton.getCode()) {
			notifyNavigator(Event.back);
		} else {
			super.onFragmentClicked(controlId);
		}
	}

	/**
	 * Events sent before attach sets a navigator are dropped silently.
	 */
	private void notifyNavigator(Event next) {
		if (navigator != null) {
			navigator.dispatch(next);
		}
	}

	private void submitAnswers() {
		ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SUBMIT);
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

	@Override
	public void attach(WizardContext navigator) {
		this.navigator = navigator;
		// The wizard's event source becomes the listener for answer-completeness changes.
		this.stateListener = this.navigator.getEventSource();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(questionnaireCompletedPage != null) {
			questionnaireCompletedPage.unregister();
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent event) {
		// The payload only gates the update; the price text shown comes from the
		// default_product_price string resource.
		if (event.getReplyCode() == ReplyCmdCode.UPDATE_DEFAULT_PRODUCT_PRICE
				&& !StringUtils.isEmpty(event.getPayload().toString())) {
			getSelectionMask().setDefaultPrice(ResourceHelper.getString2(R.string.default_product_price));
		}
	}

	private boolean isSubmitVisible() {
	    // Example: QuestionnaireQuestion5Page returns 4, so it gets the submit label and submits;
	    // the pages with types 0 to 3 show next.
	    return getQuestionnaireType() == 4;
    }

	protected abstract int getQuestionnaireType();

	protected abstract List<ActivationRequestBase> createQuestions();

	/**
	 * Type 0 page asking gender, age and education; its getPageController returns the same view as
	 * the base class.
	 */
	@ScreenInfo("MuniQuestionnaireQuestion1")
	public static class QuestionnaireQuestion1Page extends QuestionnairePage{
		@Override
		public LayoutFragment getPageController() {
			return super.getSelectionMask();
		}

		@Override
		protected List<ActivationRequestBase> createQuestions() {
			List<ActivationRequestBase> list = new ArrayList<ActivationRequestBase>();
			list.add(new ActivationArrayRequest(Question.GENDER, R.string.question_gender, new int[]{R.string.question_gender_opt_1, R.string.question_gender_opt_2}));
			list.add(new NumberQuestion(Question.AGE, R.string.question_age, R.string.question_age_default_text, 13, 99, 30));
			list.add(new ActivationArrayRequest(Question.EDUCATION, R.string.question_education, new int[]{R.string.question_education_opt_1, R.string.question_education_opt_2, R.string.question_education_opt_3}));
			return list;
		}

		@Override
		protected int getQuestionnaireType() {
			return 0;
		}
	}

	/**
	 * Type 1 page with a single usage-types question offering eight options.
	 */
	@ScreenInfo("MuniQuestionnaireQuestion2")
	public static class QuestionnaireQuestion2Page extends QuestionnairePage{
		@Override
		public LayoutFragment getPageController() {
			return super.getSelectionMask();
		}

		@Override
		protected List<ActivationRequestBase> createQuestions() {
			List<ActivationRequestBase> list = new ArrayList<ActivationRequestBase>();
			list.add(new ActivationArrayRequest(Question.USAGE_TYPES, R.string.question_usage_types,
					new int[]{R.string.question_usage_types_opt_1, R.string.question_usage_types_opt_2, R.string.question_usage_types_opt_3, R.string.question_usage_types_opt_4,
					R.string.question_usage_types_opt_5, R.string.question_usage_types_opt_6, R.string.question_usage_types_opt_7, R.string.question_usage_types_opt_8}));
			return list;
		}

		@Override
		protected int getQuestionnaireType() {
			return 1;
		}
	}

	/**
	 * Type 2 page with four scale questions on data privacy, privacy sensitivity, smartphone
	 * safeness and AV price.
	 */
	@ScreenInfo("MuniQuestionnaireQuestion3")
	public static class QuestionnaireQuestion3Page extends QuestionnairePage{
		@Override
		public LayoutFragment getPageController() {
			return super.getSelectionMask();
		}

		@Override
		protected List<ActivationRequestBase> createQuestions() {
			List<ActivationRequestBase> list = new ArrayList<ActivationRequestBase>();
			list.add(new ScaleQuestion(Question.DATA_PRIVACY, R.string.question_data_privacy, R.string.question_data_privacy_max_desc, R.string.question_data_privacy_min_desc, 6));
			list.add(new ScaleQuestion(Question.PRIVACY_SENSITIVITY, R.string.question_privacy_sensitivity,
					R.string.question_privacy_sensitivity_max_desc, R.string.question_privacy_sensitivity_min_desc, 6));
			list.add(new ScaleQuestion(Question.SMARTPHONE_SAFENESS, R.string.question_smartphone_safeness,
					R.string.question_smartphone_safeness_max_desc, R.string.question_smartphone_safeness_min_desc, 6));
			list.add(new ScaleQuestion(Question.AV_PRICE, R.string.question_av_price,
					R.string.question_av_price_max_desc, R.string.question_av_price_min_desc, 6));
			return list;
		}

		@Override
		protected int getQuestionnaireType() {
			return 2;
		}
	}

	/**
	 * Type 3 page asking usage length with six options and skill level on a scale.
	 */
	@ScreenInfo("MuniQuestionnaireQuestion4")
	public static class QuestionnaireQuestion4Page extends QuestionnairePage{
		@Override
		public LayoutFragment getPageController() {
			return super.getSelectionMask();
		}

		@Override
		protected List<ActivationRequestBase> createQuestions() {
			List<ActivationRequestBase> list = new ArrayList<ActivationRequestBase>();
			list.add(new ActivationArrayRequest(Question.USAGE_LENGTH, R.string.question_usage_length,
					new int[]{R.string.question_usage_length_opt_1, R.string.question_usage_length_opt_2, R.string.question_usage_length_opt_3,
					R.string.question_usage_length_opt_4, R.string.question_usage_length_opt_5, R.string.question_usage_length_opt_6}));
			list.add(new ScaleQuestion(Question.SKILL_LEVEL, R.string.question_skill_level,
					R.string.question_skill_level_max_desc, R.string.question_skill_level_min_desc, 6));
			return list;
		}

		@Override
		protected int getQuestionnaireType() {
			return 3;
		}
	}

	/**
	 * Type 4, the final page: six agreement-scale questions, and the only page whose submit sends
	 * the answers to the module.
	 */
	@ScreenInfo("MuniQuestionnaireQuestion5")
	public static class QuestionnaireQuestion5Page extends QuestionnairePage{
		@Override
		public LayoutFragment getPageController() {
			return super.getSelectionMask();
		}

		@Override
		protected List<ActivationRequestBase> createQuestions() {
			List<ActivationRequestBase> list = new ArrayList<ActivationRequestBase>();
			list.add(new ScaleQuestion(Question.I_FEEL_CALM, R.string.question_i_feel_calm, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			list.add(new ScaleQuestion(Question.I_AM_TENSE, R.string.question_i_am_tense, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			list.add(new ScaleQuestion(Question.I_AM_RELAXED, R.string.question_i_am_relaxed, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			list.add(new ScaleQuestion(Question.I_FEEL_UPSET, R.string.question_i_feel_upset, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			list.add(new ScaleQuestion(Question.I_FEEL_CONTENT, R.string.question_i_feel_content, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			list.add(new ScaleQuestion(Question.I_AM_WORRIED, R.string.question_i_am_worried, R.string.desc_max_agree, R.string.desc_min_agree, 6));
			return list;
		}

		@Override
		protected int getQuestionnaireType() {
			return 4;
		}
	}
}
