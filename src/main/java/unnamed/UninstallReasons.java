/*
 * Selects uninstall reasons by the ids listed in the product configuration's defaultCodes string.
 * getSelectedReasons splits that string on semicolons and builds a fresh list of the nine built-in
 * reasons. It keeps each reason whose id equals a numeric token, in token order. Each reason pairs
 * an id with a text resource and a report key.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.util.LinkedList;

/**
 * Builds the uninstall reasons that the product configuration lists.
 */
public class UninstallReasons {

    public static class UninstallReason {

        private int id;

        private int textRes;

        /**
         * Ключ причины для отчета
         */
        private String key;

        public UninstallReason(int id, int textRes, String key) {
            this.id = id;
            this.textRes = textRes;
            this.key = key;
        }

        public int getTextRes() {
            return textRes;
        }

        public String getKey() {
            return key;
        }

        public int getId() {
            return id;
        }
    }

    public static LinkedList<UninstallReason> getSelectedReasons() {
        LinkedList<UninstallReason> selectedReasons = new LinkedList<>();
        String reasonsList = ProductConfigs.getProductConfig().defaultCodes;
        String[] reasons;
        // A string without a semicolon is treated as a single token.
        if (reasonsList.contains(";")) {
            reasons = reasonsList.split(";");
        } else {
            reasons = new String[]{reasonsList};
        }

        LinkedList<UninstallReason> reasonList = getDefaultReasons();
        for (String r : reasons) {
            // Tokens that fail isNumeric are skipped, and numeric tokens with no matching id, such
            // as 12, add nothing.
            if (StringUtils.isNumeric(r)) {
                for (UninstallReason reason : reasonList) {
                    // Parsed once per built-in reason; a token that passes isNumeric but lies
                    // outside int range makes parseInt throw. For example, 3;1;3 gives reasons 3,
                    // 1 and 3, since duplicates stay.
                    if (reason.getId() == Integer.parseInt(r)) {
                        selectedReasons.add(reason);
                    }
                }
            }
        }
        return selectedReasons;
    }

    private static LinkedList<UninstallReason> getDefaultReasons() {
        // Ids run from 1 to 9 and are unique, so each token matches at most one reason.
        LinkedList<UninstallReason> reasonList = new LinkedList<>();
        reasonList.add(new UninstallReason(1, R.string.ems_reason_01, "EMS_UNINSTALL_FEEDBACK_01"));
        reasonList.add(new UninstallReason(2, R.string.ems_reason_02,
                "EMS_UNINSTALL_FEEDBACK_02"));
        reasonList.add(new UninstallReason(3, R.string.ems_reason_03,
                "EMS_UNINSTALL_FEEDBACK_03"));
        reasonList.add(new UninstallReason(4, R.string.ems_reason_04, "EMS_UNINSTALL_FEEDBACK_04"));
        reasonList.add(new UninstallReason(5, R.string.ems_reason_05,
                "EMS_UNINSTALL_FEEDBACK_05"));
        reasonList.add(new UninstallReason(6, R.string.ems_reason_06,
                "EMS_UNINSTALL_FEEDBACK_06"));
        reasonList.add(new UninstallReason(7, R.string.ems_reason_07, "EMS_UNINSTALL_FEEDBACK_07"));
        reasonList.add(new UninstallReason(8, R.string.ems_reason_08w,
                "EMS_UNINSTALL_FEEDBACK_08"));
        reasonList.add(new UninstallReason(9, R.string.ems_reason_09w, "EMS_UNINSTALL_FEEDBACK_09"));
        return reasonList;
    }

}
