/*
 * Lets the user choose which days of the week a filter covers. It reads a list of weekday ordinals
 * from the launching intent and shows it with seven checkboxes and an "any day" switch. On finish
 * it writes the chosen ordinals back into the same intent as the result. Checkbox listeners copy
 * each tick into the Weekdays enum flags, and finish reads only those flags, so onCreate binds the
 * listeners before it applies the intent data. An empty list stands for "any day", both on the way
 * in and on the way out.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityWeekdayPickerBinding
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import java.io.Serializable

class WeekdayPickerActivity : SVSBaseActivity() {

    override val titleResId: Int = R.string.filter_week

    /**
     * The binding is inflated into the base activity's root and attached at once, so the first
     * access (from initOnClickListeners in onCreate) puts the layout on screen.
     */
    private val contentBinding by lazy {
        val viewGroup: ViewGroup = binding.root as ViewGroup
        ActivityWeekdayPickerBinding.inflate(layoutInflater, viewGroup, true)
    }

    /**
     * isChecked lives on the enum constants, so the selection is shared by every instance of this
     * screen; it is cleared whenever the intent data is applied.
     */
    enum class Weekdays(var isChecked: Boolean, val id: Int, @StringRes val stringId: Int) {
        SUNDAY(false, R.id.checkbox_sunday, R.string.event_filter_sunday),
        MONDAY(false, R.id.checkbox_monday, R.string.event_filter_monday),
        TUESDAY(false, R.id.checkbox_tuesday, R.string.event_filter_tuesday),
        WEDNESDAY(false, R.id.checkbox_wednesday, R.string.event_filter_wednesday),
        THURSDAY(false, R.id.checkbox_thursday, R.string.event_filter_thursday),
        FRIDAY(false, R.id.checkbox_friday, R.string.event_filter_friday),
        SATURDAY(false, R.id.checkbox_saturday, R.string.event_filter_saturday);

        companion object {
            /**
             * The lookup is delegated to Common.getEnum, with SUNDAY passed as the fallback
             * argument.
             */
            fun get(type: Int): Weekdays {
                return Common.getEnum(type, SUNDAY) as Weekdays
            }

            /**
             * Only the enum flags are cleared here; checkbox views keep whatever state they have.
             */
            fun reset() {
                values().forEach { it.isChecked = false }
            }
        }
    }

    /**
     * The list is rebuilt from the binding on every access. Each entry pairs a row layout, its
     * checkbox and its constant, here Monday to Friday.
     */
    private val weekdayList: List<Triple<ConstraintLayout, CheckBox, Weekdays>>
        get() = listOf(
            Triple(contentBinding.layoutWeekdayListMonday, contentBinding.checkboxMonday, Weekdays.MONDAY),
            Triple(contentBinding.layoutWeekdayListTuesday, contentBinding.checkboxTuesday, Weekdays.TUESDAY),
            Triple(contentBinding.layoutWeekdayListWednesday, contentBinding.checkboxWednesday, Weekdays.WEDNESDAY),
            Triple(contentBinding.layoutWeekdayListThursday, contentBinding.checkboxThursday, Weekdays.THURSDAY),
            Triple(contentBinding.layoutWeekdayListFriday, contentBinding.checkboxFriday, Weekdays.FRIDAY)
        )

    /**
     * Saturday and Sunday, used by the weekend shortcut and alongside the weekday rows.
     */
    private val weekendList: List<Triple<ConstraintLayout, CheckBox, Weekdays>>
        get() = listOf(
            Triple(contentBinding.layoutWeekdayListSaturday, contentBinding.checkboxSaturday, Weekdays.SATURDAY),
            Triple(contentBinding.layoutWeekdayListSunday, contentBinding.checkboxSunday, Weekdays.SUNDAY)
        )

    companion object {
        // The same key names the incoming list and the result extra.
        const val WEEKDAY_CHECKED = "weekday_checked"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOnClickListeners()
        updateDataFromFilterModel()
        updateWeekdayDesc()
    }

    private fun updateDataFromFilterModel() {
        // The extra is cast without a null check, so every caller must supply a list.
        val filterWeekdays = intent.getSerializableExtra(WEEKDAY_CHECKED) as List<*>
        if (filterWeekdays.isEmpty()) {
            contentBinding.switchAnyDay.isChecked = true
            Weekdays.reset()
        } else {
            // Reset runs before ticking so flags left over from an earlier screen do not leak in.
            // Ticking each box below fires its listener, which sets the matching enum flag.
            Weekdays.reset()
            contentBinding.switchAnyDay.isChecked = false
            filterWeekdays.map { Weekdays.get(it as Int).id }.forEach {
                findViewById<CheckBox>(it).isChecked = true
            }
        }
    }

    override fun finish() {
        // The launching intent is reused, so its other extras go back with the result.
        setResult(RESULT_OK, intent.apply {
            if (!contentBinding.switchAnyDay.isChecked) {
                putExtras(Bundle().apply {
                    // The ordinals come out in declaration order. For example, Friday and Monday
                    // ticked gives [1, 5].
                    putSerializable(WEEKDAY_CHECKED, Weekdays.values().filter { it.isChecked }.map { it.ordinal } as? Serializable)
                })
            } else {
                putExtras(Bundle().apply {
                    putSerializable(WEEKDAY_CHECKED, arrayListOf<Int>())
                })
            }
        })
        super.finish()
    }

    private fun makeAtLeastOneWeekdayChecked() {
        // While the switch is off, unticking the last box re-ticks Sunday. That tick fires
        // Sunday's listener, which sets its flag again.
        if (!contentBinding.switchAnyDay.isChecked && Weekdays.values().all { !it.isChecked }) {
            contentBinding.checkboxSunday.isChecked = true
        }
    }

    private fun initOnClickListeners() {
        with(contentBinding) {
            bindOnclickBehavior()
            bindCheckBehavior()
            layoutAnyDay.setOnClickListener {
                switchAnyDay.isChecked = !switchAnyDay.isChecked
            }
            switchAnyDay.setOnCheckedChangeListener { _, _ ->
                updateWeekdayDesc()
                makeAtLeastOneWeekdayChecked()
            }
            // The new set is ticked before the old one is cleared, so there is never a moment with
            // no box ticked. Such a moment would force Sunday on through
            // makeAtLeastOneWeekdayChecked.
            layoutWeekend.setOnClickListener {
                weekendList.forEach { it.second.isChecked = true }
                weekdayList.forEach { it.second.isChecked = false }
            }
            layoutWorkday.setOnClickListener {
                weekdayList.forEach { it.second.isChecked = true }
                weekendList.forEach { it.second.isChecked = false }
            }
        }
    }

    private fun bindOnclickBehavior() {
        (weekdayList + weekendList).forEach {
            val (layout, checkBox) = it
            // The whole row toggles its checkbox, which goes through the same check listener as a
            // direct tap.
            layout.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
        }
    }

    private fun bindCheckBehavior() {
        (weekdayList + weekendList).forEach {
            val (_, checkbox, weekdays) = it
            // Apart from reset, this listener is the only place that writes the enum flags.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                weekdays.isChecked = isChecked
                makeAtLeastOneWeekdayChecked()
            }
        }
    }

    private fun updateWeekdayDesc() {
        with(contentBinding) {
            // The day list and the weekend/workday shortcuts are shown only when "any day" is off.
            layoutWeekdayList.visibility = if (!switchAnyDay.isChecked) View.VISIBLE else View.GONE
            layoutWeekendWorkday.visibility = if (switchAnyDay.isChecked) View.GONE else View.VISIBLE
        }
    }

}
