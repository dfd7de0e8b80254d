/*
 * Checks a password against a minimum length, a minimum digit count and a minimum count of the
 * characters in specialCharacters. validate runs the checks in a fixed order (empty, length,
 * digits, special characters) and returns the first failure, or PASSWORD_OK when all pass.
 */
package unnamed;

public class PasswordPolicy {

    public enum ValidationResult {
        PASSWORD_OK,
        PASSWORD_EMPTY,
        PASSWORD_ERROR_MIN_LENGTH,
        PASSWORD_ERROR_MIN_NUMBERS,
        PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS
    }

    private static char[] specialCharacters = new char[] { '!', '@', ']', '#', '$', '%', '^', '&', '*' };
    private int minLength;
    private int minDigits;
    private int minSpecialCharacters;

    public PasswordPolicy(int minLength, int minDigits, int minSpecialCharacters) {
        this.minLength = minLength;
        this.minDigits = minDigits;
        this.minSpecialCharacters = minSpecialCharacters;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMinDigits() {
        return minDigits;
    }

    public int getMinSpecialCharacters() {
        return minSpecialCharacters;
    }

    /**
     * With a policy of 8, 2 and 1, abc12345 passes length (8) and digits (5) but has no special
     * character, so the result is PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS.
     */
    public ValidationResult validate(String str) {
        // проверяем не пустое ли поле
        if (StringUtils.isEmpty(str))
            return ValidationResult.PASSWORD_EMPTY;

        // проверяем на минимальную длину
        if (!hasMinLength(str))
            return ValidationResult.PASSWORD_ERROR_MIN_LENGTH;

        // проверяем на минимальное кол-во цифр
        if (!hasMinDigits(str))
            return ValidationResult.PASSWORD_ERROR_MIN_NUMBERS;

        // проверяем на минимальное кол-во специальных символов
        if (!hasMinSpecialCharacters(str))
            return ValidationResult.PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS;

        // если все OK
        return ValidationResult.PASSWORD_OK;
    }

    private boolean hasMinLength(String inputStr) {
        // Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts
        // twice.
        return inputStr.length() >= minLength;
    }

    private boolean hasMinDigits(String inputStr) {
        int len = inputStr.length();
        int digits = 0;

        for (int i = 0; i < len; i++) {
            // Character.isDigit counts any Unicode decimal digit, not only 0 to 9.
            if (Character.isDigit(inputStr.charAt(i))) {
                digits++;
            }
        }

        // A minimum of 0 always passes, since the count is never negative.
        return digits >= minDigits;
    }

    private boolean hasMinSpecialCharacters(String inputStr) {
        int len = inputStr.length();
        int numSpecialCharacters = 0;

        for (int i = 0; i < len; i++) {
            char currChar = inputStr.charAt(i);
            if (isSpecialCharacter(currChar)) {
                numSpecialCharacters++;
            }
        }

        return numSpecialCharacters >= minSpecialCharacters;
    }

    /**
     * Linear search over the fixed set; any other character, such as a hyphen or a space, never
     * counts.
     */
    private boolean isSpecialCharacter(char aChar) {
        boolean result = false;

        for (char character : specialCharacters) {
            if (character == aChar) {
                result = true;
                break;
            }
        }

        return result;
    }
}
