/*
 * Named scan profile with a description and a list of indexed texts. The constructor sets empty
 * strings and an empty list so none of the getters start out returning null. Setters store
 * whatever is passed, and getEntries returns the live list.
 */
package unnamed;

import java.util.LinkedList;

public class ScanProfile {
	private String name;
	private String description;
	private LinkedList<IndexedText> entries;

	public ScanProfile() {
		this.name = "";
		this.description = "";
		this.entries = new LinkedList<IndexedText>();
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public LinkedList<IndexedText> getEntries() {
		return entries;
	}
	
	public void setEntries(LinkedList<IndexedText> entries) {
		this.entries = entries;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
