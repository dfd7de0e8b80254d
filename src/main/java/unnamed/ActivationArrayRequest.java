/*
 * Activation question that also carries an int array of ids alongside the payload and code kept by
 * the base class.
 */
package unnamed;

public class ActivationArrayRequest extends ActivationRequestBase {

	private int[] ids;

	public ActivationArrayRequest(Question payload, int code, int[] ids) {
		super(payload, code);
		this.ids = ids;
	}
	
	public int[] getIds() {
		return ids;
	}


}
