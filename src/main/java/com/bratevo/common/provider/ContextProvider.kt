/*
 * Lazily creates one shared ContextProvider from AppContextProvider.mContext and returns its
 * application context as an Application. Call get() only after that context is set, or it throws.
 */
package com.bratevo.common.provider

import android.app.Application
import android.content.Context

class ContextProvider private constructor(val context: Context?) {

    fun getApplication(): Application {
        return context?.applicationContext as Application
    }

    companion object {
        @Volatile
        private var instance: ContextProvider? = null

        fun get(): ContextProvider {
            if (instance == null) {
                synchronized(ContextProvider::class.java) {
                    // The second check inside the lock stops two threads from both creating an
                    // instance.
                    if (instance == null) {
                        val mContext = AppContextProvider.mContext
                            ?: throw IllegalStateException("context == null")
                        instance = ContextProvider(mContext)
                    }
                }
            }
            return instance!!
        }
    }
}
