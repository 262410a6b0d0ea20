package com.welvatia.house.ui.dialog

/**
 * Has no members, and nothing in these files constructs or uses it.
 */
class ShareDialog {

}
