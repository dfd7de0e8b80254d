package unnamed;

/**
 * Kinds of answer control that a Question can declare.
 */
public enum WidgetType {
    COMBO_BOX, SLIDER, CHECKBOXES, PICKER
}
