package com.bratevo.common.ui.base

import androidx.fragment.app.DialogFragment

/**
 * Base of dialogs whose views a ViewConvertListener fills.
 */
abstract class BaseDialog : DialogFragment()
