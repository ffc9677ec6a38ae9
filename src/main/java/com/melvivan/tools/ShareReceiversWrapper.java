/*
 * Builds the fixed list of share targets shown to the user. It takes three parallel arrays of
 * label string ids, icon drawables and platform names, and joins the entries at the same index
 * into one ShareItem each.
 */
package com.melvivan.tools;

import android.content.res.Resources;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvivan.R;

import java.util.ArrayList;

public class ShareReceiversWrapper {
    /**
     * Index i of this array, mReceiverIcons and mReceiverPlatforms describes one target, and that
     * order is the order of the list.
     */
    private final int[] mReceiverNames = { R.string.ssdk_wechat,
            R.string.ssdk_wechatmoments, R.string.ssdk_qq,
            R.string.ssdk_qzone, R.string.ssdk_sinaweibo };

    private final int[] mReceiverIcons = { R.drawable.ssdk_oks_classic_wechat,
            R.drawable.ssdk_oks_classic_wechatmoments, R.drawable.ssdk_oks_classic_qq,
            R.drawable.ssdk_oks_classic_qzone, R.drawable.ssdk_oks_classic_sinaweibo };

    private final String[] mReceiverPlatforms = { Wechat.NAME,
            WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME };

    private ArrayList<ShareItem> mReceivers;

    public ShareReceiversWrapper(Resources res) {
        // Guards edits to the arrays: a length mismatch would pair labels with the wrong platforms
        // or run past the end of the loop.
        if (mReceiverIcons.length != mReceiverNames.length
                || mReceiverPlatforms.length != mReceiverNames.length) {
            throw new IllegalArgumentException(
                    "share_receiver_xxx resources config error: names must keep in consistent with icons!");
        }

        mReceivers = new ArrayList<>();

        // Five arrays entries give five items, in the order WeChat, Moments, QQ, QZone, Weibo.
        for (int i = 0; i < mReceiverPlatforms.length; ++i) {
            ShareItem receiver = new ShareItem();
            receiver.setPlatformName(mReceiverPlatforms[i]);
            // The label is resolved once with the Resources given, so it does not change if the
            // locale changes later.
            receiver.setName(res.getString(mReceiverNames[i]));
            receiver.setImageResId(mReceiverIcons[i]);
            mReceivers.add(receiver);
        }
    }

    /**
     * Returns the same list each call, so changes a caller makes to it are seen by every other
     * caller.
     */
    public ArrayList<ShareItem> getShareReceivers() {
        return mReceivers;
    }
}
