/*
 * Shows every saved connection record in three lists: current (the active login first, then
 * records that have cookie data), history, and records of other services. The lists are filled in
 * onStart from the shared history store. Record taps either recover a session, open the login
 * screen or log out and delete the record. Subclasses plug in through abstract pre-removal hooks
 * that must call proceed or cancel. The view model's LiveData and isProcessing field drive the
 * progress dialog, OTP prompts, errors and navigation, and online status and hostname are polled
 * only while the activity is resumed.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylib.utilities.util.AvatarColorUtil
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.OtpInputDialogFragment
import com.zalvono.sylibx.login.ui.util.OtpUtil
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.databinding.ActivityAllConnectionSaBinding
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.ProgressDialogManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.FlowController
import com.zalvono.sylibx.switchaccount.core.manager.other.util.LogoutUtil
import com.zalvono.sylibx.switchaccount.core.manager.other.util.PackageUtil
import com.zalvono.sylibx.switchaccount.core.ui.adapter.AllConnectionAdapter
import com.zalvono.sylibx.switchaccount.core.ui.adapter.Category
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.AlertDialogUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.KeyboardUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.LoginErrorUtil
import com.zalvono.sylibx.switchaccount.core.ui.util.getCollapseAnimation
import com.zalvono.sylibx.switchaccount.core.ui.util.getExpandAnimation
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.OnlineStatusViewModel
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel
import com.zalvono.sylibx.sycertificatemanager.ui.DividerItemDecoration
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import com.zalvono.sylibx.ui.style.InsetsHelper

/**
 * Base screen for the connection lists; subclasses supply the view model and the two removal
 * hooks, and may override colours, badges, hostnames and the logout and login-failure callbacks.
 */
abstract class AbstractAllConnectionActivity : AppCompatActivity(), AllConnectionAdapter.Callbacks,
    OtpInputDialogFragment.OtpDialogCallBack {

    /**
     * Set in initProgressDialog during onCreate; reading it earlier throws, and onDestroy releases
     * it.
     */
    protected lateinit var mProgressDialogManager: ProgressDialogManager
    protected abstract val switchLoginViewModel: SwitchLoginViewModel

    /**
     * Kept for hostname and status caches and polling; only used when one of the two feature flags
     * below is true.
     */
    private val onlineStatusViewModel: OnlineStatusViewModel by viewModels()
    private var loginSuccessHandler: OnLoginSuccessHandler? = null
    /**
     * Holds the isProcessing listener so that onDestroy can detach exactly the instance that was
     * attached.
     */
    private var isProcessingCallback: Observable.OnPropertyChangedCallback? = null
    private lateinit var mCurrentConnectionsAdapter: AllConnectionAdapter
    private lateinit var mHistoryConnectionsAdapter: AllConnectionAdapter
    private lateinit var mOtherConnectionsAdapter: AllConnectionAdapter
    private lateinit var mShareHistoryManager: ShareHistoryManager
    private lateinit var binding: ActivityAllConnectionSaBinding

    /**
     * Computed once per activity instance on first read; gates hostname lookups and, together with
     * the next flag, the polling in onResume and onPause.
     */
    private val isSupportQueryHostname: Boolean by lazy {
        PackageUtil.isSupportAllConnectionQueryHostname(this)
    }

    private val isSupportOnlineStatus: Boolean by lazy {
        PackageUtil.isSupportAllConnectionOnlineStatus(this)
    }

    protected fun setOnLoginSuccessHandler(h: OnLoginSuccessHandler?) {
        this.loginSuccessHandler = h
    }

    open fun getRecordAvatarColor(record: HistoryRecord): Int {
        return AvatarColorUtil.getAvatarColor(record.account, this)
    }

    open fun getCurrentRecordColor(record: HistoryRecord): Int {
        return AvatarColorUtil.getAvatarColor(record.account, this)
    }

    /**
     * Reads only the view model's cache and never starts a lookup, so a record that has not been
     * polled yet gets null.
     */
    open fun getHostname(record: HistoryRecord): String? {
        return if (isSupportQueryHostname) {
            onlineStatusViewModel.getHostnameFromCache(record)
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that edge-to-edge is in place before the window content
        // is set up.
        InsetsHelper.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        mShareHistoryManager = ShareHistoryManager.getInstance(applicationContext)

        // The adapters are built before initView, which attaches them to the recycler views, and
        // only the current list receives the online-status flag.
        mCurrentConnectionsAdapter =
            AllConnectionAdapter(this, Category.Current, isSupportOnlineStatus)
        mHistoryConnectionsAdapter = AllConnectionAdapter(this, Category.History)
        mOtherConnectionsAdapter = AllConnectionAdapter(this, Category.Other)

        initProgressDialog()

        // The pair's second element is passed as the login data and its first as the auth value,
        // matching handle's parameter order; with no handler set, the result is dropped.
        switchLoginViewModel.authResult.observe(this) {
            it?.let {
                loginSuccessHandler?.handle(it.second, it.first)
            }
        }

        // Null values are skipped, so clearing the LiveData does not re-run the failure handling.
        switchLoginViewModel.loginException.observe(this) {
            it ?: return@observe
            onHandleLoginFail(it.exception, it.loginData)
        }

        switchLoginViewModel.otpException.observe(this) {
            it ?: return@observe
            OtpUtil.handleOtpError(this, it.exception, it.isSupportTrustDevice)
        }

        // Every result from the view model's logout is treated as the current record's logout
        // (isCurrent true); history records are logged out through LogoutUtil instead, and a null
        // login data is ignored.
        switchLoginViewModel.logoutResult.observe(this) {
            it.first?.let { d ->
                onHandleLogoutFinish(d, true, it.second)
            }
        }

        switchLoginViewModel.isCurrentLeaved.observe(this) {
            if (it == true) {
                doShowCurrentIsLeavedAlertDialog()
            }
        }

        // initView sets binding, so it must run before the insets call below reads binding.root.
        initView()
        InsetsHelper.applyWindowInsets(binding.root, InsetsHelper.Direction.ALL)

        if (isSupportOnlineStatus) {
            // Observed only when status is supported; only the current list is refreshed, because
            // only its wrappers carry a status.
            onlineStatusViewModel.recordWrapperUpdate.observe(this) {
                it ?: return@observe
                mCurrentConnectionsAdapter.notifyItemChangedByHistoryRecord(it.mHistoryRecord)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_all_connections, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity but still falls through to super; add_connection opens the
        // login screen with no prefilled data and consumes the event.
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.add_connection) {
            ActivityUtil.navigateToLoginActivity(
                this,
                null,
                switchLoginViewModel.activityCallBack.getLoginActivityClass()
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onOtpTextInput(input: String, isTrust: Boolean) {
        // Reuses the login data of the last OTP error, writing the code and trust choice into it
        // before retrying; with no pending OTP error, the input is dropped.
        val loginData =
            switchLoginViewModel.otpException.value?.loginData?.also { it.otpCode = input;it.isTrustDevice = isTrust }
                ?: return

        switchLoginViewModel.startLogin(loginData)
    }

    override fun onOtpCancel() {
        switchLoginViewModel.cancelLogin()
    }

    /**
     * Shows or hides the progress dialog following [SwitchLoginViewModel.isProcessing].
     */
    private fun initProgressDialog() {
        // The listener reads isProcessing itself and ignores the arguments; a null value counts as
        // not processing and hides the dialog.
        mProgressDialogManager = ProgressDialogManager(this)
        switchLoginViewModel.isProcessing
            .addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                    val isProgressing = switchLoginViewModel.isProcessing.get()
                    if (isProgressing == true) {
                        mProgressDialogManager.showProgressDialog()
                    } else {
                        mProgressDialogManager.hideProgressDialog()
                    }
                }
            }.also { isProcessingCallback = it })

        // Cancelling the dialog by the user also cancels the running login in the view model.
        mProgressDialogManager.setProgressDialogCancelListener {
            switchLoginViewModel.cancelLogin()
        }
    }

    open fun doShowCurrentIsLeavedAlertDialog() {
        ActivityUtil.showCurrentIsLeavedAlertDialog(
            this,
            switchLoginViewModel.activityCallBack.getLoginPortalActivityClass()
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the lists are rebuilt from the history store each time the
        // screen becomes visible again.
        initAllHistories()
    }

    override fun onResume() {
        super.onResume()
        // Polling is skipped entirely when neither hostname nor status is supported; otherwise it
        // runs on the current list's items until onPause stops it.
        if (!isSupportQueryHostname && !isSupportOnlineStatus) return
        onlineStatusViewModel.startPollOnlineStatus(mCurrentConnectionsAdapter.items)
    }

    override fun onPause() {
        super.onPause()
        if (!isSupportQueryHostname && !isSupportOnlineStatus) return
        onlineStatusViewModel.stopPollOnlineStatus()
    }

    /**
     * Pairs a start with an immediate stop, so no poll is left running after this call; it uses
     * the same feature gate as onResume.
     */
    protected fun checkOnlinStatusNow() {
        if (!isSupportQueryHostname && !isSupportOnlineStatus) return

        onlineStatusViewModel.startPollOnlineStatus(mCurrentConnectionsAdapter.items)
        onlineStatusViewModel.stopPollOnlineStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 32 with RESULT_OK is handled, and both the "login_data" and "sid_vo"
        // extras must be present before the success path runs.
        if (requestCode == 32 && resultCode == RESULT_OK && data != null) {
            val loginData =
                data.getParcelableExtra<LoginData>("login_data")
            val sid = data.getParcelableExtra<AuthVo>("sid_vo")
            if (loginData != null && sid != null) {
                switchLoginViewModel.onLoginSuccess(sid, loginData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener refers to this activity and its dialog manager; detaching it before release
        // keeps later isProcessing changes from reaching a released manager.
        isProcessingCallback?.let { switchLoginViewModel.isProcessing.removeOnPropertyChangedCallback(it) }
        mProgressDialogManager.release()
    }

    override fun onClickCurrent(historyRecord: HistoryRecord) {}

    override fun onClickHistoryLogin(historyRecord: HistoryRecord) {
        // Marks the hostname cache for refresh, so the next poll fetches it again for this record.
        if (isSupportQueryHostname) {
            onlineStatusViewModel.refreshHostnameCacheNextTime(historyRecord)
        }

        // A record that is not recoverable opens the login screen prefilled with its data; a
        // recoverable one shows progress and asks the view model to restore the session in place.
        if (!historyRecord.toLoginData().isRecoverable) {
            ActivityUtil.navigateToLoginActivity(
                this,
                historyRecord.toLoginData(),
                switchLoginViewModel.activityCallBack.getLoginActivityClass()
            )
        } else {
            mProgressDialogManager.showProgressDialog()
            switchLoginViewModel.recoverConnection(historyRecord.toLoginData())
        }
    }

    /**
     * Builds a record tagged with this package's service and reuses the history-click path, so a
     * retry after trusting a certificate follows the same recover-or-login choice.
     */
    private fun onReLogin(loginData: LoginData) {
        val synoService = LoginCommon.getSynoService(packageName)
        val historyRecord = HistoryRecord(loginData, synoService)
        onClickHistoryLogin(historyRecord)
    }

    override fun onClickHistoryMenuItem(menuItem: MenuItem, recordWrapper: HistoryRecordWrapper) {

    }

    override fun onClickCurrentRemove(historyRecord: HistoryRecord) {
        AlertDialogUtil.showConfirmRemoveRecordAlertDialog(this) { removeCurrent() }
    }

    /**
     * Does nothing unless there is a current login with a base URL and a stored history entry for
     * it.
     */
    private fun removeCurrent() {
        val loginData = switchLoginViewModel.currentLoginData ?: return
        loginData.baseUrl ?: return

        val currentHistory = mShareHistoryManager.getHistory(loginData)
        if (currentHistory == null) {
            return
        }

        // The dialog is shown before the subclass hook; the hook must call proceed or cancel, or
        // the dialog stays on screen.
        mProgressDialogManager.showLogoutProgressDialog()
        doTaskBeforeRemoveCurrent(currentHistory, object : FlowController {
            override fun proceed() {
                logoutCurrent(loginData)
            }

            override fun cancel() {
                mProgressDialogManager.hideLogoutProgressDialog()
            }
        })
    }

    private fun logoutCurrent(loginData: LoginData) {
        switchLoginViewModel.logout(
            loginData
        )
    }

    /**
     * @see .onLogoutSuccess
     * @see .onLogoutFinish
     */
    private fun onHandleLogoutFinish(
        loginData: LoginData,
        isCurrent: Boolean,
        isSuccess: Boolean
    ) {
        // The record is looked up again in the store, so a login data with no stored history ends
        // here after hiding the dialog, and no list changes.
        mProgressDialogManager.hideLogoutProgressDialog()
        val history = mShareHistoryManager.getHistory(loginData)
        if (history == null) return

        // Web login is inferred from the presence of noise on the stored record.
        val isUseWebLogin = history.noise != null

        if (isSuccess) {
            @Suppress("DEPRECATION")
            onLogoutSuccess(history, isUseWebLogin)
        }

        // Removal happens whether or not the logout succeeded; only the deprecated success
        // callback depends on isSuccess.
        removeRecord(history)
        if (isSupportQueryHostname) {
            onlineStatusViewModel.refreshHostnameCacheNextTime(history)
        }
        onLogoutFinish(history, isCurrent, isSuccess, isUseWebLogin)

        // After the current account is logged out, navigation always leaves this screen; for other
        // records, it leaves only when the store has no history left.
        if (isCurrent) {
            ActivityUtil.navigateWhenLogout(
                this,
                switchLoginViewModel.activityCallBack.getLoginPortalActivityClass()
            )
        } else {
            if (mShareHistoryManager.getAllHistory().isEmpty()) {
                ActivityUtil.navigateToLoginPortalActivity(
                    this,
                    switchLoginViewModel.activityCallBack.getLoginPortalActivityClass()
                )
            }
        }
    }

    /**
     * Called after the confirm dialog with the logout progress shown; implementations must end
     * with proceed to log out or cancel to hide the dialog.
     */
    abstract fun doTaskBeforeRemoveCurrent(record: HistoryRecord, flowController: FlowController)

    abstract fun doTaskBeforeRemoveHistory(record: HistoryRecord, flowController: FlowController)

    /**
     * Deprecated
     * Use [.onLogoutFinish] instead
     */
    @Deprecated(message = "Use onLogoutFinish(record, isCurrent, isSuccess, isUseWebLogin) instead")
    protected open fun onLogoutSuccess(record: HistoryRecord, isUseWebLogin: Boolean) {}

    /**
     * @param record       current record
     * @param isCurrent    is current record
     * @param isSuccess    is logout success
     * @param isUseWebLogin is use web login, true if record exist Noise
     * @see .onLogoutSuccess
     */
    protected open fun onLogoutFinish(
        record: HistoryRecord,
        isCurrent: Boolean,
        isSuccess: Boolean,
        isUseWebLogin: Boolean
    ) {
    }

    /**
     * Removal waits for the user's confirmation before any logout work starts.
     */
    override fun onClickHistoryRemove(historyRecord: HistoryRecord) {
        AlertDialogUtil.showConfirmRemoveRecordAlertDialog(this) {
            removeHistory(historyRecord)
        }
    }

    private fun removeHistory(record: HistoryRecord) {
        mProgressDialogManager.showLogoutProgressDialog()
        doTaskBeforeRemoveHistory(record, object : FlowController {
            override fun proceed() {
                logoutHistory(record)
            }

            override fun cancel() {
                mProgressDialogManager.hideLogoutProgressDialog()
            }
        })
    }

    /**
     * @link [LogoutUtil.doLogout]
     * @link [.onHandleLogoutFinish]
     */
    private fun logoutHistory(record: HistoryRecord) {
        // Without cookie data there is no session to end, so the finish path runs at once as a
        // failed logout, and the record is still removed.
        val cookieData =
            CookieManager.getInstance(applicationContext).getCookieData(record)
        if (cookieData == null) {
            onHandleLogoutFinish(record.toLoginData(), false, false)
            return
        }

        // The callback runs once LogoutUtil reports, using lifecycleScope, so the work is tied to
        // this activity's lifecycle.
        LogoutUtil.doLogout(
            record,
            cookieData,
            applicationContext,
            lifecycleScope
        ) { isSuccess ->
            onHandleLogoutFinish(
                record.toLoginData(),
                false,
                isSuccess
            )
        }

    }

    private fun removeRecord(historyRecord: HistoryRecord?) {
        if (historyRecord == null) return

        // The current and history adapters are checked in order; if neither holds the record, it
        // is removed from the other adapter without a check, and only the touched section's title
        // is updated.
        if (mCurrentConnectionsAdapter.contain(historyRecord)) {
            mCurrentConnectionsAdapter.remove(historyRecord)
            updateCurrentConnectionsTitle()
        } else if (mHistoryConnectionsAdapter.contain(historyRecord)) {
            mHistoryConnectionsAdapter.remove(historyRecord)
            updateHistoryConnectionsTitle()
        } else {
            mOtherConnectionsAdapter.remove(historyRecord)
            updateOtherConnectionsTitle()
        }

        // Cookie data and the stored history entry are deleted after the list update, so the
        // record disappears from every list on the next rebuild as well.
        CookieManager.getInstance(applicationContext).removeCookieData(historyRecord)
        mShareHistoryManager.deleteHistory(historyRecord)
    }

    private fun updateCurrentConnectionsTitle() {
        // An empty current list hides both its title and its recycler view.
        val hasCurrentConnections = mCurrentConnectionsAdapter.itemCount != 0
        binding.currentConnectionsTitle.visibility =
            if (hasCurrentConnections) View.VISIBLE else View.GONE
        binding.currentConnectionsRecyclerView.visibility =
            if (hasCurrentConnections) View.VISIBLE else View.GONE
    }

    private fun updateHistoryConnectionsTitle() {
        val hasHistoryConnections = mHistoryConnectionsAdapter.itemCount != 0
        binding.historyConnectionsTitle.visibility =
            if (hasHistoryConnections) View.VISIBLE else View.GONE
        binding.historyConnectionsRecyclerView.visibility =
            if (hasHistoryConnections) View.VISIBLE else View.GONE
    }

    private fun updateOtherConnectionsTitle() {
        val hasOtherConnections = mOtherConnectionsAdapter.itemCount != 0
        // Only the title's visibility follows the item count; the collapsible block is not hidden
        // here when the list empties.
        binding.otherConnectionTitle.visibility =
            if (hasOtherConnections) View.VISIBLE else View.GONE

        if (hasOtherConnections) {
            // When the other list is the only non-empty section, its block is opened and given the
            // collapse icon; otherwise the block keeps its present state.
            if (mCurrentConnectionsAdapter.itemCount == 0 && mHistoryConnectionsAdapter.itemCount == 0) {
                binding.otherConnectionsBlock.visibility = View.VISIBLE
                binding.otherConnectionTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_collapse,
                    0
                )
            }
        }
    }

    private fun initView() {
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_all_connection_sa)
        val contentView = window.decorView.rootView
        initToolbar()
        KeyboardUtil.hideKeyboard(contentView)
        // One decoration instance is shared by all three lists.
        val itemDecoration: RecyclerView.ItemDecoration = DividerItemDecoration(
            this,
            R.drawable.connection_divider
        )
        initCurrentConnectionsRecycleView(itemDecoration)
        initHistoryConnectionsRecycleView(itemDecoration)
        initOtherConnectionsRecyclerView(itemDecoration)
    }

    private fun initCurrentConnectionsRecycleView(itemDecoration: RecyclerView.ItemDecoration) {
        val recyclerView = binding.currentConnectionsRecyclerView
        recyclerView.adapter = mCurrentConnectionsAdapter
        recyclerView.addItemDecoration(itemDecoration)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        // Nested scrolling is turned off on each list, so the lists scroll with the page rather
        // than on their own.
        recyclerView.isNestedScrollingEnabled = false
        // Only this list drops its item animator; it is the one that gets notifyItemChanged calls
        // from status and badge updates, which then redraw with no animation.
        recyclerView.itemAnimator = null
    }

    private fun initHistoryConnectionsRecycleView(
        itemDecoration: RecyclerView.ItemDecoration
    ) {
        val recyclerView = binding.historyConnectionsRecyclerView
        recyclerView.adapter = mHistoryConnectionsAdapter
        recyclerView.addItemDecoration(itemDecoration)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun initOtherConnectionsRecyclerView(
        itemDecoration: RecyclerView.ItemDecoration
    ) {
        val recyclerView = binding.otherConnectionsRecyclerView
        recyclerView.adapter = mOtherConnectionsAdapter
        recyclerView.addItemDecoration(itemDecoration)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.isNestedScrollingEnabled = false

        binding.otherConnectionTitle.setOnClickListener {
            val block = binding.otherConnectionsBlock
            val text = binding.otherConnectionTitle
            // The icon and animation are both chosen from the block's visibility before the
            // animation starts: a visible block gets the expand icon and the collapse animation, a
            // hidden one the opposite.
            text.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (block.visibility == View.VISIBLE) R.drawable.ic_expand else R.drawable.ic_collapse,
                0
            )
            val animation = if (block.visibility == View.VISIBLE) {
                block.getCollapseAnimation()
            } else {
                block.getExpandAnimation()
            }
            block.startAnimation(animation)
        }
    }

    private fun initToolbar() {
        val toolbar = binding.toolbar
        // The back icon's tap arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        toolbar.setNavigationIcon(R.drawable.ic_back)
        setSupportActionBar(toolbar)
    }

    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        // The progress dialog from a recovery or login is hidden before the error is shown.
        mProgressDialogManager.hideProgressDialog()
        val cmClass =
            switchLoginViewModel.activityCallBack.getCertificateManageActivityClass()
        val loginActivityClass = switchLoginViewModel.activityCallBack.getLoginActivityClass()
        // A null login data or base URL passes a null host to the quick-connect check.
        val isQuickConnect = RelayUtil.isQuickConnectId(loginData?.baseUrl?.host)
        // The portal-port flag passed to showError is true only when the last check result code is
        // RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT.
        val isPortalPortInvalid = switchLoginViewModel.checkResultCode.value == BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT

        LoginErrorUtil.showError(
            this, exception, isQuickConnect,
            isPortalPortInvalid, true,
            object : AbstractCertificateUtil.CallBack {
                override fun trust() {
                    // Trusting the certificate retries through onReLogin; with null login data,
                    // nothing happens.
                    loginData?.also {
                        onReLogin(it)
                    }
                }

                override fun unTrust() {
                    onCertificateUnTrust()
                }
            },
            loginData,
            cmClass,
            loginActivityClass
        )
    }

    open fun onCertificateUnTrust() {

    }

    /**
     * Synchronized on the activity with updateAllBadgeNumber, so a badge pass never runs in the
     * middle of a rebuild.
     */
    @Synchronized
    internal fun initAllHistories() {
        // The records are sorted into fresh lists first and only then handed to the adapters, each
        // followed by its section's visibility update.
        val currentConnections: MutableList<HistoryRecordWrapper> = ArrayList()
        val historyConnections: MutableList<HistoryRecordWrapper> = ArrayList()
        val otherConnections: MutableList<HistoryRecordWrapper> = ArrayList()

        initConnections(
            mShareHistoryManager.getAllHistory(),
            currentConnections, historyConnections, otherConnections
        )

        mCurrentConnectionsAdapter.addAll(currentConnections)
        updateCurrentConnectionsTitle()

        mHistoryConnectionsAdapter.addAll(historyConnections)
        updateHistoryConnectionsTitle()

        mOtherConnectionsAdapter.addAll(otherConnections)
        updateOtherConnectionsTitle()
    }

    private fun initConnections(
        allRecords: List<HistoryRecord>,
        currentConnections: MutableList<HistoryRecordWrapper>,
        historyConnections: MutableList<HistoryRecordWrapper>,
        otherConnections: MutableList<HistoryRecordWrapper>
    ) {
        val cookieManager =
            CookieManager.getInstance(applicationContext)
        val isSupportSwitchAccount = PackageUtil.isSupportSwitchAccount(this)

        // The active login is matched to its stored record once, before the loop, and compared by
        // equality with each record.
        val currentHistory = mShareHistoryManager.getHistory(switchLoginViewModel.currentLoginData)

        // Example: with A the active login, B holding cookie data and C without cookies and of
        // another service while switch account is supported, current becomes [A, B] and other
        // becomes [C].
        for (r in allRecords) {
            if (currentHistory == r) {
                // The active record is always inserted at index 0 and is the only one flagged true
                // and given getCurrentRecordColor.
                currentConnections.add(
                    0,
                    HistoryRecordWrapper(
                        r, getRecordBadgeNumber(r),
                        true, getCurrentRecordColor(r),
                        getHostname(r), if (isSupportOnlineStatus) onlineStatusViewModel.getStatusFromCache(r) else null
                    )
                )
            } else if (cookieManager.getCookieData(r) != null) {
                currentConnections.add(
                    HistoryRecordWrapper(
                        r, getRecordBadgeNumber(r),
                        false, getRecordAvatarColor(r),
                        getHostname(r), if (isSupportOnlineStatus) onlineStatusViewModel.getStatusFromCache(r) else null
                    )
                )
            } else {
                // Records without cookies go to the other list only when switch account is
                // supported and their service differs from this package's; all others are history
                // entries.
                if (isSupportSwitchAccount && r.service != LoginCommon.getSynoService(packageName)) {
                    val colorDisable = ContextCompat.getColor(
                        applicationContext, R.color.avatarColorUnable
                    )
                    // Other-service entries get badge 0, the disabled colour, and no hostname or
                    // status.
                    otherConnections.add(
                        HistoryRecordWrapper(r, 0, false, colorDisable)
                    )
                } else {
                    // History entries get a hostname but never an online status.
                    historyConnections.add(
                        HistoryRecordWrapper(
                            r, getRecordBadgeNumber(r),
                            false, getRecordAvatarColor(r),
                            getHostname(r)
                        )
                    )
                }
            }
        }
    }

    /**
     * Default is no badge; subclasses override it, and both list building and updateAllBadgeNumber
     * call it for each record.
     */
    open fun getRecordBadgeNumber(record: HistoryRecord): Int {
        return 0
    }

    @Synchronized
    fun updateAllBadgeNumber() {
        for ((index, wrapper) in mCurrentConnectionsAdapter.items.withIndex()) {
            val newNumber = getRecordBadgeNumber(wrapper.mHistoryRecord)
            if (newNumber != wrapper.mBadgeNumber) {
                wrapper.mBadgeNumber = newNumber
                mCurrentConnectionsAdapter.notifyItemChanged(index)
            }
        }

        for ((index, wrapper) in mHistoryConnectionsAdapter.items.withIndex()) {
            val newNumber = getRecordBadgeNumber(wrapper.mHistoryRecord)
            if (newNumber != wrapper.mBadgeNumber) {
                wrapper.mBadgeNumber = newNumber
                mHistoryConnectionsAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Get the HistoryRecordWrapper from the ConnectionAdapter
     *
     * @param historyRecord record to be checked
     * @return HistoryRecordWrapper
     */
    fun getHistoryRecordWrapper(historyRecord: HistoryRecord): HistoryRecordWrapper? {
        for (item in mCurrentConnectionsAdapter.items) {
            if (item.mHistoryRecord == historyRecord) {
                return item
            }
        }

        for (item in mHistoryConnectionsAdapter.items) {
            if (item.mHistoryRecord == historyRecord) {
                return item
            }
        }

        for (item in mOtherConnectionsAdapter.items) {
            if (item.mHistoryRecord == historyRecord) {
                return item
            }
        }
        return null
    }

    /**
     * Receives the login data and auth value each time the view model posts an auth result;
     * registered through setOnLoginSuccessHandler.
     */
    fun interface OnLoginSuccessHandler {

        fun handle(loginData: LoginData, authVo: AuthVo)

    }

    /**
     * Public entry to the private re-login path, which runs the same recover-or-login choice as a
     * history tap.
     */
    fun testOnReLogin(loginData: LoginData) {
        onReLogin(loginData)
    }

    /**
     * Throws if called before onCreate has run initProgressDialog.
     */
    fun getProgressDialogManager(): ProgressDialogManager {
        return mProgressDialogManager
    }
}
