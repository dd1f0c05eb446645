package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The per-unit slot config's data (the answer's {"code":0,"data":{...}}, data AES-encrypted on the
 * wire): request limit and pause time per unit, the unit ids it covers, the pauses after given
 * error codes, the price ratios (cpr) and the error controls per network.
 */
public class AdSlotSetting {

    public static class Data {
        /**
         * reqLimit 100 and pauseTime 1800 are the starting values, kept unless the parsed data
         * sets these fields.
         */
        public int reqLimit = 100;
        public long pauseTime = 1800;
        /**
         * The lists and pauseTj have no default, so each stays null when the data leaves it out.
         */
        public List<String> unitIds;
        public PauseTj pauseTj;
        public List<Cpr> cpr;
        public List<ErrControl> errControl;

        public static class PauseTj {
            public List<ErrPause> errPause;

            public static class ErrPause {
                public int code;
            }
        }

        public static class Cpr {
            public String id;
        }

        public static class ErrControl {
            public String name;
            public int count;
        }
    }
}
