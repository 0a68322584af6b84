/*
 * Drives a sign-in and station-picker screen: the cloud account sign-in (optionally behind a
 * promote page), the list of stations to connect to, a re-authentication overlay, and progress and
 * error dialogs. Browser sign-in results arrive through activity result launchers and go to the
 * cloud view model. Station list, certificate, auth event and auth state updates arrive through
 * observers and redraw the list and page state. Both view models are scoped to the host activity.
 * The host activity may implement BSAuthUIEventListener, and a true return from most of its hooks
 * replaces this fragment's default handling.
 */
package com.zalvono.sylibx.beestation.auth.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.string.R as StringR
import com.zalvono.sylib.util.DeviceUtil
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.BSAuthOperationManager
import com.zalvono.sylibx.beestation.auth.BSAuthUIEventListener
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.api.cloud.BeeCloudHelper
import com.zalvono.sylibx.beestation.auth.api.cloud.BrowserManager
import com.zalvono.sylibx.beestation.auth.api.model.BeeCloudViewModel
import com.zalvono.sylibx.beestation.auth.api.model.BeeStationViewModel
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.databinding.LibBsauthFragmentStationBinding
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthStep
import com.zalvono.sylibx.beestation.auth.util.Utils
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import com.zalvono.sylibx.sycertificatemanager.util.CertificateUtil

/**
 * Must be created through newInstance so that the page type and title arguments exist;
 * onViewCreated falls back to Init and the default title when they are absent.
 */
class StationFragment: Fragment() {
    /**
     * Init shows the sign-in area; Promote is the promote page reached from tvStart; LoggedIn
     * follows a cloud login; ReAuth shows the re-authentication overlay and suspends list
     * refreshes in onResume.
     */
    enum class PageType {
        Init, Promote, LoggedIn, ReAuth;

        fun isInit() = this == Init
        fun isPromote() = this == Promote
        fun isLoggedIn() = this == LoggedIn
        fun isReAuth() = this == ReAuth
    }

    companion object {
        /**
         * The type is stored by enum name and read back with PageType.valueOf, so the stored
         * string must match a constant exactly. A null title makes the page use the select-device
         * string.
         */
        fun newInstance(type: PageType, title: String?): StationFragment {
            val instance = StationFragment()
            val args = Bundle()
            args.putString("type", type.toString())
            args.putString("title", title)
            instance.arguments = args
            return instance
        }
    }

    /**
     * Read from BSAuthManager on every access, so a configuration change there is seen on the next
     * use.
     */
    private val mConfiguration: BSAuthConfiguration
        get() = BSAuthManager.configuration

    private val mCloudHelper = BeeCloudHelper()
    /**
     * Null when the host activity does not implement the interface; every call site then falls
     * back to the fragment's own behaviour.
     */
    private val mBSAuthUIEventListener: BSAuthUIEventListener?
        get() = activity as? BSAuthUIEventListener

    private lateinit var mBinding: LibBsauthFragmentStationBinding
    private lateinit var mBeeCloudViewModel: BeeCloudViewModel
    /**
     * The type the page was opened with; CloudReAuthSuccess restores mCurrentPageType to it, and
     * resetPageStatus sets it back to Init.
     */
    private lateinit var mInitPageType : PageType
    /**
     * Also serves as a "view created" flag: it is first assigned in onViewCreated, and onResume
     * and onViewCreated check isInitialized to decide which of them loads the list.
     */
    private lateinit var mCurrentPageType : PageType
    private lateinit var mBeeStationViewModel: BeeStationViewModel
    private lateinit var mStationListAdapter: StationListAdapter
    private var mProgressDialog: AlertDialog? = null
    /**
     * Guards the one-time onPageReady and auto-login handling on the first station list emission;
     * resetPageStatus clears it so the next list after logout is treated as the first again.
     */
    private var mIsPageReady = false
    /**
     * Created once in the observer's onCreate and reused if the activity is re-created; it is
     * enabled only while the page is on Promote.
     */
    private var mBackPressedCallback: OnBackPressedCallback? = null

    // BeeCloud Signin
    private val mCloudLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.data ?: run {
            hideProgress()
            return@registerForActivityResult
        }
        // The returned URI is turned into a login request; the browser choice is saved with true
        // here, after a result, while launching saves it with false.
        val request = mCloudHelper.createLoginRequestFromAuthUri(mConfiguration.appType, data)
        this@StationFragment.context?.run { BrowserManager.saveSelectedBrowserDescriptor(this, true) }
        mBeeCloudViewModel.startBeeCloudLogin(request)
    }

    // BeeCloud ReAuth
    private val mCloudReAuthLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.data ?: run {
            hideProgress()
            return@registerForActivityResult
        }
        val request = mCloudHelper.createLoginRequestFromAuthUri(mConfiguration.appType, data)
        this@StationFragment.context?.run { BrowserManager.saveSelectedBrowserDescriptor(this, true) }
        mBeeCloudViewModel.resumeBeeCloudLogin(request)
    }

    // BeeCloud Manage Device
    private val mManageDeviceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.data
        val canNotFindBrowser = result.data?.getBooleanExtra("canNotFindBrowser", false) ?: false
        if (data == null) {
            val ctx = this@StationFragment.context
            hideProgress()
            if (canNotFindBrowser && ctx != null) {
                showNoBrowserFoundDialog(ctx)
            }
            return@registerForActivityResult
        }
        // IllegalArgumentException from parsing the returned URI is caught below and ends the flow
        // silently.
        try {
            // check sn is in correct region
            // if sn is not in correct region prompt user need to logout
            if (!mCloudHelper.isFtiSNCorrectRegion(mConfiguration.appType, data)) {
                // The logout event carries the other region, e.g. a CHINA configuration logs out
                // with LOGOUT(GLOBAL), so the listener or view model can move to that site.
                logoutWithConfirm(BSAuthEvent.BSLocalEvent.LOGOUT(when (mConfiguration.regionType) {
                    BSAuthConfiguration.RegionType.CHINA -> BSAuthConfiguration.RegionType.GLOBAL
                    BSAuthConfiguration.RegionType.GLOBAL -> BSAuthConfiguration.RegionType.CHINA
                }))
                return@registerForActivityResult
            }

            // check sn is on correct user
            // if sn is not on correct user prompt error
            val expectedUserId = mBeeCloudViewModel.userInfo?.id ?: return@registerForActivityResult
            if (!mCloudHelper.isFtiCorrectUser(mConfiguration.appType, data, expectedUserId)) {
                AlertDialog.Builder(requireContext(), R.style.LibBsAuthAlertDialogStyle)
                    .setMessage(R.string.lib_bsauth_error_open_device_link)
                    .setPositiveButton(StringR.string.str_ok, null)
                    .setCancelable(false)
                    .show()
            }
        } catch (error: IllegalArgumentException) {
            // invalid url returned from manage device page
            return@registerForActivityResult
        }
    }

    /**
     * Observes the host activity's lifecycle, not the fragment's, so onResume and onPause follow
     * the activity and the view models exist before the view is created.
     */
    private val mLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            activity?.run {
                // Activity-scoped providers give every fragment in the same activity the same view
                // model instances.
                mBeeCloudViewModel = ViewModelProvider(this)[BeeCloudViewModel::class.java]
                mBeeStationViewModel = ViewModelProvider(this)[BeeStationViewModel::class.java]
                BSAuthManager.load()

                // Starts disabled (false); updatePageStatus and the tvStart click enable it only
                // for Promote.
                val callback = requireNotNull(mBackPressedCallback ?: object : OnBackPressedCallback(false) {
                    override fun handleOnBackPressed() {
                        // Back is consumed only on Promote, returning to Init with the argument
                        // title or the default title; on other pages the callback is disabled, so
                        // back goes to the activity.
                        if (mCurrentPageType == PageType.Promote) {
                            mCurrentPageType = PageType.Init
                            updatePageStatus(
                                this@StationFragment.arguments?.getString("title", null)
                                    ?: this@StationFragment.getString(R.string.lib_bsauth_nav_title_select_device),
                                mCurrentPageType
                            )
                        }
                    }
                }.also {
                    mBackPressedCallback = it
                })
                // Bound to the activity lifecycle, and onDetach removes it as well.
                requireActivity().onBackPressedDispatcher.addCallback(this, callback)

                // Phones are locked to portrait; other device types keep their orientation.
                if (DeviceUtil.isMobile(this)) {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // the view is not created yet, onViewCreated does this work instead
            if (!this@StationFragment::mCurrentPageType.isInitialized) return
            // do not refresh list while reauth
            if (mCurrentPageType.isReAuth()) return

            // Operation tracking runs only between activity resume and pause.
            BSAuthOperationManager.start()
            loadStationList()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            BSAuthOperationManager.stop()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            hideProgress()
            super.onDestroy(owner)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with removal in onDetach, so the observer is added to each activity the fragment
        // attaches to and removed from it.
        activity?.lifecycle?.addObserver(mLifecycleObserver)
    }

    override fun onDetach() {
        super.onDetach()
        activity?.lifecycle?.removeObserver(mLifecycleObserver)
        mBackPressedCallback?.remove()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = LibBsauthFragmentStationBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unknown names make valueOf throw; only a missing argument defaults to Init.
        val pageType = arguments?.getString("type", null)?.run { PageType.valueOf(this) } ?: PageType.Init
        val pageTitle =  arguments?.getString("title", null) ?: getString(R.string.lib_bsauth_nav_title_select_device)
        // True only on the first view creation, because mCurrentPageType is assigned nowhere
        // earlier.
        val resumeSkipped = !this::mCurrentPageType.isInitialized
        mInitPageType = pageType
        mCurrentPageType  = pageType
        // The setup calls only wire views and listeners; updatePageStatus then sets visibility for
        // the starting page type.
        setupLogin()
        setupReAuth()
        setupStationEmpty()
        setupStationList()
        updatePageStatus(pageTitle,pageType)
        // If the activity was already resumed, its onResume returned early before the view
        // existed, so the same start-and-load work is done here; ReAuth pages skip it just as
        // onResume does.
        if (resumeSkipped && !pageType.isReAuth()
            && activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            BSAuthOperationManager.start()
            loadStationList()
        }


        // ViewModel Listener
        mBeeCloudViewModel.observeStationList(this) { stations ->
            mBinding.layoutStations.refresh.isRefreshing = false
            val currentStation = mBeeStationViewModel.beeStation
            updateStationList(stations, currentStation)
            if (!mIsPageReady) {
                mIsPageReady = true
                when {
                    mBSAuthUIEventListener?.onPageReady() == true -> {} // do nothing
                    mConfiguration.autoLogin
                            && stations != null && stations.size == 1 && currentStation == null -> {
                        switchStation(null, stations[0], false)
                    }
                }
            }
        }

        // A certificate problem stops the progress and asks the user; trusting retries the login
        // to the same network without the host's switch hook, keeping the current station as the
        // "from" station.
        mBeeStationViewModel.observeCertificateIssue(viewLifecycleOwner) { (stationNetwork, stationNetworkProblem) ->
            val ctx = activity ?: return@observeCertificateIssue

            hideProgress()
            CertificateUtil.handleCertificateError(
                stationNetworkProblem, ctx,
                object : AbstractCertificateUtil.CallBack {
                    override fun trust() {
                        switchStationDirectly(mBeeStationViewModel.beeStation, stationNetwork)
                    }

                    override fun unTrust() {
                        hideProgress()
                    }
                },
                LibBsAuthShowCertificateActivity::class.java
            )
        }

        // Every branch ends in the shared hideProgress below except LOGIN, which returns early so
        // the progress shown by switchStationDirectly stays up, and the user mismatch in
        // LOGINById.
        BSAuthManager.observeEvent(this) {
            when (it) {
                is BSAuthEvent.BSLocalEvent.LOGOUT -> {
                    resetPageStatus()
                    cancelLogin()
                }

                is BSAuthEvent.BSLocalEvent.CANCEL -> {
                    // Only the station being authenticated or switched to is passed, so
                    // cancelLogin logs it out only if it has already become the current station.
                    cancelLogin(when (it.step) {
                        is BSAuthStep.BSMAuth -> it.step.station
                        is BSAuthStep.BSMSwitch -> it.step.next
                        else -> null
                    })
                }

                is BSAuthEvent.BSLocalEvent.LOGIN -> {
                    switchStationDirectly(it.current, it.next)
                    return@observeEvent
                }

                is BSAuthEvent.BSLocalEvent.LOGINById -> {
                    // Any pending station login is cancelled before the redirect is handled.
                    cancelLogin()

                    val redirectStation = BeeStation.createStation(it.stationId, it.stationName)
                    val station = mBeeStationViewModel.beeStation
                    // A link to the current station is reported as handled without logging in
                    // again.
                    if (redirectStation.id == station?.id) {
                        mBSAuthUIEventListener?.onHandleRedirected(station)
                    } else {
                        // check url user is correct
                        val stUser = it.userId
                        val stRegion = it.region
                        // Checks run in order: region, then user, then a lookup in the station
                        // list. An empty region or user id skips that check.
                        if (!stRegion.isNullOrEmpty() && stRegion != BSAuthManager.configuration.regionType.id) {
                            // Region does not match
                            val stationRegionName = when (BSAuthConfiguration.RegionType.getRegionTypeFromId(stRegion)) {
                                BSAuthConfiguration.RegionType.GLOBAL -> getString(R.string.lib_bsauth_global_site_title)
                                BSAuthConfiguration.RegionType.CHINA -> getString(R.string.lib_bsauth_china_site_title)
                            }
                            val errMsg = getString(R.string.lib_bsauth_error_login_different_region, stationRegionName)
                            mBSAuthUIEventListener?.onHandleSwitchFail(redirectStation, errMsg)
                        } else if (!stUser.isNullOrEmpty() && stUser != mBeeCloudViewModel.userInfo?.id) {
                            val errMsg = getString(R.string.lib_bsauth_error_open_device_link)
                            mBSAuthUIEventListener?.onHandleSwitchFail(redirectStation, errMsg)
                            hideProgress()
                            return@observeEvent
                        } else {
                            // do login process
                            mBeeCloudViewModel.getStationByList(it.stationId) {
                                if (it != null) {
                                    switchStation(station, it, true)
                                } else {
                                    val errMsg = if (redirectStation.name.isNullOrEmpty()) {
                                        getString(R.string.lib_bsauth_error_open_device_link)
                                    } else {
                                        getString(R.string.lib_bsauth_error_device_not_found, redirectStation.name)
                                    }
                                    mBSAuthUIEventListener?.onHandleSwitchFail(redirectStation, errMsg)
                                }
                            }
                        }
                    }
                }

                is BSAuthEvent.BSLocalEvent.CloudLoginSuccess -> {
                    // Leaving Promote after login also disables the back callback; ReAuth and
                    // LoggedIn keep their type.
                    when (mCurrentPageType) {
                        PageType.Promote -> {
                            mCurrentPageType = PageType.LoggedIn
                            mBackPressedCallback?.isEnabled = false
                        }
                        PageType.Init -> {
                            mCurrentPageType = PageType.LoggedIn
                        }
                        else -> {} // do nothing
                    }
                }

                is BSAuthEvent.BSLocalEvent.CloudReAuth -> {
                    // While ReAuth is current, onResume does not reload the list.
                    mCurrentPageType = PageType.ReAuth
                    mBinding.layoutReauth.root.visibility = View.VISIBLE
                }

                is BSAuthEvent.BSLocalEvent.CloudReAuthSuccess -> {
                    // Returns to the type the page was opened with and reloads the list that
                    // onResume skipped.
                    mCurrentPageType = mInitPageType
                    mBinding.layoutReauth.root.visibility = View.GONE
                    loadStationList()
                }

                is BSAuthEvent.BSLocalEvent.RefreshStationList -> {
                    loadStationList()
                }
                else -> {}
            }

            hideProgress()
        }

        // The station layout is visible only while a cloud auth state exists.
        BSAuthManager.observeCloudAuthState(this) {
            hideProgress()
            mBinding.layoutStations.root.visibility = if (it != null) View.VISIBLE else View.GONE
        }

        // Each station auth change redraws the list so the new current station is shown apart from
        // the others; the host may keep the progress up by returning true.
        BSAuthManager.observeStationAuthState(this) {
            updateStationList(mBeeCloudViewModel.stationList, it?.beeStation)

            if (mBSAuthUIEventListener?.onHandleSwitchSuccess(it) == true) {
                // do nothing
            } else {
                hideProgress()
            }
        }

        BSAuthManager.observeStationOperationChanged(this) {
            updateStationList(mBeeCloudViewModel.stationList, mBeeStationViewModel.beeStation)
        }

        // Reloads through the view model directly, so the refresh spinner is not turned on.
        BSAuthManager.observeStationOperationFinished(this) {
            mBeeCloudViewModel.loadStationList()
        }
    }

    /**
     * Without a context nothing is wired, and the click handlers keep this context for launching
     * the browser.
     */
    private fun setupLogin() {
        val ctx = this@StationFragment.context ?: return

        // Promote Logo
        mBinding.appLogo.setImageResource(mConfiguration.appIcon)

        // Promote App Name
        if (mConfiguration.appNameImage != 0) {
            mBinding.appName.visibility = View.GONE
            mBinding.appNameImage.setImageResource(mConfiguration.appNameImage)
            mBinding.appNameImage.visibility = View.VISIBLE
        } else {
            mBinding.appName.visibility = View.VISIBLE
            mBinding.appNameImage.visibility = View.GONE
            mBinding.appName.text = mConfiguration.appName
        }

        // Promote Image
        mBinding.appPromoteLogo.setImageResource(mConfiguration.promoteIcon)
        mBinding.appPromoteDescription.setText(mConfiguration.promoteDescription)

        // App Sign Up
        mBinding.layoutSignup.visibility = if (mConfiguration.showCreateAccount) View.VISIBLE else View.GONE
        // Ignored while a progress is showing, as are the other action clicks that check
        // isProgress.
        mBinding.tvSignup.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            launchManageAccount()
        }

        // BeeStation Signin
        mBinding.tvSignin.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            // Progress is shown before setupBeeCloudLogin, and its callback builds the auth
            // intent. With no activity to open that intent, ActivityNotFoundException shows the
            // no-browser dialog and clears the progress.
            showProgress(BSAuthStep.CloudAuth)
            mBeeCloudViewModel.setupBeeCloudLogin {
                try {
                    BrowserManager.setupWebViewBrowserConfig(this@StationFragment.getString(R.string.lib_bsauth_browser_signin_title))
                    mCloudLoginLauncher.launch(mCloudHelper.getAuthIntent(ctx, it))
                    BrowserManager.saveSelectedBrowserDescriptor(ctx, false)
                } catch (e: ActivityNotFoundException) {
                    showNoBrowserFoundDialog(ctx)
                    hideProgress()
                }
            }
        }
        // Setting
        mBinding.appSetting.setOnClickListener { mBSAuthUIEventListener?.onHandleSetting() }

        // App Promote
        mBinding.tvStart.setOnClickListener {
            // Shows the promote page and the sign-in button, and enables back so it can return to
            // Init.
            mCurrentPageType = PageType.Promote
            mBackPressedCallback?.isEnabled = true
            mBinding.tvStart.visibility = View.GONE
            mBinding.tvSignin.visibility = View.VISIBLE
            mBinding.appLogoScroll.visibility = View.GONE
            mBinding.appPromoteScroll.visibility = View.VISIBLE
        }
    }

    private fun setupReAuth() {
        val ctx = this@StationFragment.context ?: return

        // Cancel
        mBinding.layoutReauth.cancel.visibility = if (mBeeStationViewModel.isLogin) View.VISIBLE else View.GONE
        // Dispatches back through the activity; the button is shown only if a station was logged
        // in when the view was set up.
        mBinding.layoutReauth.cancel.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Setting
        mBinding.layoutReauth.setting.setOnClickListener { mBSAuthUIEventListener?.onHandleSetting() }

        // Reauth
        mBinding.layoutReauth.tvSignin.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            showProgress(BSAuthStep.CloudAuth)
            mBeeCloudViewModel.setupBeeCloudLogin {
                try {
                    BrowserManager.setupWebViewBrowserConfig(this@StationFragment.getString(R.string.lib_bsauth_browser_signin_title))
                    mCloudReAuthLauncher.launch(mCloudHelper.getAuthIntent(ctx, it))
                    BrowserManager.saveSelectedBrowserDescriptor(ctx, false)
                } catch (e: ActivityNotFoundException) {
                    showNoBrowserFoundDialog(ctx)
                    hideProgress()
                }
            }
        }
        mBinding.layoutReauth.tvSignout.setOnClickListener {
            if (isProgress()) return@setOnClickListener

            logoutWithConfirm()
        }

        // Consumes taps so views under the overlay cannot be clicked.
        mBinding.layoutReauth.root.setOnClickListener {
            // block motion events
        }
    }

    private fun setupStationList() {
        // Take user back to sign in
        mBinding.layoutStations.back.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Station List - refresh
        mBinding.layoutStations.refresh.setOnRefreshListener {
            this@StationFragment.loadStationList()
        }

        // Add
        mBinding.layoutStations.add.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            this@StationFragment.launchManageStation()
        }

        // Setting
        mBinding.layoutStations.setting.setOnClickListener { mBSAuthUIEventListener?.onHandleSetting() }

        // The adapter is stored in mStationListAdapter because updateStationList feeds it all
        // later data.
        mBinding.layoutStations.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            val adapter = StationListAdapter(requireContext()).apply {
                setItemClickListener { station ->
                    if (isProgress()) {
                        return@setItemClickListener
                    }
                    // Tapping the current station does nothing. An online station with an id is
                    // fetched again first; an offline station or one with an empty id is passed on
                    // with its list data.
                    val currStation = mBeeStationViewModel.beeStation
                    if (currStation == station) {
                        // do nothing
                    } else {
                        val stationId = station.id
                        if (station.isOnline() && stationId.isNotEmpty()) {
                            // The step title uses the tapped station; it is replaced when
                            // switchStation shows progress again.
                            showProgress(if (currStation == null) BSAuthStep.BSMAuth(station) else BSAuthStep.BSMSwitch(currStation, station))
                            // [Important] use get BeeStation API to return latest data
                            mBeeCloudViewModel.getStationById(stationId) {
                                // A failed fetch only clears the progress; no message is shown.
                                if (it == null) {
                                    hideProgress()
                                    return@getStationById
                                }
                                // normal login
                                switchStation(currStation, it, false)
                                // The fetched data can differ from the list, so a station now
                                // reported offline triggers a reload.
                                if (!it.isOnline()) {
                                    loadStationList() // reload station list
                                }
                            }
                        } else {
                            switchStation(currStation, station, false)
                        }
                    }
                }
                setCantFindStationClickListener {
                    if (isProgress()) return@setCantFindStationClickListener
                    launchKBCantFindStation()
                }
                setManageClickListener {
                    if (isProgress()) return@setManageClickListener
                    launchManageAccount()
                }
                setLogoutClickListener {
                    if (isProgress()) return@setLogoutClickListener
                    logoutWithConfirm()
                }
            }
            mStationListAdapter = adapter
            setAdapter(adapter)
        }
    }

    private fun setupStationEmpty() {
        // Add
        mBinding.layoutStations.layoutEmpty.tvAdd.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            this@StationFragment.launchManageStation()
        }

        // Can't find station
        mBinding.layoutStations.layoutEmpty.tvCantFindStation.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            launchKBCantFindStation()
        }

        // Logout
        mBinding.layoutStations.layoutEmpty.tvSignout.setOnClickListener {
            if (isProgress()) return@setOnClickListener
            logoutWithConfirm()
        }
    }

    private fun launchKBCantFindStation() {
        Utils.openUrl(context ?: return, mConfiguration.kbBSMFindUrl)
    }

    private fun launchManageAccount() {
        Utils.openUrl(context ?: return, mBeeCloudViewModel.getManageAccountUrl(), true)
    }

    /**
     * The result comes back to mManageDeviceLauncher for the region and user checks.
     */
    private fun launchManageStation() {
        val intent = Intent(context, LibBsAuthManageDeviceActivity::class.java)
        mManageDeviceLauncher.launch(intent)
    }

    /**
     * The spinner is turned on only when the cloud account is logged in; it is cleared when the
     * station list observer fires or hideProgress runs.
     */
    private fun loadStationList() {
        if (mBeeCloudViewModel.isLogin) {
            mBinding.layoutStations.refresh.isRefreshing = true
            mBeeCloudViewModel.loadStationList()
        } else {
            mBinding.layoutStations.refresh.isRefreshing = false
        }
    }

    /**
     * The current station is taken out of the list and passed separately, using the list's
     * instance when one is equal so newer data wins. For example, stations [A, B, C] with current
     * B give list [A, C] and current B from the list, each with its operation attached. The empty
     * view shows only when there are no stations and no current station; a current station alone
     * keeps the add button.
     */
    private fun updateStationList(stations: List<BeeStation>?, currStation: BeeStation?) {
        if (mBSAuthUIEventListener?.onPageUpdate(stations,currStation) == true) {
            return // do nothing
        }

        val filterCurrStation = if (currStation == null) {
            stations
        } else {
            stations?.filter { it != currStation }
        }
        val currStationWithOp = if (currStation == null) {
            null
        } else {
            (stations?.firstOrNull { it == currStation } ?: currStation)
                .also { it.operation = BSAuthOperationManager.getStationOperation(it.id) }
        }
        filterCurrStation?.forEach { it.operation = BSAuthOperationManager.getStationOperation(it.id) }
        mStationListAdapter.updateList(filterCurrStation, currStationWithOp, mConfiguration.showManageAccount)

        val hasStations: Boolean = (stations != null && stations.isNotEmpty()) || currStation != null
        if (hasStations) {
            mBinding.layoutStations.add.visibility = View.VISIBLE
            mBinding.layoutStations.layoutEmpty.root.visibility = View.GONE
        } else {
            mBinding.layoutStations.add.visibility = View.GONE
            mBinding.layoutStations.layoutEmpty.root.visibility = View.VISIBLE
        }
    }

    /**
     * The title is the target station's name, or the select-device string when it has none; cloud
     * sign-in uses the login title. A dialog already showing gets the new title and view instead
     * of being replaced.
     */
    private fun showProgress(step: BSAuthStep) {
        if (mBSAuthUIEventListener?.onShowProgress(step) == true) {
            return // do nothing
        }

        val ctx = context ?: return
        val title = when (step) {
            is BSAuthStep.BSMAuth -> step.station.name ?: getString(R.string.lib_bsauth_nav_title_select_device)
            is BSAuthStep.BSMSwitch -> step.next.name ?: getString(R.string.lib_bsauth_nav_title_select_device)
            else -> getString(StringR.string.login_title)
        }
        val view = layoutInflater.inflate(R.layout.lib_bsauth_progress, null).apply {
            findViewById<TextView>(R.id.detail)?.run {
                // Null when the target station is not busy, which hides the detail line.
                val spannedText = getConnectState(step)
                // LinkMovementMethod is required for the ClickableSpan to receive clicks
                movementMethod = LinkMovementMethod.getInstance()
                this@run.visibility = if (spannedText?.isNotEmpty() == true) View.VISIBLE else View.GONE
                this@run.setText(spannedText, TextView.BufferType.SPANNABLE)
            }
        }
        if (mProgressDialog?.isShowing == true) {
            // already is displaying and refresh view
            mProgressDialog?.setTitle(title)
            mProgressDialog?.setView(view)
            return
        }
        // Dismisses any earlier dialog that is no longer showing before the reference is replaced.
        mProgressDialog?.dismiss()
        val newProgressDialog = AlertDialog.Builder(ctx, R.style.LibBsAuthAlertDialogStyle)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(StringR.string.str_cancel) { _, _ ->
                if (mBSAuthUIEventListener?.onHandleCancel(step) == true) {
                    return@setPositiveButton // do nothing
                }
                // Cancel maps the step to its target station, so a station that already became
                // current is logged out.
                val station: BeeStation? = when (step) {
                    is BSAuthStep.BSMAuth -> step.station
                    is BSAuthStep.BSMSwitch -> step.next
                    else -> null
                }
                cancelLogin(station)
            }
            .setCancelable(false)
            .show()
        mProgressDialog = newProgressDialog

        // For a step that cannot be cancelled, the cancel button is disabled and dimmed to 0.4
        // alpha.
        mProgressDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.run {
            isEnabled = step.cancelable
            alpha = if (step.cancelable) 1.0f else 0.4f
        }
    }

    /**
     * The listener is notified every time, even when the fragment's own dialog is not showing.
     */
    private fun hideProgress() {
        mBSAuthUIEventListener?.onHideProgress()
        mBinding.layoutStations.refresh.isRefreshing = false
        mProgressDialog?.dismiss()
    }

    /**
     * When a listener exists its answer wins even if the fragment's dialog is showing; otherwise
     * the dialog's state decides.
     */
    private fun isProgress(): Boolean {
        return mBSAuthUIEventListener?.isProgress()
            ?: (mProgressDialog?.isShowing == true)
    }

    /**
     * Builds BSMAuth when no station is current and BSMSwitch otherwise, carrying isRedirect; the
     * host can take the switch over by returning true.
     */
    private fun switchStation(currStation: BeeStation?, nextStation: BeeStation, isRedirect: Boolean) {
        val step = if (currStation == null) BSAuthStep.BSMAuth(nextStation, isRedirect)
        else BSAuthStep.BSMSwitch(currStation, nextStation, isRedirect)
        if (mBSAuthUIEventListener?.onHandleSwitch(step) == true) {
            return // do nothing
        } else {
            switchStationDirectly(currStation, nextStation)
        }
    }

    /**
     * Skips the host's switch hook; the LOGIN event and the certificate trust path use it
     * directly.
     */
    private fun switchStationDirectly(currStation: BeeStation?, nextStation: BeeStation) {
        showProgress(if (currStation == null) BSAuthStep.BSMAuth(nextStation) else BSAuthStep.BSMSwitch(currStation, nextStation))
        mBeeStationViewModel.login(nextStation)
    }

    /**
     * Both view models stop their station login. The station is logged out only if it equals the
     * current one, so a null argument never logs out.
     */
    private fun cancelLogin(station: BeeStation? = null) {
        mBeeStationViewModel.cancelLoginBSM()
        mBeeCloudViewModel.cancelLoginBSM()

        // log out the station if the cancelled one is the current station
        val currStation = mBeeStationViewModel.beeStation
        if (station != null && station == currStation) {
            mBeeStationViewModel.logout()
        }
    }

    /**
     * The host may take over, e.g. to confirm first; the progress is cleared in both cases.
     */
    private fun logoutWithConfirm(event: BSAuthEvent.BSLocalEvent.LOGOUT? = null) {
        if (mBSAuthUIEventListener?.onHandleLogout(event) == true) {
            return // do nothing
        } else {
            logout(event)
        }
        hideProgress()
    }

    /**
     * The page returns to Init before the view models log out, so later state callbacks see the
     * reset page.
     */
    private fun logout(event: BSAuthEvent.BSLocalEvent.LOGOUT? = null) {
        resetPageStatus()
        mBeeStationViewModel.logout()
        mBeeCloudViewModel.logout(event)
    }

    /**
     * Init shows only the sign-in area with the setting button. Every other type shows the station
     * layout with a back button, and ReAuth also shows its overlay. The promote button and direct
     * sign-in button are mutually exclusive through showPromote.
     */
    private fun updatePageStatus(title: String,type: PageType) {
        mBinding.layoutStations.title.text = title
        mBinding.tvStart.visibility = if (mConfiguration.showPromote) View.VISIBLE else View.GONE
        mBinding.tvSignin.visibility = if (!mConfiguration.showPromote) View.VISIBLE else View.GONE
        mBinding.appLogoScroll.visibility = View.VISIBLE
        mBinding.appPromoteScroll.visibility = View.GONE
        mBinding.layoutStations.setting.visibility = if (type.isInit()) View.VISIBLE else View.GONE
        mBinding.layoutStations.back.visibility = if (!type.isInit()) View.VISIBLE else View.GONE
        mBinding.layoutStations.root.visibility = if (!type.isInit()) View.VISIBLE else View.GONE
        mBinding.layoutReauth.root.visibility = if (type.isReAuth()) View.VISIBLE else View.GONE
        mBackPressedCallback?.isEnabled = type.isPromote()
    }

    /**
     * Also clears mIsPageReady, so the next station list emission runs the first-load handling
     * again.
     */
    private fun resetPageStatus() {
        mInitPageType = PageType.Init
        mCurrentPageType  = PageType.Init
        mIsPageReady = false
        updatePageStatus(getString(R.string.lib_bsauth_nav_title_select_device),PageType.Init)
    }

    /**
     * The learn-more button opens a help page through Utils.openUrl with the dialog's context.
     */
    private fun showNoBrowserFoundDialog(ctx: Context) {
        val dialog = AlertDialog.Builder(ctx, R.style.LibBsAuthAlertDialogStyle).apply {
            setMessage(R.string.lib_bsauth_msg_no_available_browser)
            setPositiveButton(StringR.string.str_ok, null)
            setNeutralButton(R.string.lib_bsauth_learn_more){ _, _ ->
                Utils.openUrl(ctx, "https://help.example/geam7")
            }
        }.create()
        dialog.show()
    }

    /**
     * Only a busy target station yields text; its "learn more" part becomes a link to
     * kbBSMBusyUrl.
     */
    private fun getConnectState(step: BSAuthStep): SpannableString? {
        val isBusy = when (step) {
            is BSAuthStep.BSMAuth -> step.station.isBusy
            is BSAuthStep.BSMSwitch -> step.next.isBusy
            else -> false
        }
        if (isBusy) {
            val learnMore = getString(R.string.lib_bsauth_learn_more)
            val text = getString(R.string.lib_bsauth_device_busy_desc, learnMore)
            return SpannableString(text).also {
                val start = text.indexOf(learnMore)
                // If the formatted text does not contain the learn-more string, the text is shown
                // without a link.
                if (start >= 0) {
                    val span = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            val ctx = this@StationFragment.context ?: return
                            Utils.openUrl(ctx, mConfiguration.kbBSMBusyUrl)
                        }
                    }
                    // The span covers only the learn-more words, e.g. a 10-character string found
                    // at index 20 covers 20 to 30; text typed at its start would join the span.
                    it.setSpan(span, start, start + learnMore.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return null
    }
}
