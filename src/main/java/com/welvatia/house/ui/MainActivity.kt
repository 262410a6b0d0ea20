/*
 * Hosts the app's four bottom tabs and swaps one fragment at a time into the fl_main container.
 * Every tab change goes through setFragmentSelect, which stores the index, checks the matching
 * radio button and replaces the fragment. The index comes from three places: the saved
 * "tab_position", the "SHOW_INDEX" intent extra (on launch and in onNewIntent), or a tab click. A
 * user state event re-runs it so tab 2 can switch between its two fragments. The activity also
 * opens a publish screen and shows a first-launch tip for five seconds.
 */
package com.welvatia.house.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bratevo.common.data.UserDao
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.LogUtils
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.ui.follow.FollowFragment
import com.welvatia.house.ui.home.HomeFragment
import com.welvatia.house.ui.look.LookFragment
import com.welvatia.house.ui.look.SeeHouseBySaleFragment
import com.welvatia.house.ui.mine.MineFragment
import com.welvatia.house.util.ShanYanUtil
import com.welvatia.house.util.replaceFragment
import com.welvatia.house.util.startHelpFindHouseActivity
import com.welvatia.house.weight.ManualRadioGroup
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {

    /**
     * 对应RadioGroup中的id
     */
    private var mRbtnHome: RadioButton? = null
    private var mRbtnFollow: RadioButton? = null
    private var mRbtnLook: RadioButton? = null
    private var mRbtnMine: RadioButton? = null
    private var mMainGroup: ManualRadioGroup? = null
    var mTvTips: TextView? = null
    /**
     * Each tab's fragment is created once with the activity and reused, so returning to a tab
     * passes the same instance to replaceFragment.
     */
    private val mHomeFragment: HomeFragment = HomeFragment()
    private val mFollowFragment: FollowFragment = FollowFragment()
    private val mSeeHouseBySaleFragment: SeeHouseBySaleFragment = SeeHouseBySaleFragment()
    private val mMineFragment: MineFragment = MineFragment()
    private val mLookFragment: LookFragment = LookFragment()

    /**
     * Holds the tab index from 0 to 3. It is written only by setFragmentSelect and is saved on
     * rotation under "tab_position".
     */
    private var mIndex = 0

    override val layoutId = R.layout.activity_main

    override val darkMode = true

    override val useEventBus = true

    override fun initView() {
        mRbtnHome = this.findViewById(R.id.rb_home)
        mRbtnFollow = this.findViewById(R.id.rb_follow)
        mRbtnLook = this.findViewById(R.id.rb_look)
        mRbtnMine = this.findViewById(R.id.rb_mine)
        mMainGroup = this.findViewById(R.id.rg_main)
        mTvTips = this.findViewById(R.id.tv_tips)

        val mIvPublish = findViewById<ImageView>(R.id.iv_publish)

        // A restored index wins over the launch intent. For example, if tab 3 was saved before
        // recreation, any "SHOW_INDEX" extra is ignored.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState!!.getInt("tab_position", 0)
        } else mIndex = intent.getIntExtra("SHOW_INDEX", 0)

        setFragmentSelect(mIndex)

        mMainGroup?.setOnChildRadioButtonClickedListener(mRadioButtonClickedListener)
        // The action runs only after the login check succeeds. Sale users get nothing on tap; for
        // everyone else the first-launch tip is hidden once the screen is opened.
        mIvPublish.setOnClickListener {
            UserProfileData.judgeUserIsLogged(this) {
                if (!UserProfileData.isSaleSelf()) {
                    startHelpFindHouseActivity()
                    mTvTips?.visibility = View.GONE
                }
            }
        }

        ShanYanUtil.readyOneKeyLogin(this)

        showTips()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.e("newintent")
        // An intent without "SHOW_INDEX" selects the tab already shown again.
        mIndex = intent!!.getIntExtra("SHOW_INDEX", mIndex)
        setFragmentSelect(mIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tab_position", mIndex)
    }

    /**
     * The result is passed on to every fragment currently attached to the manager, whatever
     * request it belongs to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager?.fragments != null && supportFragmentManager?.fragments?.size!! > 0) {
            val fragments = supportFragmentManager.fragments
            fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun showTips() {
        // The flag is cleared as soon as the tip is shown, so later calls take the branch that
        // hides it.
        if (UserDao.isFirstIn) {
            mTvTips?.visibility = View.VISIBLE
            UserDao.isFirstIn = false
            countDown()
        } else {
            mTvTips?.visibility = View.GONE
        }
    }

    /**
     * Only clicks that change the selection switch fragments. Tapping the tab that is already
     * checked does nothing.
     */
    private val mRadioButtonClickedListener = object : ManualRadioGroup.OnChildRadioButtonClickedListener {

        override fun onRadioButtonCheckedClicked(clickedRadioButton: RadioButton?) {
        }

        override fun onRadioButtonClickedWhenCheckedNone(selectedRadioButton: RadioButton?) {
            changeFragmentSelect(selectedRadioButton)
        }

        override fun onRadioButtonDifferentFromCheckedClicked(
                clickedRadioButton: RadioButton?, oldCheckedRadioButton: RadioButton?) {
            changeFragmentSelect(clickedRadioButton)
        }
    }

    /**
     * A button whose id is not one of the four tabs, or a null button, leaves the current tab
     * unchanged.
     */
    private fun changeFragmentSelect(clickedRadioButton: RadioButton?) {
        when (clickedRadioButton?.id) {
            R.id.rb_home -> {
                setFragmentSelect(0)
            }
            R.id.rb_follow -> {
                setFragmentSelect(1)
            }
            R.id.rb_look -> {
                setFragmentSelect(2)
            }
            R.id.rb_mine -> {
                setFragmentSelect(3)
            }
        }
    }

    /**
     * The first let yields the fragment chosen for the index, or null. For an index outside 0 to
     * 3, mIndex is still stored, but no button is checked and no fragment is replaced.
     */
    private fun setFragmentSelect(index: Int) {
        this.mIndex = index
        let {
            when (index) {
                0 -> {
                    mRbtnHome?.isChecked = true
                    mHomeFragment
                }
                1 -> {
                    mRbtnFollow?.isChecked = true
                    mFollowFragment
                }
                2 -> {
                    // The role is read only for a logged-in user. A logged-out user, or any role
                    // other than "4", gets LookFragment on tab 2.
                    val roleGuid = if (UserProfileData.isLogin()) UserProfileData.getUserInfo()?.roleGuid else null
                    mRbtnLook?.isChecked = true
                    if (roleGuid == "4") mSeeHouseBySaleFragment else mLookFragment
                }
                3 -> {
                    mRbtnMine?.isChecked = true
                    mMineFragment
                }

                else -> null
            }
        }?.let {
            replaceFragment(R.id.fl_main, it, supportFragmentManager)
        }
    }

    /**
     * Five seconds with a one-second interval. Ticks are ignored, and only onFinish acts by hiding
     * the tip.
     */
    private val COUNT_TIME = 5 * 1000L
    private var countDownTimer: CountDownTimer? = null
    private fun countDown() {
        countDownTimer = object : CountDownTimer(COUNT_TIME, 1000) {
            override fun onFinish() {
                mTvTips?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from touching the tip view after the activity is gone.
        countDownTimer?.cancel()
    }

    /**
     * Going online or offline re-applies the current tab, so tab 2 re-checks the login role and
     * may switch fragments. Any other state is ignored.
     */
    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        when (event.state) {
            UserState.Online -> {
                setFragmentSelect(mIndex)
            }
            UserState.Offline -> setFragmentSelect(mIndex)
            else -> {
            }
        }
    }
}
