/*
 * Carries a request code and data into a task, plus a result slot that the task fills before the
 * request is sent back to the listener.
 */
package unnamed;

public class ActionRequest {
	private final int code;
	private final Object data;
	private Object result;
	
	public ActionRequest(int code, Object data){
		this.code = code;
		this.data = data;
	}
	
	public int getCode() {
		return code;
	}
	
	public Object getData() {
		return data;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
