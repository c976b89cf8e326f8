/*
 * Hosts the main screen. On create it sends users with no stored user or device address to
 * onboarding; otherwise it sets up the toolbar, the navigation drawer and the first content
 * fragment. Every drawer choice goes through navigate, which resets the developer click counter,
 * marks the menu item, then swaps a fragment into the root container, opens a dialog or leaves for
 * another screen. Settings appear only after SettingsManager's callback reports that the band
 * opened them, and forgetting the device or logging out both end in onboarding. Developer mode
 * flips after a set number of logo taps, counted down in nrClicksForDeveloperMode.
 */
package com.telnetro.ibandplus

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.telnetro.ibandplus.blen.ForgetDeviceManager
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.blen.SettingsManager
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.data.model.realm.SmartAlarmSetting
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.telnetro.ibandplus.onboarding.OnboardingActivity
import com.telnetro.ibandplus.settings.SettingsFragment
import com.telnetro.ibandplus.sleepmeditation.SleepMeditationFragment
import com.telnetro.ibandplus.statistics.DailyStatisticsFragment
import com.telnetro.ibandplus.statistics.TrendsFragment
import com.telnetro.ibandplus.util.PLog
import com.telnetro.ibandplus.util.makeErrorMessage
import com.telnetro.ibandplus.util.openWebPage
import com.google.android.material.snackbar.Snackbar
import com.vicpin.krealmextensions.deleteAll
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import pronto.sdk.user.ProntoUserManager

class MainActivity : BaseActivity(), DrawerActivity, PLog {

    companion object {
        const val TAG = "MainActivity"
        /**
         * Logo taps needed to flip developer mode: 10 to switch it off, 15 to switch it on;
         * resetDeveloperClicks picks one based on the current mode.
         */
        const val NR_CLICKS_TO_DISABLE_DEVELOPER_MODE = 10
        const val NR_CLICKS_TO_ENABLE_DEVELOPER_MODE = 15

        /**
         * Intent extra that, when true, opens the activity on the sleep meditation screen instead
         * of the dashboard.
         */
        const val ARG_MEDIATION_ACTIVE_KEY = "ARG_MEDIATION_ACTIVE_KEY"
    }

    @Inject
    lateinit var settingsManager: SettingsManager

    @Inject
    lateinit var forgetDeviceManager: ForgetDeviceManager

    @Inject
    lateinit var preferenceService : PreferenceService

    @Inject
    lateinit var audioDownloadManager: AudioDownloadManager

    @Inject
    lateinit var preferences: PreferenceService

    /**
     * Set only from a drawer selection, so calls to navigate from code do not change it.
     */
    private var currentItemId: Int = 0
    /**
     * Decremented on each logo tap; the mode flips once it reaches zero or below.
     */
    private var nrClicksForDeveloperMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as iBandApplication).appComponent.inject(this)
        setContentView(R.layout.activity_main)

        // show onboarding
        if (preferences.getUser() == null || preferences.macAddress == null) {
            // Without a stored user or device address the rest of the screen cannot work, so
            // onboarding replaces this activity and the return skips the remaining setup.
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        } else if (!preferences.isPillowSpeakerSet()){
            showPillowSpeakerDialog()
        }

        // On a first launch the dialog has not been answered yet, so this check sees the old
        // value; the dialog's yes button starts the same download itself.
        if(preferenceService.pillowSpeakerEnabled){
            audioDownloadManager.downloadDefaultAudio()
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { drawer_layout.openDrawer(Gravity.START) }

        // A null tint keeps each menu icon's own colors instead of the default tint.
        navigation.itemIconTintList = null
        navigation.setNavigationItemSelectedListener {
            currentItemId = it.itemId
            navigate(it.itemId)
            drawer_layout.closeDrawer(Gravity.START)
            true
        }
        logout.setOnClickListener { navigate(R.id.logout) }
        forget_device.setOnClickListener { navigate(R.id.forget_device) }
        version.text = getString(R.string.menu_version, BuildConfig.VERSION_NAME)

        // A null intent and a missing extra both give false, so the dashboard is the default start
        // screen.
        val mediationActive = intent?.getBooleanExtra(ARG_MEDIATION_ACTIVE_KEY, false) ?: false
        if (mediationActive){
            navigate(R.id.menu_sleep_meditation)
        }else{
            navigate(R.id.menu_sleep_dream)
        }

        bindDeveloperModeToggle()
    }

    // ------------------------------------------------
    // Developer mode handling
    // ------------------------------------------------

    // click on the logo and enable/disable developer mode
    private fun bindDeveloperModeToggle() {
        // Setting the counter before attaching the listener makes the first tap count from the
        // limit that matches the current mode.
        resetDeveloperClicks()

        logo.setOnClickListener {
            // Example: with developer mode off the counter starts at 15, so the fifteenth tap
            // brings it to 0 and switches the mode on; the counter then resets to 10 for switching
            // it off.
            nrClicksForDeveloperMode--
            if (nrClicksForDeveloperMode <= 0) {
                // toggle developer mode
                preferences.developerMode = !preferences.developerMode
                // The reset runs after the flip so the new count uses the limit for the new mode.
                resetDeveloperClicks()

                // notify user
                if (preferences.developerMode) {
                    Snackbar.make(
                        drawer_layout, R.string.dashboard_developer_mode_enabled,
                        Snackbar.LENGTH_LONG
                    ).show()
                } else {
                    Snackbar.make(
                        drawer_layout, R.string.dashboard_developer_mode_disabled,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Resets the number of logo clicks needed to toggle the developer mode.
     * That number is different between enabling and disabling the developer mode
     */
    private fun resetDeveloperClicks() {
        if (preferenceService.developerMode) {
            nrClicksForDeveloperMode = NR_CLICKS_TO_DISABLE_DEVELOPER_MODE
        } else {
            nrClicksForDeveloperMode = NR_CLICKS_TO_ENABLE_DEVELOPER_MODE
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarting the count on resume keeps taps made before leaving the screen from adding to
        // taps made after returning.
        resetDeveloperClicks()
    }

    // ------------------------------------------------
    // Forget device
    // ------------------------------------------------

    private fun confirmForget() {
        // Nothing is sent to the band unless the user confirms; the negative button only dismisses
        // the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.forget_device)
            .setMessage(R.string.forget_device_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                forgetDevice()
            }
            .setNegativeButton(R.string.no, null)
            .show()

    }

    private fun forgetDevice() {
        if (drawer_layout?.isDrawerOpen(Gravity.START)!!) {
            drawer_layout.closeDrawer(Gravity.START)
        }
        showLoading(getString(R.string.forget_device_in_progress))

        // Both the success and the error callback go to onboarding, so the stored address is
        // cleared even when the band never confirms.
        forgetDeviceManager.sendForgetDevice(object : ForgetDeviceManager.Callback {
            override fun onForgetDeviceSent() {
                hideLoading()
                Logger.w("SettingsFragment", "onForgetDeviceSent")
                moveToOnboarding()
            }

            override fun onForgetDeviceError() {
                hideLoading()
                Logger.e("SettingsFragment", "onForgetDeviceSent Error")
                moveToOnboarding() // we should still move to the onboarding
            }
        })
    }

    private fun moveToOnboarding(){
        // Clearing the address makes onCreate's check route to onboarding on later launches too.
        preferenceService.macAddress = null
        startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
    }

    // ------------------------------------------------
    // Navigate
    // ------------------------------------------------

    private fun navigate(itemId: Int) {
        // Every navigation, including one from a drawer selection, restarts the developer click
        // count.
        resetDeveloperClicks()
        navigation.setCheckedItem(itemId)
        // An id not listed here does nothing, although the checked menu item has already changed.
        when (itemId) {
            R.id.menu_sleep_dream -> showDashboard(true)
            R.id.menu_daily_statistics -> showDailyStatisticsFragment()
            R.id.menu_trends -> showTrendsFragment()
            R.id.menu_sleep_meditation -> showSleepMeditationFragment()
            R.id.menu_settings -> showSettingsFragment()
            R.id.menu_resource_center -> showResourceCenter()
            R.id.logout -> logOut()
            R.id.forget_device -> confirmForget()
        }
    }

    private fun showResourceCenter() {
        // Opens an external page; this activity stays as it is.
        openWebPage(this, "https://www.dreamband.example/resource-center/")
    }

    private fun logOut() {
        AlertDialog.Builder(this)
            .setTitle(R.string.logout_title)
            .setMessage(R.string.logout_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                LucidDreamSetting().deleteAll()
                // Deletes every stored Realm record of each listed settings and statistics type,
                // then clears preferences and the user manager's data, so onboarding starts with
                // no saved state.
                SleepImprovementSetting().deleteAll()
                SmartAlarmSetting().deleteAll()
                SleepStatisticTotal().deleteAll()
                SleepStatisticInterval().deleteAll()
                SleepStatistic().deleteAll()

                preferences.deleteAll()
                ProntoUserManager().clearData()

                // Only the positive button logs out; the negative button just closes the dialog.
                startActivity(Intent(this, OnboardingActivity::class.java))
                finish()
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun showPillowSpeakerDialog(){
        AlertDialog.Builder(this)
            .setMessage(R.string.pillow_speakers_ask)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                preferences.pillowSpeakerEnabled = true
                // The download starts as soon as the user says yes, because the
                // pillowSpeakerEnabled check in onCreate has already run.
                audioDownloadManager.downloadDefaultAudio()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                preferences.pillowSpeakerEnabled = false
                dialog.dismiss()
            }
            .show()
    }

    private fun showDashboard(animated: Boolean) {
        // The drawer opens the dashboard without autosleep.
        showDashboard(animated, false)
    }

    /**
     * Public entry point that opens the dashboard with the autosleep flag set in its arguments.
     */
    fun showDashboardWithAutosleep(animated: Boolean) {
        showDashboard(animated, true)
    }

    private fun showDashboard(animated: Boolean, autosleep: Boolean) {
        // When a dashboard is already shown nothing is replaced, so an autosleep request is
        // ignored while the dashboard is on screen.
        if (supportFragmentManager.findFragmentByTag("DashboardFragment") != null) return
        setToolbarTitle(R.string.menu_sleep_dream)

        val args = Bundle()
        // The autosleep flag reaches the fragment through its arguments bundle.
        args.putBoolean(Constants.KEY_AUTOSLEEP, autosleep)

        val fragment =
            Fragment.instantiate(this, DashboardFragment::class.java.name, args)

        showFragment(
            fragment,
            "DashboardFragment",
            animated
        )
    }

    private fun showSleepMeditationFragment() {
        // Unlike the dashboard and settings, this screen is rebuilt on every selection, even when
        // it is already shown.
        setToolbarTitle(R.string.menu_sleep_meditation)
        showFragment(
            Fragment.instantiate(this, SleepMeditationFragment::class.java.name),
            "SleepMeditationFragment"
        )
    }

    private fun showDailyStatisticsFragment() {
        setToolbarTitle(R.string.menu_daily_statistics)
        showFragment(
            Fragment.instantiate(this, DailyStatisticsFragment::class.java.name),
            "DailyStatisticsFragment"
        )
    }

    private fun showTrendsFragment() {
        setToolbarTitle(R.string.menu_trends)
        showFragment(
            Fragment.instantiate(this, TrendsFragment::class.java.name),
            "TrendsFragment"
        )
    }

    private fun showSettingsFragment() {
        // The guard stops a second open request to the band while settings are already visible.
        if (supportFragmentManager.findFragmentByTag("SettingsFragment") != null) return

        // the settings are shown only after the device has opened them
        showLoading(getString(R.string.opening_settings))
        // Each of the three callbacks hides the loading indicator before doing anything else.
        settingsManager.open(object : SettingsManager.Callback {
            override fun onSettingsOpenSuccess() {
                hideLoading()
                setToolbarTitle(R.string.menu_settings)

                showFragment(
                    Fragment.instantiate(this@MainActivity, SettingsFragment::class.java.name),
                    "SettingsFragment"
                )
            }

            override fun onSettingsOpenError(error: IBandActionManager.CommunicationError) {
                hideLoading()
                // On error the current screen stays and only a message built from the error is
                // shown.
                showMessage(makeErrorMessage(error, this@MainActivity))
            }

            override fun onSettingsInRwffMode() {
                hideLoading()
                // When the band reports this mode, the firmware update screen starts in its
                // waiting state; this activity is not finished.
                startActivity(FirmwareUpdateActivity.waitingForFirmwareIntent(this@MainActivity))
            }
        })
    }

    private fun setToolbarTitle(@StringRes titleResId: Int) {
        toolbar_title.setText(titleResId)
    }

    /**
     * Both public overloads pass false for the back stack, so Back is handled only by
     * onBackPressed's rules.
     */
    fun showFragment(fragment: Fragment, tag: String, animated: Boolean) {
        showFragment(fragment, tag, false, animated)
    }

    fun showFragment(fragment: Fragment, tag: String) {
        showFragment(fragment, tag, false, false)
    }

    private fun showFragment(
        fragment: Fragment,
        tag: String,
        addToBackstack: Boolean,
        animated: Boolean
    ) {
        val transation = supportFragmentManager.beginTransaction()
        if (animated) {
            transation.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
        }

        // Replace removes whatever fragment is in root, so only one content fragment exists at a
        // time; the tag is what the findFragmentByTag checks look for.
        transation.replace(R.id.root, fragment, tag)

        if (addToBackstack) transation.addToBackStack(null)
        // Allowing state loss lets a transaction commit after state was saved, for example when a
        // device callback arrives while the activity is stopped; that change can be lost on
        // restore.
        transation.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Back works in order: close an open drawer first, leave the activity from the dashboard,
        // and from any other screen return to the dashboard.
        if (drawer_layout?.isDrawerOpen(Gravity.START)!!) {
            resetDeveloperClicks()
            drawer_layout.closeDrawer(Gravity.START)
        } else if(supportFragmentManager.findFragmentByTag("DashboardFragment") != null) {
            super.onBackPressed()
        } else {
            navigate(R.id.menu_sleep_dream)
        }
    }

    override fun setDrawerEnabled(enabled: Boolean) {
        // The lock mode set without a gravity applies to every drawer, while enableSideMenu locks
        // only the start drawer and changes the navigation icon instead of home-as-up.
        drawer_layout.setDrawerLockMode(if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    fun enableSideMenu(enabled: Boolean) {
        Logger.d(TAG, "enableSideMenu: $enabled")
        drawer_layout.setDrawerLockMode(
            if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            Gravity.START
        )
        if (enabled) {
            // With the icon removed the toolbar has no button to open the locked drawer.
            toolbar.setNavigationIcon(R.drawable.ic_menu_24dp)
        } else {
            toolbar.navigationIcon = null
        }
    }

}
