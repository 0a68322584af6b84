/*
 * Binds the header row of the camera activation list. The row shows the number of unactivated
 * cameras, a hint with a tappable link that opens a dialog of account and password rules, and
 * three input fields tied to a CameraAddActivateViewModel. Each edit writes its text into the view
 * model, then reads back the error or strength result to set the field's error flag and hint.
 * Values emitted through observeAccount and observePassword flow the other way, into the account
 * and password fields. For this reason, onBind needs a context that is a LifecycleOwner.
 */
package com.zalvono.dscam.cameraadd

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.ItemCamAddInputHeaderBinding
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.core.util.toBulletedList
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.setContentClickable

class CameraAddActivateInputViewHolder(
    adapter: SwipeListAdapter<CamAddModel, out CameraAddBaseViewHolder<*>>,
    itemView: View
) : CameraAddBaseViewHolder<ItemCamAddInputHeaderBinding>(adapter, itemView) {

    override fun inflateContent(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): ItemCamAddInputHeaderBinding =
        ItemCamAddInputHeaderBinding.inflate(inflater, root, attachToRoot)

    fun onBind(viewModel: CameraAddActivateViewModel) {
        binding.cameraSetupRules.setContentClickable()
        // The hint and the link are joined with TextUtils.concat so that the span from
        // createClickableLink is kept. Building the text as a plain String would drop that span.
        binding.cameraSetupRules.text = TextUtils.concat(
            R.string.hint_enter_account_password.str(context),
            " ",
            SVSUiUtils.createClickableLink(R.string.setup_rules.str(context)) {
                showSetupRules()
            }
        )

        // The singular string is chosen only when the adapter holds exactly one item. For 0 or 3
        // items the plural form is used, and the count is passed as the format argument, for
        // example "3".
        binding.cameraCount.text = (if (adapter.getListItemCount() == 1) {
                R.string.str_unactivated_camera_setting_singular
            } else {
                R.string.str_unactivated_camera_setting
            }).synoStr(
            context = context,
            adapter.getListItemCount().toString()
        )

        binding.setupTitle.text = R.string.setup_account_password.str(context)

        binding.cameraAccount.apply {
            imeOptions = EditorInfo.IME_ACTION_NEXT
            text = viewModel.account
            // The input is stored before getAccountError runs, so the check sees the new value.
            // NONE clears both the error flag and the hint. Any other result sets the flag and
            // shows that rule's hint text.
            addTextChangedListener { input ->
                viewModel.account = input
                viewModel.getAccountError().let {
                    this.isError = it != CamAddDefine.AccountRulesError.NONE
                    this.errorHint = when (it) {
                        CamAddDefine.AccountRulesError.NONE -> null
                        else -> it.errorHintRes.str(this@CameraAddActivateInputViewHolder.context)
                    }
                }
            }
        }

        binding.passwordStrength.visibility = View.VISIBLE
        binding.cameraPassword.apply {
            imeOptions = EditorInfo.IME_ACTION_NEXT
            text = viewModel.password
            addTextChangedListener { input ->
                viewModel.password = input
                val holderContext = this@CameraAddActivateInputViewHolder.context
                // The label is the strength title followed by " : ". Then comes "-" when the
                // strength maps to NONE, or otherwise that strength's own string. It reads
                // passwordStrength after the new password was assigned, so it matches the current
                // input.
                this@CameraAddActivateInputViewHolder.binding.passwordStrength.text =
                    "${R.string.passwd_strength.str(holderContext)} : " +
                        if (CamAddDefine.PasswordStrength.get(viewModel.passwordStrength) ==
                            CamAddDefine.PasswordStrength.NONE
                        ) {
                            "-"
                        } else {
                            
                                (CamAddDefine.PasswordStrength.get(
                                    viewModel.passwordStrength
                                ).stringRes).str(holderContext)
                        }
                // Same rule as the account field: NONE clears the error. Any other result shows
                // its hint, resolved with the holder's context.
                viewModel.getPasswordError().let {
                    this.isError = it != CamAddDefine.PasswordRulesError.NONE
                    this.errorHint =
                        if (it == CamAddDefine.PasswordRulesError.NONE) null else
                            it.errorHintRes.str(holderContext)
                }
            }
        }
        binding.confirmCameraPassword.apply {
            visibility = View.VISIBLE
            text = viewModel.confirmPassword
            // The confirm field only stores its text. No error or match check is shown for it
            // here.
            addTextChangedListener { input ->
                viewModel.confirmPassword = input
            }
        }

        // The cast assumes the holder's context is a LifecycleOwner. Any other context type throws
        // ClassCastException here.
        viewModel.observeAccount(context as LifecycleOwner) {
            binding.cameraAccount.text = it
        }
        viewModel.observePassword(context as LifecycleOwner) {
            binding.cameraPassword.text = it
        }
    }

    /**
     * The dialog lists the same errorHintRes values that the fields show as inline hints, so both
     * use the same wording. It has three account rules and five password rules, each set turned
     * into a bulleted list.
     */
    private fun showSetupRules() =
        AlertDialog.Builder(context)
            .setTitle(R.string.setup_rules)
            .setMessage(
                TextUtils.concat(
                    "${R.string.account.str(context)}：\n",
                    listOf(
                        CamAddDefine.AccountRulesError.INVALID_LENGTH.errorHintRes,
                        CamAddDefine.AccountRulesError.INVALID_CHAR.errorHintRes,
                        CamAddDefine.AccountRulesError.BLACKLISTED.errorHintRes
                    ).toBulletedList(context),
                    "\n${R.string.login_password.str(context)}：\n",
                    listOf(
                        CamAddDefine.PasswordRulesError.INVALID_CHAR.errorHintRes,
                        CamAddDefine.PasswordRulesError.SIMILAR_TO_ACCOUNT.errorHintRes,
                        CamAddDefine.PasswordRulesError.INVALID_LENGTH.errorHintRes,
                        CamAddDefine.PasswordRulesError.NON_ASCII.errorHintRes,
                        CamAddDefine.PasswordRulesError.TOO_WEAK.errorHintRes
                    ).toBulletedList(context)
                )
            )
            .setPositiveButton(R.string.str_ok, null)
            .show()

}
