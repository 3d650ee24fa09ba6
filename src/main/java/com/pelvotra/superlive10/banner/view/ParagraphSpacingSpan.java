/*
 * LineHeightSpan that adds space above and below each line it covers by widening the font metrics
 * Android uses for line height. The single-argument constructor applies the same value to both
 * sides.
 */
package com.pelvotra.superlive10.banner.view;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 调整段落上下间距
 *
 */
public class ParagraphSpacingSpan implements LineHeightSpan {
    private final int mBottomHeight, mTopHeight;

    public ParagraphSpacingSpan(int bottomHeight) {
        mBottomHeight = mTopHeight = bottomHeight;
    }

    public ParagraphSpacingSpan(int bottomHeight, int topHeight) {
        mBottomHeight = bottomHeight;
        mTopHeight = topHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Top and ascent are negative offsets above the baseline, so subtracting moves them
        // upward. With ascent -20 and a top spacing of 10, ascent becomes -30.
        fm.top -= mTopHeight;
        fm.ascent -= mTopHeight;
        fm.bottom += mBottomHeight;
        fm.descent += mBottomHeight;
    }
}
