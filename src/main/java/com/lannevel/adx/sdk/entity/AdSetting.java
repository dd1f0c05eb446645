package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The main ad config as the server sends it: {"code":1,"ecp":0,"data":{"as":{...}}}. "sl" holds
 * one Wf per slot id with the slot's sources: waterfall (so), bidding (bso, bson), draw (dso) and
 * the feed error rules (fdwf). Parsed by AdConfig with fastjson; the plain settings beside these
 * are read by key there.
 */
public class AdSetting {
    /**
     * fastjson fills public fields by name, so renaming a field stops its key from being read.
     */
    public Data data;

    public static class Data {
        public As as;

        public static class As {
            /**
             * Lists missing from the answer stay null, not empty.
             */
            public List<Wf> sl;
            public Brc brc;
            public List<Bdr> bdr;
            public List<Ermr> ermr;
            public List<DropReplaceID> drid;
            public List<MovingList> ml;
            public RfxEntity rfx;
            public RfxEntity rfx2;

            public static class Wf {
                public long id;
                public List<So> so;
                public List<Bso> bso;
                /**
                 * bson and dso reuse Bso, so they carry only id, si and vt.
                 */
                public List<Bso> bson;
                public List<Bso> dso;
                public List<FdWf> fdwf;

                /** A waterfall source: network id, unit id (si), position, valid time, price. */
                public static class So {
                    public String id;
                    public String si;
                    public int pos;
                    public long vt;
                    /**
                     * Prices are kept as the strings the server sent.
                     */
                    public String cpm;
                    public String rpm;
                    public String pid;
                    public String type;
                    public int st;
                    public int w;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }
                }

                /** A bidding source: network id, unit id, valid time. */
                public static class Bso {
                    public String id;
                    public String si;
                    public long vt;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }
                }

                /** Feed rules of one network: what to do after each error (fder). */
                public static class FdWf {
                    public String id;
                    public List<Fder> fder;

                    public static class Fder {
                        public String id;
                        public int code;
                        public double p;
                    }
                }
            }

            /** Bidding request control: batch, step, retry times and max count; sw picks a source. */
            public static class Brc {
                public int bbt;
                public int bst;
                public int brt;
                public int bmc;
                public List<Sw> sw;

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public static class Sw {
                    public String id;
                    public String src;
                    public int w;
                }
            }

            /** Bidding data report switch for a price filter. */
            public static class Bdr {
                public String fp;
                public boolean sw;
            }

            /** Error messages to report for a network. */
            public static class Ermr {
                public String id;
                public List<String> msg;
            }

            public static class DropReplaceID {
                public String id;
                /**
                 * 0 when absent.
                 */
                public int dpCnt;

                public int getDpCnt() {
                    return dpCnt;
                }
            }

            /** Waterfall sources a network moves to on a slot. */
            public static class MovingList {
                public String id;
                public long slot;
                /**
                 * Reuses Wf.So, so a moved source has the same shape as a waterfall source.
                 */
                public List<Wf.So> so;
            }
        }
    }
}
