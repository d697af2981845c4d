/*
 * Holds one label shown in the tag row, with a deletion flag.
 */
package com.garlelor.ui.activity.customer

class TagEntity(@JvmField var tag: String?) {
    @JvmField
    var isDel = false
}
