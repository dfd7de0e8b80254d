package unnamed;

/**
 * Takes the anti-theft snapshot: the photos chosen from the device cameras become the payload of
 * the remote command's response, which is the task's result.
 */
public class SendDeviceInfoTask extends AbstractTask {
	@Override
	public void execute(Object data) {
		RdmResponse response = (RdmResponse) data;
		response.setPayload(PhotoSelector.selectCandidates(PhotoCamera.getInstance()));
		setResult(response);
	}
}
