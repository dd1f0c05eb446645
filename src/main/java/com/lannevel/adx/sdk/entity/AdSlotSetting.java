package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The per-unit slot config: {"code":0,"data":{...}} with data AES-encrypted on the wire. Request
 * limit and pause time per unit, the unit ids it covers, the pauses after given error codes, the
 * price ratios (cpr) and the error controls per network.
 */
public class AdSlotSetting {
    public int code;
    public Data data;

    public static class Data {
        public int reqLimit = 100;
        public long pauseTime = 1800;
        public List<String> unitIds;
        public PauseTj pauseTj;
        public List<Cpr> cpr;
        public List<ErrControl> errControl;

        public static class PauseTj {
            public List<ErrPause> errPause;

            public static class ErrPause {
                public int code;
                public long time;
            }
        }

        public static class Cpr {
            public String id;
            public double p;
        }

        public static class ErrControl {
            public String name;
            public int count;
            public long time;
        }
    }
}
