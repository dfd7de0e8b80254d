/*
 * Handles ExportRequests; only CONVERT_TO_JSON_FILE does anything, and every other type returns
 * false. The answers go into a "questionnaire" object and device details into "deviceInfo". The
 * JSON is written to the request's path with two-space indentation, and a JSONException is logged
 * and returns false.
 */
package unnamed;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class QuestionnaireExporter extends ValidatedTask {

	@Override
	protected boolean accept(Object object) {
		return dispatchMessage((ExportRequest) object);
	}

	protected boolean dispatchMessage(ExportRequest request) {
		switch (request.getType()) {
			case CONVERT_TO_JSON_FILE:
				return writeQuestionnaire(request);
		}

		return false;
	}

	private boolean writeQuestionnaire(ExportRequest request) {
		Collection<UsageAnswer> answers = request.getItems();
		try {
			JSONStringer stringer = new JSONStringer();
			stringer.object();

			stringer.key("questionnaire").object();

			for (UsageAnswer answer : answers) {
				switch (answer.getQuestion().getWidgetType()) {
					case COMBO_BOX:
					case SLIDER:
					case PICKER:
						// Single-choice widgets store only the chosen index under the question
						// key.
						stringer.key(answer.getQuestion().getKey()).value(answer.getAnswerIndex());
						break;

					case CHECKBOXES:
						// One key per option, with its index as a suffix. For example, question
						// "q" with three options gives q_0, q_1 and q_2. Widget types not listed
						// here are skipped.
						for (int i = 0; i < answer.getAnswers().length; i++) {
							stringer.key(answer.getQuestion().getKey() + "_" + i).value(answer.getAnswers()[i]);
						}
						break;
				}
			}
			stringer.endObject();

			stringer.key("deviceInfo").object();
			stringer.key("id").value(DeviceInfo.getHashedDeviceId());
			stringer.key("userCountry").value(DeviceInfo.getCountry2());
			stringer.key("manufacturer").value(DeviceInfo.getManufacturer());
			stringer.key("deviceModel").value(DeviceInfo.getModel());
			stringer.key("androidVersion").value(DeviceInfo.getOsVersion());
			stringer.key("resolution").value(DeviceInfo.getScreenResolution());
			stringer.key("isTablet").value(IntentLauncher.isTabletLayout());
			stringer.endObject();

			stringer.endObject();

			// The string is parsed back into an object so that toString(2) can write indented
			// output.
			JSONObject result = new JSONObject(stringer.toString());
			FileUtils.writeFile(request.getPath(), result.toString(2));

			return true;
		} catch (JSONException e) {
			Logger.log(16, QuestionnaireExporter.class, new Object[]{"${227}", e});
			return false;
		}
	}
}
