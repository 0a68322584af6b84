package com.zalvono.sylibx.login.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel

/**
 * Second step of the sign-in screen for servers that sign in without the browser: account and
 * password, then sign in at the address of the first step.
 */
class LoginDsm6Fragment : Fragment() {
    private val viewModel: BaseLoginViewModel by activityViewModels()
    private var progressBar: View? = null

    private val processingCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            progressBar?.visibility = if (viewModel.isProcessing.get() == true) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_dsm6, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val account = view.findViewById<EditText>(R.id.account_input)
        val password = view.findViewById<EditText>(R.id.password_input)
        progressBar = view.findViewById(R.id.progress_bar)
        account.setText(viewModel.account.get())
        viewModel.isProcessing.addOnPropertyChangedCallback(processingCallback)
        view.findViewById<View>(R.id.login).setOnClickListener {
            viewModel.account.set(account.text.toString())
            viewModel.password.set(password.text.toString())
            val error = viewModel.validateAccountAndGetMessage()
            viewModel.errorMessage.set(error ?: "")
            if (error != null) {
                account.error = error
            } else {
                viewModel.startLogin()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.isProcessing.removeOnPropertyChangedCallback(processingCallback)
        progressBar = null
    }
}
