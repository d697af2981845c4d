/*
 * Reports an outcome either as typed data or as a failure message.
 */
package com.garlelor.interfaces

interface AsyncCallBack<T> {

    fun onSuccess(data: T)

    fun onFail(msg: String)

}
