/*
 * Displays a button that runs a timed countdown. The constructor reads the duration, the tick
 * interval, two background colours, two text colours and two texts from styled attributes, then
 * shows the normal style. start() runs a CountDownTimer: each tick switches to the countdown
 * colours and writes the remaining seconds into countDownText, and onFinish restores the normal
 * style and notifies the listener. isFinish is true until the first tick and again after
 * finishing. cancel() stops the ticks but does not restore the normal style or reset isFinish.
 */
package com.bratevo.common.weight

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import com.bratevo.common.R
import kotlin.math.roundToInt

class CountDownButton : AppCompatButton {
  private val millisinfuture: Long
  private val countdowninterva: Long
  private val normalColor: Int
  private val countDownColor: Int
  private val normalTextColor: Int
  private val countDownTextColor: Int
  private var finishListener: OnCountDownFinishListener? = null
  var isFinish: Boolean
    private set
  private var normalText: String
  private var countDownText: String
  private val countDownTimer: CountDownTimer
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    val array = context.theme
            .obtainStyledAttributes(attrs, R.styleable.CountDownButton, defStyleAttr, 0)
    // Attributes are read as Int and widened, so durations above Int range cannot be set from XML;
    // the default is 60 s with 1 s ticks.
    millisinfuture = array.getInt(R.styleable.CountDownButton_millisinfuture, 60000).toLong()
    countdowninterva = array.getInt(R.styleable.CountDownButton_countdowninterva, 1000).toLong()
    normalColor = array.getColor(R.styleable.CountDownButton_normalColor, Color.TRANSPARENT)
    countDownColor = array.getColor(R.styleable.CountDownButton_countDownColor, Color.TRANSPARENT)
    normalTextColor = array.getColor(R.styleable.CountDownButton_normalTextColor, Color.WHITE)
    countDownTextColor = array.getColor(R.styleable.CountDownButton_countDownTextColor, Color.WHITE)
    normalText = array.getString(R.styleable.CountDownButton_normalText) ?: resources.getString(R.string.regain)
    countDownText = array.getString(R.styleable.CountDownButton_countDownText) ?: resources.getString(R.string.countdown_text)
    array.recycle()
    // Starts true so callers see the button as idle before start() is called.
    isFinish = true
    gravity = Gravity.CENTER
    // Runs before countDownTimer is assigned, which is fine because normalStyle does not touch the
    // timer.
    normalStyle()
    countDownTimer = object : CountDownTimer(millisinfuture, countdowninterva) {
      override fun onTick(millisUntilFinished: Long) {
        // Set on every tick because CountDownTimer has no separate start callback.
        isFinish = false
        // countDownText must hold a format specifier for an integer. Example: 59990 ms left gives
        // 59.99, which rounds to 60, and minus 1 gives 59.
        text = String.format(countDownText, (millisUntilFinished.toDouble() / 1000).roundToInt()-1)
        // The colour fields hold colour values; the default is a transparent background.
        setBackgroundColor(countDownColor)
        setTextColor(countDownTextColor)
      }

      override fun onFinish() {
        // The flag is set before the listener runs, so the listener sees the finished state.
        // normalStyle runs after it, so any text the listener sets is overwritten.
        isFinish = true
        finishListener?.finish()
        normalStyle()
      }
    }
  }

  private fun normalStyle() {
    text = normalText
    setBackgroundColor(normalColor)
    setTextColor(normalTextColor)
  }

  fun cancel() {
    countDownTimer.cancel()
  }

  fun start() {
    countDownTimer.start()
  }

  fun setFinishListener(listener: OnCountDownFinishListener) {
    finishListener = listener
  }

  interface OnCountDownFinishListener {
    fun finish()
  }
}
