/*
 * Shows a coupon's amount and lets the user pick one of two payout accounts before requesting a
 * withdrawal. The adapter holds two slots: index 0 for type "0", edited with the AliPay editor,
 * and index 1 for type "1", edited with the bank editor. initData fills both slots with empty
 * placeholders, and getAccountList, run on each onResume, replaces them with the saved accounts.
 * Tapping an empty slot opens its editor, while tapping a filled one selects it and shows an
 * update link. onSubmit checks the selection and the coupon, then createWithdrawal sends the
 * order.
 */
package com.welvatia.house.ui.mine.coupons

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.AccountBean
import com.welvatia.house.data.bean.CouponsBean
import com.welvatia.house.data.event.RefreshCouponsEvent
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.OrderModule
import com.welvatia.house.ui.adapter.WithdrawalAdapter
import com.welvatia.house.util.startEditAliPayAccountActivity
import com.welvatia.house.util.startEditBankAccountActivity
import com.welvatia.house.util.startSubmitWithdrawalSuccussActivity
import org.greenrobot.eventbus.EventBus

class WithdrawalActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_withdrawal

    private var mRvType: RecyclerView? = null
    private var mTvTypeBank: TextView? = null
    private var mTvAccountBank: TextView? = null
    private var mTvUpdate: TextView? = null
    private var mTvMoney: TextView? = null

    /**
     * The data list is addressed by slot position, so getAccountList writes data[0] and data[1]
     * directly. initData must fill it first, which happens in initView before onResume runs.
     */
    internal val mAdapter by lazy {
        WithdrawalAdapter()
    }

    /**
     * Coupon being withdrawn, read from the "bean" extra; its couponPrice is displayed and its
     * type and guid go into the order.
     */
    private var mCouponsBean: CouponsBean? = null

    override fun initView() {
        mRvType = findViewById(R.id.rv_type)
        mTvTypeBank = findViewById(R.id.tv_type_name)
        mTvAccountBank = findViewById(R.id.tv_account)
        mTvUpdate = findViewById(R.id.tv_update)
        mTvMoney = findViewById(R.id.tv_money)

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            onSubmit()
        }
        mRvType?.adapter = mAdapter
        mRvType?.layoutManager = GridLayoutManager(this, 2)

        // setListener
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        // A slot counts as empty when its key field is null: phone for type "0", bankNumber for
        // type "1". Only a filled slot is made the selected one here.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (mAdapter.data[i].type == "0") {
                if (mAdapter.data[i].phone == null) {
                    startEditAliPayAccountActivity()
                    mTvUpdate?.visibility = View.GONE
                } else {
                    mAdapter.selectedIndex = i
                    mTvUpdate?.visibility = View.VISIBLE
                    // The listener is replaced on each tap and reads data[i] only when clicked. It
                    // therefore edits whichever account sits in that slot after a later refresh.
                    mTvUpdate?.setOnClickListener {
                        startEditAliPayAccountActivity(mAdapter.data[i])
                    }
                }
            } else if (mAdapter.data[i].type == "1") {
                if (mAdapter.data[i].bankNumber == null) {
                    startEditBankAccountActivity()
                    mTvUpdate?.visibility = View.GONE
                } else {
                    mAdapter.selectedIndex = i
                    mTvUpdate?.visibility = View.VISIBLE
                    mTvUpdate?.setOnClickListener {
                        startEditBankAccountActivity(mAdapter.data[i])
                    }
                }
            }
        }

        initData()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume is how an account added or edited in an editor screen shows up
        // in its slot.
        getAccountList()
    }

    private fun initData() {
        mCouponsBean = intent?.getParcelableExtra("bean")

        mTvMoney?.text = mCouponsBean?.couponPrice
        mAdapter.setList(
            mutableListOf(
                AccountBean(type = "0"),
                AccountBean(type = "1")
            )
        )
    }

    private fun onSubmit() {
        // Reads the slot at selectedIndex (null when none is chosen); an empty placeholder has no
        // guid and is stopped by the check below without a message.
        val bean = mAdapter.data.getOrNull(mAdapter.selectedIndex)
        if (bean == null) {
            showCenterToast("请选择提现的账户")
            return
        }
        val guid = bean.guid
        // A missing account guid, coupon type or coupon guid ends the submit without any toast.
        if (guid.isNullOrEmpty()) {
            return
        }
        val type = mCouponsBean?.type
        if (type.isNullOrEmpty()) {
            return
        }
        val couponGuid = mCouponsBean?.guid
        if (couponGuid.isNullOrEmpty()) {
            return
        }
        createWithdrawal(guid, type, couponGuid)
    }

    private fun getAccountList() {
        AccountModule.getAccountList(this)
            ?.subscribe(object :
                CommonSubscriber<BaseResponse<List<AccountBean>>>(this, false, false) {
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<List<AccountBean>>?) {
                    val body = t?.data
                    if (!body.isNullOrEmpty()) {
                        // Each bean overwrites the slot for its type. With two beans of the same
                        // type the later one wins, and beans of any other type are ignored. A null
                        // or empty list leaves the placeholders untouched and skips the redraw.
                        for (bean in body) {
                            if (bean.type == "0") {
                                mAdapter.data[0] = bean
                            } else if (bean.type == "1") {
                                mAdapter.data[1] = bean
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    private fun createWithdrawal(cashGuid: String, type: String, userCouponGuid: String) {
        OrderModule.createWithdrawalOrder(this, cashGuid, type, userCouponGuid)
            ?.subscribe(object :
                CommonSubscriber<BaseResponse<Any>>(this, true, false) {
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<Any>?) {
                    // On success the result screen opens, a RefreshCouponsEvent is posted on the
                    // default EventBus, and this screen closes. On error only the message is
                    // shown, and the selection stays as it was.
                    this@WithdrawalActivity.startSubmitWithdrawalSuccussActivity()
                    EventBus.getDefault().post(RefreshCouponsEvent())
                    finish()
                }

            })
    }

}
