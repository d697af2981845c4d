/*
 * A broadcast entry whose title is its marquee text; redirectUrl is only stored.
 */
package com.garlelor.net.response

import com.garlelor.view.marquee.IMarqueeItem

class HomeBroadcastResponse(
    var title: String,
    var redirectUrl: String,
) :
    IMarqueeItem {
    override fun marqueeMessage(): CharSequence {
        return title ?: ""
    }

}
