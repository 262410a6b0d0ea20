package com.welvatia.house.ui.dialog

/**
 * Has no members, and nothing in the project constructs or uses it.
 */
class ShareDialog {

}
