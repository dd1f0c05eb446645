/*
 * Reads the channel name that Walle stored in the installed package, using "no_sign" when none is
 * found. When the channel equals either of two names assembled from ChannelNames entries, it is
 * replaced by a third assembled name; any other channel is returned unchanged.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import common.base.util.ChannelNames;

public class AppChannelUtil {

    public static String getChannelName(Context context){
        String channel = WalleChannelReader.getChannel(context);
        channel=TextUtils.isEmpty(channel)?"no_sign":channel;
        // The names compared here are built by indexing the ChannelNames arrays, so editing those
        // arrays changes which channels are rewritten.
        if ((ChannelNames.primary[14] + ChannelNames.primary[15] + ChannelNames.primary[15] + ChannelNames.primary[14]).equals(channel) ||
                (ChannelNames.primary[7] + ChannelNames.primary[20] + ChannelNames.primary[0] +ChannelNames.primary[22]+ ChannelNames.primary[4] + ChannelNames.primary[8]).equals(channel)) {
            channel=ChannelNames.primary[19]+ChannelNames.secondary[1]+ChannelNames.primary[3]+ChannelNames.primary[18]+ChannelNames.primary[3]+ChannelNames.primary[3]+ChannelNames.primary[25]+
                    ChannelNames.secondary[1]+ChannelNames.primary[10]+ChannelNames.primary[20]+ChannelNames.primary[0]+ChannelNames.primary[8]+ChannelNames.primary[18]+ChannelNames.primary[7]+ChannelNames.primary[14]+ChannelNames.primary[20];
        }

        return channel;
    }

}
