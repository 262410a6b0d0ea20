/*
 * Groups two nullable InvateBean lists, superDto and lowerDto, both defaulting to null.
 */
package com.welvatia.house.data.bean

data class InvateContentBean(var superDto: List<InvateBean>? = null,
                             var lowerDto: List<InvateBean>? = null)
