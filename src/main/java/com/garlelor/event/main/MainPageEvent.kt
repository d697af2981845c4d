/*
 * Wraps a single main page index value in one object.
 */
package com.garlelor.event.main

class MainPageEvent(
    val pageIndex: MainPageIndex,
)
