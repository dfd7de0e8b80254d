/*
 * Receives the result of the export task. Only when the error code is 0 and the request type is
 * EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT is the written file's path passed to the manager's
 * sendExportFile.
 */
package unnamed;

class ExperimentExportListener implements AbstractTask.TaskResultListener
{
	final TrialAbTestingManager manager;

	ExperimentExportListener(TrialAbTestingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void postResult(int errCode, Object data)
	{
		AbTestingExportRequest abExportRequest = (AbTestingExportRequest) data;
		switch (errCode)
		{
		case 0:
			switch (abExportRequest.getType())
			{
			case EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT:
				manager.sendExportFile(abExportRequest.getPath());
				break;
			}
			break;
		}
	}
}
