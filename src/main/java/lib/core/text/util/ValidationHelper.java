package lib.core.text.util;

import app.util.PhoneUtils;

/**
 * Thin wrapper; the rule itself is PhoneUtils.isValidIdCard.
 */
public class ValidationHelper {

    /**
     * Whether the text is a valid 18-digit resident ID card number.
     */
    public static boolean check(String idNumber) {
        return PhoneUtils.isValidIdCard(idNumber);
    }
}
