/*
 * Declares one method that receives a ViewHolder together with a BaseDialog.
 */
package com.bratevo.common.ui.base

interface ViewConvertListener {
    fun convertView(holder: ViewHolder, dialog: BaseDialog)
}
