/*
 * Customer record with the same fields as CustomerBasicResponse plus cuSource, three text fields
 * and a nested CustomerBaseEntity; isRecognition and cuSource default to 0, everything else to
 * null.
 */
package com.garlelor.net.response

class CustomerDetailResponse {

    var id: Int? = null
    var cuName: String? = null
    var cuSex: Int? = null
    var cuCard: String? = null
    var cuBirthday: String? = null
    var cuAge: Int? = null
    var cuTelZ: String? = null
    var cuTel: String? = null
    var isRecognition: Int = 0
    var cuSource: Int = 0

    var perfection: String? = null              //填写率
    var familiarity: String? = null             //熟悉程度
    var category: String? = null                //客户分类

    var details: CustomerBaseEntity? = null

}
