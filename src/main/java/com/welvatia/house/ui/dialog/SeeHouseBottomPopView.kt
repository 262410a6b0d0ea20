/*
 * A bottom popup that confirms a house viewing and shows how many viewings the user has left.
 * onCreate wires cancel, submit and recharge taps, then fetches the user info. A successful fetch
 * caches the profile, broadcasts a profile change and writes the remaining count. Submit runs the
 * callback before dismissing.
 */
package com.welvatia.house.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.util.startRechargeActivity
import org.greenrobot.eventbus.EventBus

class SeeHouseBottomPopView(var activity: Activity, private val callBack: () -> Unit) :
    BottomPopupView(activity) {

    private var mTvRemainingTimes: TextView? = null

    override fun onCreate() {
        super.onCreate()
        mTvRemainingTimes = findViewById<TextView>(R.id.tv_remaining_times)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_remaining_times).setOnClickListener {
            activity.startRechargeActivity()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The callback runs before dismiss, so the caller acts while the popup is still
            // showing.
            callBack.invoke()
            dismiss()
        }
        // This listener replaces the one set above on the same view, so a tap opens recharge and
        // also closes the popup.
        mTvRemainingTimes?.setOnClickListener {
            activity.startRechargeActivity()
            dismiss()
        }
        getLookHouseNum()
    }

    private fun showLookHouseNum(num: String?) {
        // A missing or empty count is shown as 0; "5" shows as 可看房次数（5）.
        if (num.isNullOrEmpty()) {
            mTvRemainingTimes?.text = "可看房次数（0）"
        } else {
            mTvRemainingTimes?.text = "可看房次数（${num}）"
        }
    }

    private fun getLookHouseNum() {
        AccountModule.getUserInfo(context)
            ?.subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(context, false, false) {
                override fun onSuccess(data: BaseResponse<UserBean>?) {
                    data?.data?.let {
                        // The fetched user is stored in UserProfileData only when the reply
                        // carries data.
                        UserProfileData.setUserInfo(it)
                    }
                    // The ProfileChanged event is posted even when the reply has no data, letting
                    // EventBus subscribers refresh.
                    EventBus.getDefault()
                        .post(UserStateChangedEvent(UserState.ProfileChanged))
                    showLookHouseNum(data?.data?.lookHouseNum)
                }

                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }
            })
    }


    override fun getImplLayoutId(): Int {
        return R.layout.pop_see_house
    }

}
