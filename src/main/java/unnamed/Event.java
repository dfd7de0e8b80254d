/*
 * Defines named navigation events, each with a skippable flag, a handled flag and an implicit
 * follow-up event. The static block wires the shared instances: back and next each follow up with
 * themselves, skip follows up with next, and next starts out handled. Events are ordered by name
 * alone through compareTo.
 */
package unnamed;

/**
 * Named event with an optional implicit follow-up event.
 */
public class Event implements Comparable {

	public static Event back = new Event("back", false);
	public static Event next = new Event("next", true);
	public static Event skip = new Event("skip", true);
	public static Event pageOpened = new Event("page_opened", false);

	static {
		Event.back.setNextEvent(Event.back);
		Event.next.setNextEvent(Event.next);
		Event.next.setHandled(true);
		Event.skip.setNextEvent(Event.next);
	}

	private final String name;
	private boolean skippable;
	private boolean handled = false;
	private Event nextEvent; // implicit next event after the event is handled

	public Event(String aName, boolean aSkippable) {
		name = aName;
		skippable = aSkippable;
	}

	public String getName() {
		return name;
	}

	public boolean isSkippable() {
		return skippable;
	}

	public Event getNextEvent() {
		return nextEvent;
	}

	public void setNextEvent(Event next) {
		nextEvent = next;
	}

	@Override
	public String toString() {
		return "Event[" + name + "]";
	}

	@Override
	public int compareTo(Object another) {
		return compareName((Event) another);
	}

	public int compareName(Event another) {
		return name.compareTo(another.name);
	}

	public boolean isHandled() {
		return handled;
	}

	protected void setHandled(boolean aState) {
		handled = aState;
	}

}
