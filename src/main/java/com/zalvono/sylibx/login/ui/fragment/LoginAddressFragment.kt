package com.zalvono.sylibx.login.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.login.ui.constant.ILoginUiConstant
import com.zalvono.sylibx.login.ui.databinding.FragmentLoginAddressBinding
import com.zalvono.sylibx.login.ui.util.UiConstantHelper
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel

/**
 * First step of the sign-in screen: the server's address and HTTPS. Next checks the address and
 * asks the server how it signs in (in the browser, or with account and password on the next step).
 */
class LoginAddressFragment : Fragment() {
    private val viewModel: BaseLoginViewModel by activityViewModels()
    private lateinit var binding: FragmentLoginAddressBinding

    private val processingCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            binding.progressBar.visibility = if (viewModel.isProcessing.get() == true) View.VISIBLE else View.GONE
        }
    }

    // An address set from outside (the LAN search's pick) shows in the field.
    private val addressCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            binding.addressInput.setText(viewModel.address.get())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginAddressBinding.inflate(inflater, container, false)
        @Suppress("DEPRECATION")
        arguments?.getParcelable<ILoginUiConstant>(BaseLoginActivity.ARG_UI_CONSTANT)?.let {
            UiConstantHelper.attach(it, binding)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.addressInput.setText(viewModel.address.get())
        binding.httpsSwitch.isChecked = viewModel.isHttps.get() ?: true
        binding.httpsSwitch.visibility = if (viewModel.isSupportHttp.get() == true) View.VISIBLE else View.GONE
        binding.guestSwitch.isChecked = viewModel.isGuest.get() == true
        binding.guestSwitch.visibility = if (viewModel.isSupportGuest.get() == true) View.VISIBLE else View.GONE
        viewModel.isProcessing.addOnPropertyChangedCallback(processingCallback)
        viewModel.address.addOnPropertyChangedCallback(addressCallback)
        binding.next.setOnClickListener {
            viewModel.address.set(binding.addressInput.text.toString())
            viewModel.isHttps.set(binding.httpsSwitch.isChecked)
            viewModel.isGuest.set(binding.guestSwitch.isChecked)
            val error = viewModel.validateAddressAndGetMessage()
            viewModel.errorMessage.set(error ?: "")
            if (error != null) {
                binding.addressInput.error = error
            } else {
                viewModel.startCheckSupportWebLogin()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.isProcessing.removeOnPropertyChangedCallback(processingCallback)
        viewModel.address.removeOnPropertyChangedCallback(addressCallback)
    }
}
