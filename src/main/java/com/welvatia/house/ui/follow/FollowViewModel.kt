/*
 * Exposes a fixed string through read-only LiveData, backed by a private MutableLiveData that is
 * set once at construction.
 */
package com.welvatia.house.ui.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FollowViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
