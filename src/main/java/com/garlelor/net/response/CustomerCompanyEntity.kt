/*
 * Nullable id, unit and job fields for a customer's employer, all mutable and null by default.
 */
package com.garlelor.net.response

class CustomerCompanyEntity {
    var id: Int? = null
    var unit: String? = null      //工作单位
    var jobs: String? = null      //职位
}
