package app.util;

import cn.hutool.core.util.IdcardUtil;

public class PhoneUtils {

    /**
     * A mainland mobile number: 1, then 3 to 9, then nine more digits.
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole string to match: 13812345678 passes, while +8613812345678 or a
        // number with spaces fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidPhone(String phone) {
        return isPhone(phone);
    }

    /**
     * An 18-digit resident ID card number, with its birth date and check digit.
     */
    public static boolean isValidIdCard(String number) {
        // Only the 18-digit form is accepted; a 15-digit number is rejected.
        return number != null && IdcardUtil.isValidCard18(number);
    }
}
