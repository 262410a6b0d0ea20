/*
 * Holds fixed placeholder text for a home screen, exposed read-only as LiveData and never updated
 * afterward.
 */
package com.welvatia.house.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
