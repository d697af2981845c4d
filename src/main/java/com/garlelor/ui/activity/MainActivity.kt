package com.garlelor.ui.activity

private const val TAG_STUDY = "study"
private const val TAG_ZWTX = "Zwtx"
private const val TAG_HOME = "home"
private const val TAG_CUSTOMER = "customer"
private const val TAG_EXPAND = "expand"
private const val TAG_ZYT = "zyt"
