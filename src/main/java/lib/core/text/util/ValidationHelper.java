package lib.core.text.util;

import cn.hutool.core.util.IdcardUtil;

public class ValidationHelper {

    /**
     * Whether the text is a valid 18-digit resident ID card number.
     */
    public static boolean check(String idNumber) {
        return idNumber != null && IdcardUtil.isValidCard18(idNumber);
    }
}
