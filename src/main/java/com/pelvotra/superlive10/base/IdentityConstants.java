/*
 * Returns the install channel: the one Walle reads from the installed package, or the
 * R.string.channel resource when that is empty; it needs BaseApplication's context to be set.
 */
package com.pelvotra.superlive10.base;

import com.meituan.android.walle.WalleChannelReader;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.utils.StringUtils;

/**
 * @describe渠道信息标识标签
 */

public class IdentityConstants {

    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(BaseApplication.getContext());
        if(StringUtils.isEmpty(channel)) return BaseApplication.getContext().getResources().getString(R.string.channel);
        return channel;
    }

}
