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
        root: ViewGroup,
        attachToRoot: Boolean
    ): ItemCamAddInputHeaderBinding =
        ItemCamAddInputHeaderBinding.inflate(inflater, root, attachToRoot)

    fun onBind(viewModel: CameraAddActivateViewModel) {
        binding.cameraSetupRules.setContentClickable()
        binding.cameraSetupRules.text = TextUtils.concat(
            str(R.string.hint_enter_account_password, context),
            " ",
            SVSUiUtils.createClickableLink(str(R.string.setup_rules, context)) {
                showSetupRules()
            }
        )

        binding.cameraCount.text = synoStr(
            res = if (adapter.listItemCount == 1) {
                R.string.str_unactivated_camera_setting_singular
            } else {
                R.string.str_unactivated_camera_setting
            },
            context = context,
            adapter.listItemCount.toString()
        )

        binding.setupTitle.text = str(R.string.setup_account_password, context)

        binding.cameraAccount.apply {
            imeOptions = EditorInfo.IME_ACTION_NEXT
            // The listener is added after this setText, so the initial value sets no error state.
            // Errors first appear on an edit or an observed update.
            setText(viewModel.account)
            addTextChangedListener { input ->
                viewModel.account = input
                viewModel.accountError.let {
                    // A NONE result clears both the error flag and its hint.
                    this.isError = it != CamAddDefine.AccountRulesError.NONE
                    this.errorHint = when (it) {
                        CamAddDefine.AccountRulesError.NONE -> null
                        else -> str(it.errorHintRes, this@CameraAddActivateInputViewHolder.context)
                    }
                }
            }
        }

        binding.passwordStrength.visibility = View.VISIBLE
        binding.cameraPassword.apply {
            imeOptions = EditorInfo.IME_ACTION_NEXT
            // As with the account, the initial password fills the field without triggering the
            // strength or error update below.
            setText(viewModel.password)
            addTextChangedListener { input ->
                viewModel.password = input
                // Inside apply, `this` is the text field, so the holder's context is taken
                // explicitly.
                val holderContext = this@CameraAddActivateInputViewHolder.context
                this@CameraAddActivateInputViewHolder.binding.passwordStrength.text =
                    "${str(R.string.passwd_strength, holderContext)} : " +
                        if (CamAddDefine.PasswordStrength.get(viewModel.passwordStrength) ==
                            CamAddDefine.PasswordStrength.NONE
                        ) {
                            "-"
                        } else {
                            str(
                                CamAddDefine.PasswordStrength.get(
                                    viewModel.passwordStrength
                                ).stringRes, holderContext
                            )
                        }
                viewModel.passwordError.let {
                    this.isError = it != CamAddDefine.PasswordRulesError.NONE
                    this.errorHint =
                        if (it == CamAddDefine.PasswordRulesError.NONE) null else str(
                            it.errorHintRes,
                            holderContext
                        )
                }
            }
        }
        binding.confirmCameraPassword.apply {
            visibility = View.VISIBLE
            setText(viewModel.confirmPassword)
            addTextChangedListener { input ->
                viewModel.confirmPassword = input
            }
        }

        // Both observers require the holder's context to be a LifecycleOwner. The cast throws
        // otherwise. Their setText calls fire the text listeners added above, so pushed values
        // also update the view model and error hints.
        viewModel.observeAccount(context as LifecycleOwner) {
            binding.cameraAccount.setText(it)
        }
        viewModel.observePassword(context as LifecycleOwner) {
            binding.cameraPassword.setText(it)
        }
    }

    /**
     * The dialog lists every account and password rule, whatever the current input. OK has no
     * listener, so it only dismisses.
     */
    private fun showSetupRules() =
        AlertDialog.Builder(context)
            .setTitle(R.string.setup_rules)
            .setMessage(
                TextUtils.concat(
                    "${str(R.string.account, context)}：\n",
                    listOf(
                        CamAddDefine.AccountRulesError.INVALID_LENGTH.errorHintRes,
                        CamAddDefine.AccountRulesError.INVALID_CHAR.errorHintRes,
                        CamAddDefine.AccountRulesError.BLACKLISTED.errorHintRes
                    ).toBulletedList(context),
                    "\n${str(R.string.login_password, context)}：\n",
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
