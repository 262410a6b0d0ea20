/*
 * Converts between dp or sp and pixels using a Context's display metrics, either as Context
 * extensions or as Int and Float properties that take the context from ContextProvider. Every
 * property yields 0 when ContextProvider holds no context.
 */
@file:JvmName("DensityUtils")

package com.bratevo.common.utils

import android.content.Context
import android.util.TypedValue

import com.bratevo.common.provider.ContextProvider

fun Context.convertDip2px(dpVal: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, resources.displayMetrics)

/**
 * The Float result is truncated toward zero; at density 2.75, 3.dip2px gives 8.25, which becomes
 * 8.
 */
val Int.dip2px: Int
    get() = ContextProvider.get().context?.convertDip2px(this.toFloat())?.toInt() ?: 0

val Float.dip2px: Float
    get() = ContextProvider.get().context?.convertDip2px(this) ?: 0f

fun Context.convertSp2px(spVal: Float) : Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, resources.displayMetrics)

val Int.sp2px: Int
    get() = ContextProvider.get().context?.convertSp2px(this.toFloat())?.toInt() ?: 0

val Float.sp2px: Float
    get() = ContextProvider.get().context?.convertSp2px(this) ?: 0f

fun Context.convertPx2dip(pxVal: Float) = pxVal / resources.displayMetrics.density

val Int.px2dip: Int
    get() = ContextProvider.get().context?.convertPx2dip(this.toFloat())?.toInt() ?: 0

val Float.px2dip: Float
    get() = ContextProvider.get().context?.convertPx2dip(this) ?: 0f

/**
 * scaledDensity includes the user's font scale, so the result changes with system font size while
 * px2dip does not.
 */
fun Context.convertPx2sp(pxVal: Float) = pxVal / resources.displayMetrics.scaledDensity

val Int.px2sp: Int
    get() = ContextProvider.get().context?.convertPx2sp(this.toFloat() )?.toInt() ?: 0

val Float.px2sp: Float
    get() = ContextProvider.get().context?.convertPx2sp(this ) ?: 0f
