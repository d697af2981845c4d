/*
 * Mutable customer summary fields; all are nullable except isRecognition, which defaults to 0.
 */
package com.garlelor.net.response

class CustomerBasicResponse {

    var id: Int? = null
    var cuName: String? = null
    var cuSex: Int? = null
    var cuCard: String? = null
    var cuBirthday: String? = null
    var cuAge: Int? = null
    var cuTelZ: String? = null
    var cuTel: String? = null
    var isRecognition: Int = 0

}
