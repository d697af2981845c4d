/*
 * Mutable holder for extra customer profile fields, all nullable and null by default; nationality,
 * background, marriage and cuVisage each pair an Int with a matching ...Name string.
 */
package com.garlelor.net.response

class CustomerBaseEntity {

    var id: Int? = null
    var scCuId: Int? = null
    var nationality: Int? = null
    var nationalityName: String? = null
    var background: Int? = null
    var backgroundName: String? = null
    var contactAddress: String? = null
    var familyAddress: String? = null
    var fixPhone: String? = null
    var cuRegister: String? = null       //户籍地址
    var cuEmail: String? = null
    var marriage: Int? = null
    var marriageName: String? = null
    var cuHigh: Int? = null
    var cuWeight: Int? = null
    var cuVisage: Int? = null
    var cuVisageName: String? = null
}
