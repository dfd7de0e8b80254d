package unnamed;

/**
 * Rebuilds the index of contact groups that the antispam rules match numbers against; the index
 * is the task's result. At the end it asks the listener (result 1) whether the contacts changed
 * meanwhile, and runs again if they did.
 */
public class ContactSyncTask extends AbstractTask {
	private long lastSync;

	/**
	 * @param changeTime null for a check; the time of a contacts change seen while a check ran
	 */
	@Override
	public void execute(Object changeTime) {
		if (changeTime != null) {
			if ((Long) changeTime > lastSync) {
				EventBusFacade.post(this);
			}
			return;
		}
		lastSync = FileUtils.getCurrentTimeMillis();
		FeatureIndex index = new FeatureIndex();
		index.setItems(ContactsHelper.getContactGroups());
		index.buildGroups(ContactsHelper.getNumbersByRawContactId(), ContactsHelper.getRawContactIdsByGroup());
		setResult(index);
		sendResult(1, null);
	}
}
