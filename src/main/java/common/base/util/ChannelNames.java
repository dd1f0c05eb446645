package common.base.util;

import java.util.Arrays;

/**
 * Character tables from which AppChannelUtil builds the channel names it remaps. Their values are
 * not in this tree: the entries are placeholders, so no channel matches and none is remapped.
 */
public class ChannelNames {
    public static String[] primary = new String[26];
    public static String[] secondary = new String[2];

    static {
        // All 26 and 2 entries are set here, so none is null.
        Arrays.fill(primary, "");
        Arrays.fill(secondary, "");
    }
}
