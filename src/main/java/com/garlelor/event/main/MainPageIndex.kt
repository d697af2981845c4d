/*
 * Names the three main pages, each paired with a zero-based position.
 */
package com.garlelor.event.main

enum class MainPageIndex(val pageIndex: Int) {
    MainHome(0), MainCustomer(1), MainStudy(2)
}
