/*
 * Collects a server's address, account, password, model name and serial on one page and passes
 * them to the offline license-key step. The fragment fills the fields from a ProfileModel passed
 * in the intent, plus model and serial from DsInfoDataManager when it has data for that address.
 * One shared TextWatcher enables the next button only while all five fields are non-empty. goNext
 * reads the fragment's binding, so it must run after the fragment's view exists, and it sends the
 * model name normalized by refineModelName.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.text.HtmlCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentLicenseAddInfoBinding
import com.zalvono.dscam.models.DsInfoDataManager
import com.zalvono.dscam.models.ProfileModel
import com.zalvono.dscam.utils.SynoUtils

class LicenseOfflineInfoActivity : LicenseActivationBaseActivity() {

    /**
     * These values match the literal "model" and "serial" extra keys that goNext writes.
     */
    companion object {
        const val DS_MODEL = "model"
        const val DS_SERIAL = "serial"
    }

    /**
     * A single lazy instance, so createFragment and goNext work on the same fragment.
     */
    private val infoFragment: InfoFragment by lazy { InfoFragment() }

    class InfoFragment : LicenseActivationBaseActivity.PageFragment() {

        /**
         * Bound from requireView on first use, so it must not be touched before the view is
         * created.
         */
        val binding by lazy { FragmentLicenseAddInfoBinding.bind(requireView()) }

        override fun getLayoutId() = R.layout.fragment_license_add_info

        override fun getTitleId() = R.string.server_selection

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The watcher is attached before the prefill below, so the setText calls already run
            // afterTextChanged and can enable the next button.
            initTextWatcher()
            (activity as? LicenseOfflineInfoActivity)?.let { licenseActivity ->
                licenseActivity.setActionBtnVisibility(0)

                // Same "profiles" key that goNext uses when it forwards the credentials.
                licenseActivity.intent.extras?.getSerializable("profiles")?.also {
                    val profileModel = it as ProfileModel
                    binding.address.setText(profileModel.address)
                    binding.account.setText(profileModel.account)
                    binding.password.setText(profileModel.passwd)

                    // Update DsData
                    if (DsInfoDataManager.getInstance()
                            .getByAddress(profileModel.address)
                            ?.also { dsData ->
                                binding.model.setText(dsData.model)
                                binding.serial.setText(dsData.serial)
                            } == null
                    ) {
                        // Reached only when no stored data matches the address, which leaves model
                        // and serial empty for the user.
                        binding.address.requestFocus()
                    }
                } ?: binding.address.requestFocus()
            }

            binding.model.setTitle(getString(R.string.model_name) + " (" +
                    getString(R.string.str_case_sensitive) + ")")
            binding.info.text = HtmlCompat.fromHtml(getString(R.string.nas_info_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        private val textWatcher by lazy { createTextWatcher() }

        private fun createTextWatcher() = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // If any of the five fields is empty, this is true and the next button is
                // disabled.
                val requireTextIsEdited: Boolean = binding.run {
                    arrayOf(address, account, password, model, serial).any {
                        it.isEmpty()
                    }
                }
                (activity as? LicenseOfflineInfoActivity)?.setNextBtnEnabled(!requireTextIsEdited)
            }
        }

        private fun initTextWatcher() {
            binding.run {
                address.addTextChangedListener(textWatcher)
                account.addTextChangedListener(textWatcher)
                password.addTextChangedListener(textWatcher)
                model.addTextChangedListener(textWatcher)
                serial.addTextChangedListener(textWatcher)
            }

            (activity as? LicenseOfflineInfoActivity)?.setNextBtnEnabled(false)
        }

        val modelRefined: String
            get() = refineModelName(binding.model.text.toString())

        /**
         * Example: "rs1221rp+" gives prefix "RS", then the remainder "1221rp+" becomes "1221RP+",
         * so the result is "RS1221RP+". The multi-letter rules run before the single-letter ones,
         * and letters with no rule keep their case.
         */
        private fun refineModelName(modelName: String): String {
            val l = listOf(
                "[Rr][Pp]".toRegex() to "RP",
                "[Ii][Ii]".toRegex() to "II",
                "[Xx][Ss]".toRegex() to "xs",
                "[Ss][Ee]".toRegex() to "se",
                "[Pp][Ll][Aa][Yy]".toRegex() to "play",
                "[Ss][Ll][Ii][Mm]".toRegex() to "slim",
                "[Aa][Ii][Rr]".toRegex() to "air",
                "[Jj]".toRegex() to "j",
                "[Dd]".toRegex() to "D",
                "[Gg]".toRegex() to "g",
                "[Ee]".toRegex() to "e"
            )

            // The name is split once at its first digit, and the leading letters become the
            // prefix. For "ds920+" the prefix is "DS"; a name that starts with a digit gives an
            // empty prefix.
            val prefix = modelName.split("[0-9]".toRegex(), 2).let {
                if (it.isEmpty()) {
                    ""
                } else {
                    // Keep the "ioSafe" brand capitalization
                    if (it[0].lowercase().contains("iosafe")) {
                        "ioSafe"
                    } else {
                        it[0].uppercase()
                    }
                }
            }

            // Drops the characters the prefix replaces, so the rules below only rewrite the part
            // from the first digit on.
            var modelString = modelName.substring(prefix.length)
            for (i in l.indices) {
                modelString = l[i].first.replace(modelString, l[i].second)
            }

            return prefix + modelString
        }
    }

    public override fun goNext() {
        val extraCredential = Intent(this, LicenseKeyOfflineActivity::class.java).apply {
            putExtra("activateMode", activateMode)
            val bundle = Bundle()
            val profileModel = ProfileModel()
            profileModel.address = infoFragment.binding.address.text.toString()
            profileModel.account = infoFragment.binding.account.text.toString()
            profileModel.passwd = infoFragment.binding.password.text.toString()
            bundle.putSerializable("profiles", profileModel)
            putExtras(bundle)
            // Only the model is normalized; the serial is sent exactly as typed.
            putExtra("model", infoFragment.modelRefined)
            putExtra("serial", infoFragment.binding.serial.text.toString())
        }
        SynoUtils.startActivityWithFlag(tagName, this, extraCredential)
    }

    override fun createFragment(): InfoFragment {
        return infoFragment
    }
}
