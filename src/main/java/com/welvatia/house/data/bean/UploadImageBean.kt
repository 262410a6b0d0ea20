/*
 * Pairs a type string with a file path; both are mutable and nullable.
 */
package com.welvatia.house.data.bean

data class UploadImageBean(
        var type: String? = null,
        var filePath: String? = null
)
