package unnamed;

/**
 * Fixed set of questionnaire items, each with a string key and the WidgetType used to answer it;
 * UsageAnswer pairs one of them with the chosen answer. Declaration order sets each constant's
 * ordinal, so inserting or reordering constants changes those values.
 */
public enum Question {
    USAGE_LENGTH("usage_length", WidgetType.COMBO_BOX),
    SKILL_LEVEL("skill_level", WidgetType.SLIDER),
    USAGE_TYPES("usage_types", WidgetType.CHECKBOXES),
    DATA_PRIVACY("data_privacy", WidgetType.SLIDER),
    PRIVACY_SENSITIVITY("privacy_sensitivity", WidgetType.SLIDER),
    SMARTPHONE_SAFENESS("smartphone_safeness", WidgetType.SLIDER),
    AV_PRICE("av_price", WidgetType.SLIDER),
    
    GENDER("gender", WidgetType.COMBO_BOX),
    /**
     * AGE is the only item answered with a PICKER.
     */
    AGE("age", WidgetType.PICKER),
    EDUCATION("education", WidgetType.COMBO_BOX),
    
    I_FEEL_CALM("i_feel_calm", WidgetType.SLIDER),
    I_AM_TENSE("i_am_tense", WidgetType.SLIDER),
    I_AM_RELAXED("i_am_relaxed", WidgetType.SLIDER),
    I_FEEL_UPSET("i_feel_upset", WidgetType.SLIDER),
    I_FEEL_CONTENT("i_feel_content", WidgetType.SLIDER),
    I_AM_WORRIED("i_am_worried", WidgetType.SLIDER);

    private final String key;
    private final WidgetType widgetType;

    private Question(String iKey, WidgetType iWidgetType) {
        this.key = iKey;
        this.widgetType = iWidgetType;
    }

    public String getKey() {
        return this.key;
    }

    public WidgetType getWidgetType() {
        return this.widgetType;
    }
}
