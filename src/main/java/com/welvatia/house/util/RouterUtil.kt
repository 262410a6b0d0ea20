/*
 * Launches the app's screens and wraps a few platform and SDK tasks: the dialer, clipboard, media
 * picking, image compression, sharing, WeChat login, Baidu location and the settings and market
 * pages. Each screen launcher packs its arguments into a Bundle under fixed string keys and hands
 * it to Router.forward, so the target screen must read exactly the same keys. The two request-code
 * constants are passed with some launches, so callers can match returned results against them. The
 * media, compression and location helpers are asynchronous and report back through callbacks or,
 * for Matisse, through the request code given.
 */
package com.welvatia.house.util

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.sharesdk.onekeyshare.OnekeyShare
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.MyGlideEngine
import com.bratevo.common.utils.Router
import com.bratevo.common.utils.showCenterToast
import com.mob.MobSDK
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.AccountBean
import com.welvatia.house.data.bean.CouponsBean
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.data.bean.ShowImageBean
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.ui.MainActivity
import com.welvatia.house.ui.WebViewActivity
import com.welvatia.house.ui.home.ClaimHouseActivity
import com.welvatia.house.ui.home.ForgetHouseInfoActivity
import com.welvatia.house.ui.home.HelpFindHouseActivity
import com.welvatia.house.ui.home.HouseInfoDetailActivity
import com.welvatia.house.ui.home.MapActivity
import com.welvatia.house.ui.home.MoreFilterActivity
import com.welvatia.house.ui.home.PublishHouseInfoDetailActivity
import com.welvatia.house.ui.home.SearchActivity
import com.welvatia.house.ui.home.SearchAddressActivity
import com.welvatia.house.ui.home.SearchResultActivity
import com.welvatia.house.ui.home.ShowImageActivity
import com.welvatia.house.ui.login.BindPhoneActivity
import com.welvatia.house.ui.login.ForgetPasswordActivity
import com.welvatia.house.ui.login.ForgetPasswordNoLoginActivity
import com.welvatia.house.ui.login.LoginActivity
import com.welvatia.house.ui.login.LoginByPasswordActivity
import com.welvatia.house.ui.login.LoginByVerificationCodeActivity
import com.welvatia.house.ui.login.RegisterActivity
import com.welvatia.house.ui.login.UpdateLoginPasswordNoLoginSecondActivity
import com.welvatia.house.ui.login.UpdateLoginPasswordSecondActivity
import com.welvatia.house.ui.login.UpdateLoginPwdActivity
import com.welvatia.house.ui.look.UpdateRemarkActivity
import com.welvatia.house.ui.mine.AddPictureActivity
import com.welvatia.house.ui.mine.BrowsingHistoryActivity
import com.welvatia.house.ui.mine.EditHouseInfoActivity
import com.welvatia.house.ui.mine.FeedBackActivity
import com.welvatia.house.ui.mine.InvateListActivity
import com.welvatia.house.ui.mine.MessageActivity
import com.welvatia.house.ui.mine.OwnerPublishSuccessActivity
import com.welvatia.house.ui.mine.PerfectHouseInfoActivity
import com.welvatia.house.ui.mine.PublishHouseActivity
import com.welvatia.house.ui.mine.RechargeActivity
import com.welvatia.house.ui.mine.SaleEditHouseInfoActivity
import com.welvatia.house.ui.mine.SalePublishSuccessActivity
import com.welvatia.house.ui.mine.ServiceDescriptionActivity
import com.welvatia.house.ui.mine.SettingActivity
import com.welvatia.house.ui.mine.SubmitSeeHouseSuccessActivity
import com.welvatia.house.ui.mine.coupons.CouponsActivity
import com.welvatia.house.ui.mine.coupons.EditAliPayAccountActivity
import com.welvatia.house.ui.mine.coupons.EditBankAccountActivity
import com.welvatia.house.ui.mine.coupons.SubmitWithdrawalSuccussActivity
import com.welvatia.house.ui.mine.coupons.WithdrawalActivity
import com.welvatia.house.ui.mine.coupons.WithdrawalRecordActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.io.Serializable
import me.shouheng.compress.Compress
import me.shouheng.compress.listener.CompressListener
import me.shouheng.compress.strategy.Strategies

/**
 * Used by the remark, address-search and web-view launches below, so a result handler keyed on
 * this value receives results from all three.
 */
const val REQUEST_SELECT_ADDRESS = 1
/**
 * Used by both startMoreFilterActivity overloads, so a caller sees the same code whether a
 * Fragment or an Activity started the filter screen.
 */
const val REQUEST_SELECT_CONDITIOINS = 2

/**
 * Fragment overload of the Activity version below; it passes the Fragment's context to
 * Router.forward instead of an Activity. Every argument defaults to null, and null values are
 * still stored under their keys, so the filter screen gets null for any unset condition.
 */
fun Fragment.startMoreFilterActivity(
    channel: String? = null, price: String? = null, area: String? = null, renovation: TypeItem? = null,
    houseType: TypeItem? = null, property: TypeItem? = null, buildYear: TypeItem? = null, floor: TypeItem? = null,
    upStructure: TypeItem? = null
) {
    // Price and area go in as strings; the other conditions are TypeItem parcelables. The keys
    // must stay in step with the Activity overload and with MoreFilterActivity.
    val bundle = Bundle().apply {
        putString("channel", channel)
        putString("price", price)
        putString("area", area)
        putParcelable("renovation", renovation)
        putParcelable("houseType", houseType)
        putParcelable("property", property)
        putParcelable("buildYear", buildYear)
        putParcelable("floor", floor)
        putParcelable("upStructure", upStructure)
    }
    Router.forward(
        context, MoreFilterActivity::class.java, bundle = bundle,
        requestCode = REQUEST_SELECT_CONDITIOINS
    )
}

/**
 * Builds the same keys as the Fragment overload above, so any key change has to be made in both
 * places.
 */
fun Activity.startMoreFilterActivity(
    channel: String? = null, price: String? = null, area: String? = null, renovation: TypeItem? = null,
    houseType: TypeItem? = null, property: TypeItem? = null, buildYear: TypeItem? = null, floor: TypeItem? = null,
    upStructure: TypeItem? = null
) {
    val bundle = Bundle().apply {
        putString("channel", channel)
        putString("price", price)
        putString("area", area)
        putParcelable("renovation", renovation)
        putParcelable("houseType", houseType)
        putParcelable("property", property)
        putParcelable("buildYear", buildYear)
        putParcelable("floor", floor)
        putParcelable("upStructure", upStructure)
    }
    Router.forward(
        this, MoreFilterActivity::class.java, bundle = bundle,
        requestCode = REQUEST_SELECT_CONDITIOINS
    )
}

/**
 * SHOW_INDEX defaults to 0, so a plain call asks MainActivity for its first page.
 */
fun Activity.startMainActivity(index: Int = 0) {
    val bundle = Bundle()
    bundle.putInt("SHOW_INDEX", index)
    Router.forward(this, MainActivity::class.java, bundle = bundle)
}

fun Activity.startPublishHouseActivity() {
    Router.forward(this, PublishHouseActivity::class.java)
}

fun Activity.startEditHouseInfoActivity() {
    Router.forward(this, EditHouseInfoActivity::class.java)
}

fun Activity.startSaleEditHouseInfoActivity() {
    Router.forward(this, SaleEditHouseInfoActivity::class.java)
}

/**
 * Picks the editor from UserProfileData.isSaleSelf(): true opens SaleEditHouseInfoActivity, false
 * opens EditHouseInfoActivity.
 */
fun Activity.startEditHouse() {
    if (UserProfileData.isSaleSelf()) {
        this.startSaleEditHouseInfoActivity()
    } else {
        this.startEditHouseInfoActivity()
    }
}

fun Activity.startSettingActivity() {
    Router.forward(this, SettingActivity::class.java)
}

fun Activity.startSalePublishSuccessActivity() {
    Router.forward(this, SalePublishSuccessActivity::class.java)
}

fun Activity.startOwnerPublishSuccessActivity() {
    Router.forward(this, OwnerPublishSuccessActivity::class.java)
}

/**
 * The `as Serializable` cast is checked only at run time, so it throws ClassCastException if the
 * map's runtime class is not Serializable. houseBean may be null and is then stored as null.
 */
fun Activity.startAddPictureActivity(map: Map<String, String>, houseBean: HouseBean? = null) {
    val bundle = Bundle()
    bundle.putSerializable("map", map as Serializable)
    bundle.putParcelable("houseBean", houseBean)
    Router.forward(this, AddPictureActivity::class.java, bundle = bundle)
}

/**
 * Same Serializable cast as startAddPictureActivity, with the same run-time condition on the map's
 * class.
 */
fun Activity.startPerfectHouseInfoActivity(map: Map<String, String>) {
    val bundle = Bundle()
    bundle.putSerializable("map", map as Serializable)
    Router.forward(this, PerfectHouseInfoActivity::class.java, bundle = bundle)
}

fun Activity.startMessageActivity() {
    Router.forward(this, MessageActivity::class.java)
}

fun Activity.startFeedBackActivity() {
    Router.forward(this, FeedBackActivity::class.java)
}

/**
 * putSerializable only accepts a Serializable, so TripBean must implement it for this to compile.
 */
fun Activity.startSubmitSeeHouseSuccessActivity(tripBean: TripBean) {
    val bundle = Bundle()
    bundle.putSerializable("tripBean", tripBean)
    Router.forward(this, SubmitSeeHouseSuccessActivity::class.java, bundle = bundle)
}

fun Activity.startClaimHouseActivity(bean: HouseBean) {
    val bundle = Bundle()
    bundle.putParcelable("bean", bean)
    Router.forward(this, ClaimHouseActivity::class.java, bundle = bundle)
}

/**
 * Stores the optional search text under "key"; startSearchResultActivity uses the same key name
 * for its target.
 */
fun Activity.startSearchActivity(key: String? = null) {
    val bundle = Bundle()
    bundle.putString("key", key)
    Router.forward(this, SearchActivity::class.java, bundle = bundle)
}

fun Activity.startRegisterActivity() {
    Router.forward(this, RegisterActivity::class.java)
}

fun Activity.startSearchResultActivity(content: String? = null) {
    val bundle = Bundle()
    bundle.putString("key", content)
    Router.forward(this, SearchResultActivity::class.java, bundle = bundle)
}

fun Activity.startUpdateLoginPwdActivity() {
    Router.forward(this, UpdateLoginPwdActivity::class.java)
}

fun Activity.startForgetPasswordActivity(title: String) {
    val bundle = Bundle()
    bundle.putString("title", title)
    Router.forward(this, ForgetPasswordActivity::class.java, bundle = bundle)
}

fun Activity.startForgetPasswordNoLoginActivity() {
    Router.forward(this, ForgetPasswordNoLoginActivity::class.java)
}

/**
 * type defaults to UpdateLoginPasswordSecondActivity.TYPE_UPDATE, and smsCode may be null, in
 * which case a null entry is stored.
 */
fun Activity.startUpdateLoginPasswordSecondActivity(phone: String, type: Int = UpdateLoginPasswordSecondActivity.TYPE_UPDATE, smsCode: String? = null) {
    val bundle = Bundle()
    bundle.putString("phone", phone)
    bundle.putInt("type", type)
    bundle.putString("smsCode", smsCode)
    Router.forward(this, UpdateLoginPasswordSecondActivity::class.java, bundle = bundle)
}

fun Activity.startUpdateLoginPasswordNoLoginSecondActivity(phone: String, smsCode: String? = null) {
    val bundle = Bundle()
    bundle.putString("phone", phone)
    bundle.putString("smsCode", smsCode)
    Router.forward(this, UpdateLoginPasswordNoLoginSecondActivity::class.java, bundle = bundle)
}

fun Activity.startLoginActivity() {
    Router.forward(this, LoginActivity::class.java)
}

/**
 * Kept for FragmentActivity callers; it does nothing but call startLoginActivity.
 */
fun FragmentActivity.startLogin() {
    this.startLoginActivity()
}

fun Activity.startLoginByVerificationCodeActivity() {
    Router.forward(this, LoginByVerificationCodeActivity::class.java)
}

fun Activity.startLoginByPasswordActivity() {
    Router.forward(this, LoginByPasswordActivity::class.java)
}

fun Activity.startBindPhoneActivity() {
    Router.forward(this, BindPhoneActivity::class.java)
}

fun Activity.startHouseInfoDetailActivity(guid: String) {
    val bundle = Bundle()
    bundle.putString("guid", guid)
    Router.forward(this, HouseInfoDetailActivity::class.java, bundle = bundle)
}

fun Activity.startPublishHouseInfoDetailActivity(guid: String) {
    val bundle = Bundle()
    bundle.putString("guid", guid)
    Router.forward(this, PublishHouseInfoDetailActivity::class.java, bundle = bundle)
}

fun Activity.startRechargeActivity() {
    Router.forward(this, RechargeActivity::class.java)
}

fun Activity.startHelpFindHouseActivity() {
    Router.forward(this, HelpFindHouseActivity::class.java)
}

/**
 * id and type are required. remark may be null, and isEnable defaults to true. The launch carries
 * REQUEST_SELECT_ADDRESS as its request code.
 */
fun Activity.startUpdateRemarkActivity(remark: String? = null, id: String, type: Int, isEnable: Boolean = true) {
    val bundle = Bundle().apply {
        putString("remark", remark)
        putString("id", id)
        putInt("type", type)
        putBoolean("isEnable", isEnable)
    }
    Router.forward(this, UpdateRemarkActivity::class.java, bundle = bundle, requestCode = REQUEST_SELECT_ADDRESS)
}

/**
 * The bundle is empty; only the request code REQUEST_SELECT_ADDRESS goes with it.
 */
fun Activity.startSearchAddressActivity() {
    val bundle = Bundle()
    Router.forward(this, SearchAddressActivity::class.java, bundle = bundle, requestCode = REQUEST_SELECT_ADDRESS)
}

fun Activity.startBrowsingHistoryActivity() {
    Router.forward(this, BrowsingHistoryActivity::class.java)
}

fun Activity.startServiceDescriptionActivity() {
    Router.forward(this, ServiceDescriptionActivity::class.java)
}

fun Activity.startMapActivity() {
    Router.forward(this, MapActivity::class.java)
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
 * permission is needed. The number is appended to "tel:" unescaped.
 */
fun Activity.callPhoneStr(phoneNum: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    val data = Uri.parse("tel:$phoneNum")
    intent.data = data
    this.startActivity(intent)
}

/**
 * getSystemService is cast to a nullable type, so if no clipboard service is returned the content
 * is dropped without error. "Label" is the clip's user-visible description, not the copied text.
 */
fun Context.setClipboard(content: String) {
    val cmb = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val mClipData = ClipData.newPlainText("Label", content)
    cmb?.setPrimaryClip(mClipData)
}

/**
 * Both url and title are stored as given. The request code is REQUEST_SELECT_ADDRESS, the same
 * value the remark and address launches use.
 */
fun Activity.startWebViewActivity(url: String, title: String) {
    val bundle = Bundle()
    bundle.putString("url", url)
    bundle.putString("title", title)
    Router.forward(this, WebViewActivity::class.java, bundle = bundle, requestCode = REQUEST_SELECT_ADDRESS)
}

fun Activity.startCouponsActivity() {
    Router.forward(this, CouponsActivity::class.java)
}

fun Activity.startWithdrawalRecordActivity() {
    Router.forward(this, WithdrawalRecordActivity::class.java)
}

/**
 * The coupon bean is required here, unlike the account-editing launches below.
 */
fun Activity.startWithdrawalActivity(bean: CouponsBean) {
    val bundle = Bundle()
    bundle.putParcelable("bean", bean)
    Router.forward(this, WithdrawalActivity::class.java, bundle = bundle)
}

/**
 * bean defaults to null, and a null entry is stored under "bean".
 */
fun Activity.startEditAliPayAccountActivity(bean: AccountBean? = null) {
    val bundle = Bundle()
    bundle.putParcelable("bean", bean)
    Router.forward(this, EditAliPayAccountActivity::class.java, bundle = bundle)
}

/**
 * Same bundle shape as startEditAliPayAccountActivity, so both editors read "bean".
 */
fun Activity.startEditBankAccountActivity(bean: AccountBean? = null) {
    val bundle = Bundle()
    bundle.putParcelable("bean", bean)
    Router.forward(this, EditBankAccountActivity::class.java, bundle = bundle)
}


fun Activity.startSubmitWithdrawalSuccussActivity() {
    Router.forward(this, SubmitWithdrawalSuccussActivity::class.java)
}

fun Activity.startInvateListActivity() {
    Router.forward(this, InvateListActivity::class.java)
}

fun Activity.startForgetHouseInfoActivity() {
    Router.forward(this, ForgetHouseInfoActivity::class.java)
}

/**
 * The list is wrapped in ShowImageBean so a single parcelable can carry it. position is stored as
 * given and is not checked against the list size, which may also be null.
 */
fun Activity.startShowImageActivity(list: List<ImageTypeBean>? = null, position: Int) {
    val bundle = Bundle()
    bundle.putParcelable("bean", ShowImageBean(list))
    bundle.putInt("position", position)
    Router.forward(this, ShowImageActivity::class.java, bundle = bundle)
}


/**
 * RxPermissions emits a single boolean that is true only when all three permissions are granted.
 * On true, Matisse opens for images with camera capture enabled; on false a toast asks for storage
 * and camera access. Errors from the permission stream are only printed. Picked results come back
 * to this activity under requestCode.
 */
fun FragmentActivity.startSelectImage(max: Int, requestCode: Int) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.request(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
        .subscribe({
            if (it) {
                val set = MimeType.ofImage()
                startSelectMedia(set, max, requestCode, true)
            } else {
                showCenterToast("请打开存储和相机权限~")
            }
        }, {
            it.printStackTrace()
        })
}

/**
 * Same permission flow as startSelectImage, but it picks videos and turns camera capture off.
 */
fun FragmentActivity.startSelectVideo(max: Int, requestCode: Int) {
    val rxPermissions = RxPermissions(this)
    rxPermissions.request(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
        .subscribe({
            if (it) {
                val set = MimeType.ofVideo()
                startSelectMedia(set, max, requestCode, false)
            } else {
                showCenterToast("请打开存储和相机权限~")
            }
        }, {
            it.printStackTrace()
        })
}

/**
 * One Matisse configuration serves both image and video picking; only the MIME set, the maximum
 * count and the capture flag vary. countable(true) numbers the items in the order they were
 * picked. CaptureStrategy's first argument, true, selects public storage for captured photos.
 */
fun FragmentActivity.startSelectMedia(mimeTypes: Set<MimeType>, max: Int, requestCode: Int, capture: Boolean = false) {
    Matisse.from(this)
        .choose(mimeTypes) /* 设置选择类型 */
        .theme(R.style.Matisse_Dracula)
        .countable(true) /* 设置是否按加入选择的顺序显示数字 默认为false   */
        .maxSelectable(max)
        .showSingleMediaType(true) /* 设置只能选择图片或视频                 默认为false */
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) /* 不限制屏幕方向 */
        .thumbnailScale(0.85f) /* 图片加载的清晰度,0~1 */
        .capture(capture)
        .captureStrategy(
            CaptureStrategy(
                true,
                "PhotoPicker"
            )
        ) /* 拍照存储策略，第二个参数是FileProvider。*/
        .imageEngine(MyGlideEngine()) /* 图片加载引擎 */
        .forResult(requestCode) /* 结果码 */
}


/**
 * Compression runs asynchronously with the Luban strategy at quality 70, and the result arrives
 * through successed. The size check divides the length in bytes by 1024 using integer division.
 * For example, 511,999 bytes gives 499 and is accepted, while 512,000 bytes gives 500 and is
 * compressed again, starting from the previous output file. On error, successed receives null
 * before the toast is shown.
 */
fun FragmentActivity.CompressPic(file: File, successed: ((File?) -> Unit)) {

    Compress.with(this, file)
        .setCompressListener(object : CompressListener {
            override fun onStart() {

                LogUtils.e("开始压缩图片：${Thread.currentThread()}")
            }

            override fun onError(throwable: Throwable) {
                successed.invoke(null)
                LogUtils.e(Thread.currentThread().toString())
                showCenterToast("压缩图片出错")
            }

            // Files of 500 KB or more go through compression again.
            override fun onSuccess(file: File) {
                LogUtils.e("图片压缩成功${file.absolutePath}")
                LogUtils.e("文件的大小：${FileUtils.getFileLength(file.absolutePath) / 1024}")
                // 超过500KB则继续压缩
                if (FileUtils.getFileLength(file.absolutePath) / 1024 < 500) {
                    successed.invoke(file)
                } else {
                    CompressPic(file, successed)
                }
            }

        })
        .setQuality(70)
        .strategy(Strategies.luban())
        .launch()

}


/**
 * Starts one compression per path at the same time, all sharing filePathList and the failed flag
 * through the closure. A null or empty input calls back null at once. For three paths, the list is
 * delivered when its third entry arrives, in the order compressions finish rather than the input
 * order.
 */
fun FragmentActivity.CompressPicList(filePath: List<String>?, successed: ((List<String>?) -> Unit)) {
    val filePathList = arrayListOf<String>()
    var failed = false
    if (filePath.isNullOrEmpty()) {
        successed.invoke(null)
    } else {
        // Each iteration launches its own asynchronous compression. The loop does not wait, so
        // callbacks may interleave in any order.
        for (index in filePath.indices) {
            val file = File(filePath[index])
            CompressPic(file) {
                // The first failed file calls back with null, once; no list follows it.
                if (it == null) {
                    if (!failed) successed.invoke(null)
                    failed = true
                } else {
                    // Paths are appended as each compression finishes, so the list's order can
                    // differ from filePath's order.
                    filePathList.add(it.absolutePath)
                    // Completion is judged by how many results arrived, so the list is handed on
                    // once every file is done.
                    if (filePathList.size == filePath.size) {
                        successed.invoke(filePathList)
                    }
                }
            }
        }

    }
}

/**
 * Top-level function, so it opens the share UI with MobSDK.getContext() instead of a caller's
 * Activity. The platform, image URL and bitmap are set only when non-null; a caller may set both
 * an image URL and a bitmap. url is used both as the title link and as the share link.
 */
fun showShare(
    platform: String?, title: String?, text: String?, url: String,
    image: String? = null, bitmap: Bitmap? = null
) {
    val oks = OnekeyShare()
// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
    if (platform != null) {
        oks.setPlatform(platform)
    }
    oks.setTitle(title)
// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
    oks.setTitleUrl(url)
// text是分享文本，所有平台都需要这个字段
    oks.setText(text)
    if (image != null) {
        oks.setImageUrl(image)
    }
    if (bitmap != null) {
        oks.setImageData(bitmap)
    }
// url仅在微信（包括好友和朋友圈）中使用
    oks.setUrl(url)

// 启动分享GUI
    oks.show(MobSDK.getContext())
}

/**
 * Creates a new IWXAPI on each call with signature checking off (the false argument) and sends a
 * SendAuth request. The authorization response is not handled in this function. Under the WeChat
 * SDK, the state string is echoed back in that response.
 */
fun Activity.wechatLogin() {
    val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
        this, "YOUR_WECHAT_APP_ID", false
    )
    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo" //授权作用域
    req.state = "wechat_sdk_demo_test"
    wxapi.sendReq(req)
}

/**
 * A new LocationClient is made on every call and stopped after its first location, so each call
 * calls back once.
 */
fun Context.startLoaction(callBack: (BDLocation) -> Unit) {
    // The client is created here and referred to only by this call's listener, which stops it.
    val client = LocationClient(this)
    val option = LocationClientOption()
//设置返回地址信息，默认为false
    option.setIsNeedAddress(true)
//设置是否返回位置语义化信息
    option.setIsNeedLocationDescribe(true)
//设置是否需要最新版本的地址信息
    option.setNeedNewVersionRgc(true)
//设置是否获取POI信息
    option.setIsNeedLocationPoiList(true)
    // Address, location description, newest reverse-geocode and POI list are all requested, so the
    // delivered BDLocation carries these fields when the service supplies them.
    client.locOption = option

    // The listener is registered before start() so that the first fix is not missed.
    client.registerLocationListener(object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // The client is stopped before the callback runs, so an exception thrown by callBack
            // still leaves location updates stopped.
            client.stop()
            callBack.invoke(location)
            val addrStr = location.addrStr
            LogUtils.d("获取的地址信息：$addrStr")
        }
    })

    // Starts locating only after the option and listener are both in place.
    client.start()
}

/**
 * Opens this app's details page in system settings, identified by a "package" URI built from
 * AppUtils.getAppPackageName(). FLAG_ACTIVITY_NEW_TASK starts that page in a separate task.
 */
fun Activity.startSystemSetting() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.data = Uri.fromParts("package", AppUtils.getAppPackageName(), null)
    startActivity(intent)
}

fun Activity.startMarket() {
    try {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(marketIntent)
    } catch (e: java.lang.Exception) {
        Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}
