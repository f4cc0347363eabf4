/*
 * Base activity that gives its subclasses a shared bottom toolbar, layered back handling and
 * Google Analytics event logging. onCreate tints the status bar and creates a receiver. Between
 * onResume and onPause that receiver listens for the local "ACCOUNT_VALIDATION_NOTIFICATION"
 * broadcast and rebuilds the toolbar when it arrives. The toolbar is rebuilt from DataManager on
 * every setContentView and onResume. Toolbar taps log an event and then either start another
 * activity and finish this one, or add a login fragment when no client id is stored. Back presses
 * close visible app fragments, children before their parents, before the default behavior runs.
 */
package org.vp.android.apps.search.common.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.analytics.HitBuilders
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import org.vp.android.apps.search.R
import org.vp.android.apps.search.accounts.activities.AccountActivity
import org.vp.android.apps.search.accounts.fragments.PAAccountLoginFragment
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.common.callbacks.VPCallback
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeyboardHelper
import org.vp.android.apps.search.common.helpers.ProgressBarHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.helpers.VPToolbarIcon
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.connect.activities.ConnectActivity

open class UniversalActivity : FragmentActivity() {
    /**
     * The receiver is created in onCreate and registered only while resumed, so the !! in onResume
     * and onPause depend on onCreate having run first.
     */
    private var mAccountValidationNotificationReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        VPLog.d(_TAG, "--- Start onCreate ---")
        super.onCreate(savedInstanceState)
        // Window.statusBarColor is only available from Lollipop (API 21) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.toolbar_color)
        }
        
        // Every matching local broadcast simply rebuilds the toolbar, so DataManager values such
        // as the agent image appear without recreating the activity.
        mAccountValidationNotificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                successfulLogin()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits broadcast handling to the time the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mAccountValidationNotificationReceiver!!, IntentFilter(
                "ACCOUNT_VALIDATION_NOTIFICATION"
            )
        )
        // Rebuilding on each resume picks up DataManager changes made while another screen was in
        // front.
        setToolbarItems(getToolbarItems())
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            mAccountValidationNotificationReceiver!!
        )
    }


    override fun setContentView(layoutResID: Int) {
        VPLog.d(_TAG, "--- Start setContentView ---")
        super.setContentView(layoutResID)
        // R.id.toolbar exists only after the layout has been inflated, so the items are added
        // right after super.setContentView. Called any earlier, setToolBarItems finds no container
        // and only logs a warning.
        setToolbarItems(getToolbarItems())
    }

    /**
     * Take a visible app fragment whose child manager holds a visible child other than
     * ListingDetailFragment. One press pops that child back stack if it has entries, otherwise
     * removes the child with a slide-down animation, and then stops. Only when no such child
     * exists does the press pop the activity back stack or remove the parent fragment. The system
     * back behavior runs only when no visible fragment remains.
     */
    public override fun onBackPressed() {
        VPLog.d(_TAG, "--- Start onBackPressed ---")
        KeyboardHelper.hide(this)
        if (supportFragmentManager != null && supportFragmentManager.fragments != null) {
            for (f in supportFragmentManager.fragments) {
                // Only fragments whose class name contains "org.vp" are handled; any other
                // fragment is skipped here and left to the default back behavior.
                if (f != null && f.isVisible && f::class.java.name.contains("org.vp")) {
                    VPLog.d(_TAG, "Fragment is " + f::class.java.name)
                    if (f.childFragmentManager.fragments != null) {
                        for (cf in f.childFragmentManager.fragments) {
                            if (cf != null && cf.isVisible && cf::class.java.name.contains("org.vp")) {
                                // A visible ListingDetailFragment child is never closed at this
                                // level, so the press moves on to the parent fragment's handling.
                                if (cf::class.java.name != "org.vp.android.apps.search.listingsearch.fragments.ListingDetailFragment") {
                                    VPLog.d(_TAG, "Removing child fragment " + cf::class.java.name)

                                    if (f.childFragmentManager.backStackEntryCount > 0) {
                                        VPLog.d(_TAG, "popping backstack")
                                        f.childFragmentManager.popBackStack()
                                    } else {
                                        VPLog.d(_TAG, "removing fragment")
                                        f.childFragmentManager.beginTransaction()
                                            .setCustomAnimations(
                                                R.anim.do_nothing,
                                                R.anim.slide_down_to_bottom
                                            ).remove(cf).commit()
                                    }

                                    return
                                }
                            }
                        }
                        VPLog.d(_TAG, "Child fragments found but none were popped or removed")
                    } else {
                        VPLog.d(_TAG, "No child fragments found")
                    }

                    // Popping the activity back stack takes priority over removing f directly.
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        VPLog.d(_TAG, "Popping backstack")
                        supportFragmentManager.popBackStack()
                        return
                    } else {
                        VPLog.d(_TAG, "Removing fragment " + f::class.java.name)
                        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.do_nothing, R.anim.slide_down_to_bottom).remove(f).commit()
                        // Applying the removal immediately ensures the visibility check below no
                        // longer counts f.
                        supportFragmentManager.executePendingTransactions()
                        // Stop here if another fragment is still visible
                        for (cf in supportFragmentManager.fragments) {
                            if (cf != null && cf.isVisible) {
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when no app fragment was handled, or when a removal left no visible fragment
        // behind.
        VPLog.d(_TAG, "super.onBackPressed")
        super.onBackPressed()
    }

    /**
     * Returns five fresh views in this order: contact, spacer, search, spacer, account. The
     * contact icon shows the client agent photo when DataManager holds a valid URL, and a static
     * drawable otherwise.
     */
    fun getToolbarItems(): ArrayList<View> {
        VPLog.d(_TAG, "--- Start getToolbarItems ---")
        val dataManager = DataManager.getInstance()
        var imgUrl: String? = dataManager.clientAgentImage
        var contactToolbarItem : VPToolbarIcon
        if (StringHelper.isStringValid(imgUrl)) {
            contactToolbarItem = createToolbarIconWithPhotoUrl(imgUrl, "contact")
        } else {
            contactToolbarItem = createToolbarIcon(R.drawable.contact_off2, "contact", false)
        }
        contactToolbarItem.setOnClickListener{contactClicked()}

        val searchToolbarItem = createToolbarIcon(R.drawable.homefinder_off, "search", false)
        searchToolbarItem.setOnClickListener{searchClicked()}

        val accountToolbarItem = createToolbarIcon(R.drawable.logo_transparent, "account", false)
        accountToolbarItem.setOnClickListener{checkForLogin()}

        val toolbarItems = ArrayList<View>()
        toolbarItems.add(contactToolbarItem)
        toolbarItems.add(createEmptyToolbarIcon())
        toolbarItems.add(searchToolbarItem)
        toolbarItems.add(createEmptyToolbarIcon())
        toolbarItems.add(accountToolbarItem)
        return toolbarItems
    }

    /**
     * Delegates to setToolBarItems; both spellings are called within this class.
     */
    fun setToolbarItems(items: ArrayList<View>) {
        setToolBarItems(items)
    }

    /**
     * Clears the container and re-adds the views on each call. The list must therefore hold views
     * without a parent, because addView rejects a view that is already attached.
     */
    fun setToolBarItems(items: ArrayList<View>) {
        VPLog.d(_TAG, "--- Start setToolbarItems ---")
        val toolbarContainer = findViewById<ViewGroup>(R.id.toolbar)
        if (toolbarContainer != null) {
            toolbarContainer.removeAllViews()
            // The background comes from the TOOLBAR_COLOR app value, with Color.BLACK passed as
            // the fallback argument.
            toolbarContainer.setBackgroundColor(ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("TOOLBAR_COLOR"), Color.BLACK))
            for (item in items) {
                toolbarContainer.addView(item)
            }
        } else {
            VPLog.w(_TAG, "toolbarContainer is null")
        }
    }


    private fun removeFragment(fm: FragmentManager, f: Fragment) {
        VPLog.d(_TAG, "--- Start removeFragment ---")
        fm.beginTransaction().setCustomAnimations(R.anim.do_nothing, R.anim.slide_down_to_bottom)
            .remove(f).commit()
    }

    private fun createToolbarIcon(resource: Int, text: String, activePhoto: Boolean): VPToolbarIcon {
        VPLog.d(_TAG, "--- Start createToolbarIcon ---")
        val toolBarIcon = VPToolbarIcon(this)
        toolBarIcon.setSelected(activePhoto)
        // Even local drawables go through Picasso, so both icon builders share the download_error
        // fallback image.
        var request = Picasso.with(this).load(resource).error(R.drawable.download_error)
        request.into(toolBarIcon.iconImageView)
        toolBarIcon.setIconText(text)
        return toolBarIcon
    }

    private fun createToolbarIconWithPhotoUrl(imgUrl: String?, text: String): VPToolbarIcon {
        VPLog.d(_TAG, "--- Start createToolbarIconWithPhotoUrl ---")
        val toolBarIcon = VPToolbarIcon(this)
        toolBarIcon.setSelected(false)
        // The photo is resized to 28dp converted to pixels on each side, center-cropped and
        // clipped to a circle.
        var request = Picasso.with(this).load(imgUrl).error(R.drawable.download_error).resize(VPUtil.dpToPx(28, resources), VPUtil.dpToPx(28, resources)).centerCrop().transform(CropCircleTransformation())
        request.into(toolBarIcon.iconImageView)
        toolBarIcon.setIconText(text)
        return toolBarIcon
    }

    //Click Listeners
    fun contactClicked() {
        VPLog.d(_TAG, "--- Start contactClicked ---")
        gaTrackEvent("Contact Toolbar Item Tap", "Contact Toolbar Item")
        val intent = Intent(this, ConnectActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ConnectActivity in the task and clears the
        // activities above it; finish then removes this activity too.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    fun searchClicked() {
        VPLog.d(_TAG, "--- Start searchClicked ---")
        gaTrackEvent("Search Toolbar Item Tap", "Search Toolbar item")
        val intent = Intent(this, DefaultActivity::class.java)

        // NEW_TASK combined with CLEAR_TASK empties the whole task, leaving DefaultActivity as its
        // only activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun checkForLogin() {
        VPLog.d(_TAG, "--- Start checkForLogin ---")
        gaTrackEvent("Account Toolbar Item Tap", "Account Toolbar Item Tap")
        val dataManager = DataManager.getInstance()
        val clientId = dataManager.clientId
        // With a valid stored client id, the account screen opens. Otherwise the login fragment is
        // layered over activity_main_container and pushed on the back stack, so a back press pops
        // it.
        if (StringHelper.isStringValid(clientId)) {
            val intent = Intent(this@UniversalActivity, AccountActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            val f = PAAccountLoginFragment.newInstance(false)
            // The fragment slides up on entry and slides down when popped; the zeros leave the
            // other two transitions without animation.
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_up_from_bottom, 0, 0, R.anim.slide_down_to_bottom).add(R.id.activity_main_container, f, PAAccountLoginFragment::class.java.name).addToBackStack(null).commit()
        }
    }

    /**
     * Zero size with weight 1 makes the spacers share the leftover width of a LinearLayout parent
     * equally.
     */
    private fun createEmptyToolbarIcon(): View {
        VPLog.d(_TAG, "--- Start createEmptyToolbarIcon ---")
        val toolBarIcon = View(this)
        val params = LinearLayout.LayoutParams(0, 0)
        params.weight = 1.0f
        toolBarIcon.layoutParams = params
        return toolBarIcon
    }

    fun reloadToolbarItems() {
        VPLog.d(_TAG, "--- Start reloadToolbarItems ---")
        setToolbarItems(getToolbarItems())
    }

    /**
     * Sends an event only when GA_ACCOUNT is non-empty. The category is always the simple name of
     * UniversalActivity, even when a subclass calls this.
     */
    fun gaTrackEvent(action: String?, lbl: String?) {
        var gaAccount = AppDefaults.getInstance().getAppValueAsString("GA_ACCOUNT")
        if (gaAccount.length > 0) {
            // The cast requires the application to be a VPPublicApplication; any other type throws
            // ClassCastException.
            val application = application as VPPublicApplication
            val mTracker = application.defaultTracker
            if (mTracker != null) {
                mTracker.send(HitBuilders.EventBuilder().setCategory(_GA_TAG).setAction(action).setLabel(lbl).build())
            } else {
                VPLog.w(_TAG, "mTracker is null")
            }
        }
    }

    @JvmOverloads
    fun flashBrandedMessage(progressBar: View, message: String?, callback: VPCallback?=null) {
        VPLog.d(_TAG, "--- Start flashBrandedMessage ---")
        ProgressBarHelper.showMessage(progressBar, message);
        // After 2000 ms the message is hidden on the view's thread and the callback, if any,
        // receives null.
        progressBar.postDelayed({
            ProgressBarHelper.hide(progressBar)
            callback?.onPostExecute(null)
        }, 2000)
    }

    /**
     * Invoked by the account validation receiver to refresh the toolbar from current DataManager
     * state.
     */
    fun successfulLogin() {
        setToolBarItems(getToolbarItems())
    }

    companion object {
        /**
         * The full class name tags log lines, while the simple name below serves as the analytics
         * event category.
         */
        private val _TAG = UniversalActivity::class.java.name
        private val _GA_TAG = UniversalActivity::class.java.simpleName
    }
}
