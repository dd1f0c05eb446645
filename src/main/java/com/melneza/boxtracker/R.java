package com.melneza.boxtracker;

/**
 * 自动生成的R类
 **/

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131689556;
        private string() {
        }
    }

}
