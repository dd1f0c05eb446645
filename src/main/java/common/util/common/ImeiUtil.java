package common.util.common;

import com.g.is.AConfig;

public class ImeiUtil {

    /** The phone id when READ_PHONE_STATE is granted, else "". */
    public static String getImei() {
        String imei = AConfig.getIMEI();
        // Never null.
        return imei == null ? "" : imei;
    }
}
