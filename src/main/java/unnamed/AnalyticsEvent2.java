/*
 * Describes one analytics event as a category, action, label and numeric value, built either from
 * three strings or from an AnalyticsEvent. The event-based constructors chain into the private one
 * and record the event type as the source. They can also replace the label with On or Off, or with
 * Free for non-premium users. Every public constructor sets the value to 0.
 */
package unnamed;

public class AnalyticsEvent2 {
    private EntryCategory source;
    private String label;

    private final String category;

    private final String action;
    private final long value;

    private AnalyticsEvent2(String category, String action, String label, long value) {
        this.action = action;
        this.category = category;
        this.label = label;
        this.value = value;
    }

    public AnalyticsEvent2(String category, String action, String label) {
        this(category, action, label, 0);
    }


    public AnalyticsEvent2(AnalyticsEvent event) {
        this(event, "");
    }

    public AnalyticsEvent2(AnalyticsEvent event, String labelAddon) {
        // The event's category stays the category, the event's label becomes the action, and
        // labelAddon becomes the label.
        this(event.getCategory(), event.getLabel(), labelAddon, 0);
        source = event.getEventType();
    }


    public AnalyticsEvent2(AnalyticsEvent event, String labelAddon, boolean forFreeOnly) {
        this(event, labelAddon);
        // For free-only events on a non-premium license the label becomes Free, replacing
        // labelAddon or the On/Off text.
        if (forFreeOnly && !LicenseState.isPremium())
            label = "Free";
    }

    public AnalyticsEvent2(AnalyticsEvent event, boolean state) {
        this(event, state, false);
    }

    public AnalyticsEvent2(AnalyticsEvent event, boolean state, boolean forFreeOnly) {
        this(event, state ? "On" : "Off", forFreeOnly);
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public EntryCategory getSource(){
        return source;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("CATEGORY: ").append(this.category);
        // The category is always written, and action and label only when non-empty; for example,
        // with an empty label the result is CATEGORY: A ACTION: B followed by a newline.
        if (!StringUtils.isEmpty(this.action)) {
            sb.append(" ACTION: ").append(this.action);
        }
        if (!StringUtils.isEmpty(this.label)) {
            sb.append(" LABEL: ").append(this.label);
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public boolean equals(Object event) {
        if (event == null) return false;

       // An AnalyticsEvent matches when its label equals this action, mirroring how the
       // constructor fills the action; categories and labels are not compared.
       if (event instanceof AnalyticsEvent)
           return getAction().equals(((AnalyticsEvent)event).getLabel());
       else if (event instanceof AnalyticsEvent2)
           return getAction().equals(((AnalyticsEvent2)event).getAction());

        return false;
    }

}
