/*
 * Maps a numeric activation error code to one of nine string resource ids. Only the code's last
 * three decimal digits count: they pick a category from a static table, and the category picks the
 * message.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ActivationErrorMapper {
    // message category for each activation error code, indexed by (code % 1000) - 1
    private static int[] errorTypes = new int[]{0, 1, 1, 0, 0, 0, 0, 1, 0, 5, 5, 0, 5, 1, 5, 4, 7, 5, 3, 7, 5, 5, 1, 3, 1, 5, 4, 4, 1, 1, 1, 4, 1, 1, 7, 7, 3, 7, 3, 7, 7, 3, 7, 3, 7, 7, 3, 7, 3, 0, 7, 7, 3, 7, 3, 1, 1, 5, 5, 7, 7, 3, 7, 3, 5, 5, 4, 5, 1, 1, 1, 0, 0, 0, 5, 5, 5, 0, 5, 0, 7, 7, 5, 7, 3, 4, 7, 7, 3, 7, 3, 5, 4, 7, 5, 4, 5, 4, 1, 7, 5, 2, 7, 7, 4, 7, 7, 7, 3, 3, 7, 8, 2, 1, 1, 5, 5, 5, 5, 7, 7, 3, 7, 2, 5, 2, 6, 6, 6, 6, 3, 5, 2, 2, 5, 5, 7, 1, 5, 5, 3, 7, 5, 7, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 1, 7, 5, 5, 5, 5, 5, 1, 2, 2, 2, 2, 5, 5, 7, 3};

    /**
     * Worked example: for 2003, 2003 % 1000 = 3, minus one gives index 2, errorTypes[2] is 1, so
     * the method returns activation_error_01. Codes 1000 and 2000 give index -1. A negative code
     * keeps its sign under %, so its index is also negative.
     */
    public static int getActivationErrorMessage(int errorCode) {
        int type = 0;
        int numericErrorCode = errorCode % 1000;
        --numericErrorCode;
        // Indexes below zero or past the table's end leave type at 0, and the method returns
        // activation_error_00 instead of throwing.
        if(numericErrorCode >= 0 && numericErrorCode < errorTypes.length) {
            type = errorTypes[numericErrorCode];
        }

        int messageId;
        switch(type) {
            case 4:
                messageId = R.string.activation_error_04;
                break;
            case 1:
                messageId = R.string.activation_error_01;
                break;
            case 2:
                messageId = R.string.activation_error_02;
                break;
            case 3:
                messageId = R.string.activation_error_03;
                break;
            case 5:
                messageId = R.string.activation_error_05;
                break;
            case 6:
                messageId = R.string.activation_error_06;
                break;
            case 7:
                messageId = R.string.activation_error_07;
                break;
            case 8:
                messageId = R.string.activation_error_08;
                break;
            // Type 0 and any category value not listed above both land here.
            default: messageId = R.string.activation_error_00;
        }

        return messageId;
    }
}
