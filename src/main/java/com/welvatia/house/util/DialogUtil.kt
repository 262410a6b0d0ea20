/*
 * Extension functions that each build an XPopup dialog around one of the app's custom pop views
 * and show it at once. Callbacks and current selections go straight into the view's constructor,
 * so what a callback receives and when it fires is decided by that view, not here. Functions given
 * an anchor View use atView with a fixed position, so the popup opens next to that view: below it
 * for the filter pops and above it for the contact menu. The rest use the builder's default
 * placement. Two functions return the shown view so the caller can keep working with it.
 */
package com.welvatia.house.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.HouseTypeBean
import com.welvatia.house.data.bean.RegionBean
import com.welvatia.house.data.bean.StreetBean
import com.welvatia.house.data.bean.TypeBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.ui.dialog.CallPopView
import com.welvatia.house.ui.dialog.CompleteLookHousePopView
import com.welvatia.house.ui.dialog.ContactMenuPopView
import com.welvatia.house.ui.dialog.ContactTheOwnerPopView
import com.welvatia.house.ui.dialog.HouseListBottomPopView
import com.welvatia.house.ui.dialog.LeavePhoneCenterPopView
import com.welvatia.house.ui.dialog.SeeHouseBottomPopView
import com.welvatia.house.ui.dialog.SelectAreaPopView
import com.welvatia.house.ui.dialog.SelectHouseTypeBottomPopView
import com.welvatia.house.ui.dialog.SelectPricePopView
import com.welvatia.house.ui.dialog.SelectRegionPopView
import com.welvatia.house.ui.dialog.ShareBottomPopView
import com.welvatia.house.ui.dialog.SortPopView
import com.welvatia.house.ui.dialog.SurePopView
import com.welvatia.house.ui.dialog.TrueOrFalsePopView
import com.welvatia.house.ui.dialog.TypeOfPropertyBottomPopView

/**
 * nowValue is handed to the view unchanged, and both Ints passed to sure may be null, as their
 * type allows; the price pop below follows the same shape.
 */
fun Context.showSelectAreaPop(v: View, sure: (Int?, Int?) -> Unit, cancel: () -> Unit, nowValue: String?) {
    XPopup.Builder(this).atView(v).popupPosition(PopupPosition.Bottom).asCustom(SelectAreaPopView(this, sure, cancel, nowValue)).show()
}

fun Context.showSelectPricePop(v: View, sure: (Int?, Int?) -> Unit, cancel: () -> Unit, nowValue: String?) {
    XPopup.Builder(this).atView(v).popupPosition(PopupPosition.Bottom).asCustom(SelectPricePopView(this, sure, cancel, nowValue)).show()
}

fun Context.showSortPop(v: View, sure: (String) -> Unit, cancel: () -> Unit, nowType: String?) {
    XPopup.Builder(this).atView(v).popupPosition(PopupPosition.Bottom).asCustom(SortPopView(this, sure, cancel, nowType)).show()
}

fun Activity.showSeeHousePop(sure: () -> Unit) {
    XPopup.Builder(this)
            .asCustom(SeeHouseBottomPopView(this, sure)).show()
}

/**
 * show() returns the library's BasePopupView, and the cast back to ContactTheOwnerPopView holds
 * because asCustom was given that type. Turning off autoOpenSoftInput and autoFocusEditText stops
 * the keyboard from opening and an input field from taking focus as soon as the popup appears.
 */
fun Activity.showContactTheOwnerPop(houseBean: HouseBean): ContactTheOwnerPopView {
    return XPopup.Builder(this)
            .autoOpenSoftInput(false)
            .autoFocusEditText(false)
            .asCustom(
                    ContactTheOwnerPopView(
                            this,
                            houseBean
                    )
            ).show() as ContactTheOwnerPopView
}

fun Context.showLeavePhoneCenterPop(sure: (String) -> Unit) {
    XPopup.Builder(this)
            .asCustom(LeavePhoneCenterPopView(this, sure)).show()
}

/**
 * The defaults let callers pass only a title. A null cancelStr or sureStr is forwarded as null,
 * and the default sure does nothing.
 */
fun Context.showTrueFalsePop(title: String, cancelStr: String? = null, sureStr: String? = null, sure: () -> Unit = { }) {
    XPopup.Builder(this)
            .asCustom(TrueOrFalsePopView(this, title, cancelStr, sureStr, sure)).show()
}

fun Context.showSurePop(title: String, sureStr: String? = null, sure: () -> Unit = { }) {
    XPopup.Builder(this)
            .asCustom(SurePopView(this, title, sureStr, sure)).show()
}

fun Activity.showCompleteLookHousePop(sure: () -> Unit)  {
    XPopup.Builder(this)
            .asCustom(CompleteLookHousePopView(this,sure)).show()
}

/**
 * Uses PopupPosition.Top, so this menu opens above the anchor, unlike the filter pops, which open
 * below it.
 */
fun Activity.showContactMenuPop(v: View, wechat: String, phone: String) {
    XPopup.Builder(this).atView(v).popupPosition(PopupPosition.Top).asCustom(ContactMenuPopView(this, wechat, phone)).show()
}

/**
 * Both the list and the current item may be null, and sure may also receive null, as its parameter
 * type allows.
 */
fun Context.showTypesOfPropertyPop(mOptionsItems: List<TypeItem>?, sure: (item: TypeItem?) -> Unit, nowTypeItem: TypeItem? = null, title: String? = null) {
    XPopup.Builder(this).asCustom(TypeOfPropertyBottomPopView(this, mOptionsItems, sure, nowTypeItem, title)).show()
}

/**
 * The three current selections are forwarded so the view can start from them. The sure callback
 * takes a new triple, any part of which may be null.
 */
fun Context.showSelectRegionPop(v: View, sure: (TypeBean?, RegionBean?, StreetBean?) -> Unit, cancel: () -> Unit, city: String, typeBean: TypeBean?, regionBean: RegionBean?, streetBean: StreetBean?) {
    XPopup.Builder(this).atView(v).popupPosition(PopupPosition.Bottom).asCustom(
            SelectRegionPopView(
                    this,
                    city,
                    typeBean,
                    regionBean,
                    streetBean,
                    sure,
                    cancel
            )
    ).show()
}

/**
 * The room, office and toilet defaults are null, so the view can be opened with no prior choice.
 */
fun Context.showSelectHouseTypePop(callBack: (room: TypeItem?, office: TypeItem?, toilet: TypeItem?) -> Unit, houseTypeBean: HouseTypeBean, roomType: TypeItem? = null, officeItem: TypeItem? = null, toiletItem: TypeItem? = null) {
    XPopup.Builder(this)
            .asCustom(SelectHouseTypeBottomPopView(this, callBack, houseTypeBean, roomType, officeItem, toiletItem)).show()
}

fun Activity.showCallPop(sure: () -> Unit) {
    XPopup.Builder(this)
            .asCustom(CallPopView(this, sure)).show()
}

/**
 * Only url is required non-null; image and bitmap both default to null.
 */
fun Context.showSharePop(title: String?, text: String?, url: String, image: String? = null, bitmap: Bitmap? = null) {
    XPopup.Builder(this)
            .asCustom(ShareBottomPopView(this, title, text, url, image, bitmap))
            .show()
}

/**
 * Same cast pattern as showContactTheOwnerPop, which lets the caller keep a typed reference to the
 * open list view.
 */
fun Activity.showHouseListPop(estateName: String, cancel: () -> Unit): HouseListBottomPopView {
    return XPopup.Builder(this)
            .asCustom(HouseListBottomPopView(this, estateName, cancel)).show() as HouseListBottomPopView
}
