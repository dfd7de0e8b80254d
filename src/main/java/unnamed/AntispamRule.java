/*
 * One antispam rule whose settings live in an Archive under fixed short keys: 0 block, 1 type, 2
 * name, 3 tags, 4 profile id, 5 uuid, 6 apply-to mask, 10 days mask, 11 from time, 12 to time, 14
 * date/time ignore. The profile object, owner and mode index are plain fields outside the archive.
 * registerSource replaces the archive with the one a ResultSource supplies, and registerListener
 * hands the live archive to a listener, so the rule moves through ControllableChannel as an
 * archive.
 */
package unnamed;

import java.util.LinkedList;
import java.util.UUID;

public class AntispamRule implements ControllableChannel {
	private FeatureItem profile; 
	private RuleOwner owner;
	private int index;
	/**
	 * Starts as an empty archive so the getters work before registerSource; registerSource swaps
	 * in another instance instead of copying values into this one.
	 */
	private Archive store = new Archive();

	public static enum RuleOwner {
		USER, ADMIN
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so a clone has its own copy of the archive rather than sharing it.
		return copy();
	}

	public String getName() {
		return store.getString((short) 2);
	}
	
	public void setName(String name) {
		store.setString((short) 2, name);
	}	
	
	public LinkedList<String> getTags() {
		return store.getStrings((short) 3);
	}
	
	public void setTags(LinkedList<String> tags) {
		store.setStrings((short) 3, tags);
	}

	public int getProfileId() {
		return store.getInt((short) 4);
	}
	
	public FeatureItem getProfile() {
		return profile;
	}

	/**
	 * Keeps key 4 in step with the profile id, using -1 when the profile is null. The archive is
	 * written only if the id differs and the archive is not frozen. With a frozen archive the
	 * profile field still changes while key 4 keeps the old id, so getProfile and getProfileId can
	 * then disagree.
	 */
	public void setProfile(FeatureItem profile) {
		this.profile = profile;
		int profileId = ((profile == null) ? -1 : profile.getId());
		if (profileId != getProfileId() && !store.isFrozen()) {
			store.setInt((short) 4, profileId);
		}
	}

	/**
	 * Overwrites key 5 with a new random UUID string; any earlier uuid is lost.
	 */
	public void regenerateUuid() {
		store.setString((short) 5, UUID.randomUUID().toString());
	}
	
	public String getUuid() {
		return store.getString((short) 5);
	}
	
	public int getApplyToMask() {
		return store.getInt((short) 6);
	}
	
	public void setApplyToMask(int applyTo) {
		store.setInt((short) 6, applyTo);
	}
	
	public int getType() {
		return store.getInt((short) 1);
	}

	public void setType(int type) {
		store.setInt((short) 1, type);
	}

	public void setDateTimeIgnores(boolean datetimeIgnores) {
		store.setBoolean((short) 14, datetimeIgnores);
	}
	
	public boolean isDateTimeIgnores() {
		return store.getBoolean((short) 14);
	}

	public boolean isBlock() {
		return store.getBoolean((short) 0);
	}

	public void setBlock(boolean block) {
		store.setBoolean((short) 0, block);
	}

	public void setDaysMask(int dayMask) {
		store.setInt((short) 10, dayMask);
	}
	
	public int getDaysMask() {
		return store.getInt((short) 10);
	}

	public void setFromTime(int seconds) {
		store.setInt((short) 11, seconds);
	}
	
	public int getFromTime() {
		return store.getInt((short) 11);
	}

	public void setToTime(int seconds) {
		store.setInt((short) 12, seconds);
	}
	
	public void setOwner(RuleOwner owner) {
		this.owner = owner;
	}
	
	public RuleOwner getOwner() {
		return this.owner;
	}
	
	public int getToTime() {
		return store.getInt((short) 12);
	}

	@Override
	public void registerSource(ResultSource src) {
		// The supplied archive becomes this rule's storage, so later setter calls write into that
		// same object.
		store = src.getResult();
	}

	@Override
	public void registerListener(ResultListener ls) {
		// Passes the live archive, not a copy; a listener that changes it changes this rule.
		ls.onResult(store);
	}


	@Override
	public int getMode() {
		return this.index;
	}


	@Override
	public void setMode(int mode) {
		this.index = mode;
	}
	
	
	/**
	 * The new rule gets the archive's copy(), the same mode index and the same profile object;
	 * owner is not carried over and stays null.
	 */
	public AntispamRule copy() {
		AntispamRule rule = new AntispamRule();
		rule.store = this.store.copy();
		rule.index = this.index;
		rule.profile = this.profile; 
		return rule;
	}
	
	@Override
	public String toString() {
		// Masks print in binary, so a days mask of 5 shows as 101; tags, uuid, profile and owner
		// are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("AntispamRule\n")
		  .append("[name=").append(getName()).append(",\n")
		  .append("block=").append(isBlock()).append("\n")
		  .append("type=").append(getType()).append("\n")
		  .append("applyToMask=").append(Integer.toBinaryString(getApplyToMask())).append("\n")
		  .append("daysMask=").append(Integer.toBinaryString(getDaysMask())).append("\n")
		  .append("fromTime=").append(getFromTime()).append("\n")
		  .append("toTime=").append(getToTime()).append("\n")
		  .append("index=").append(getMode()).append("\n")
		  .append("isDateTimeIgnores=").append(isDateTimeIgnores()).append("\n")
		  .append("]");
		return sb.toString();
	}

}
