/*
 * Hosts a tabbed directory screen that swaps company, offices, agents and single-agent-detail
 * fragments into one container, and draws either a four-button bar when a preferred agent is known
 * or a three-button bar when not. Tab clicks go through the didSelect methods, which hide the
 * keyboard, record selectedTab, restyle buttons through setTab and, when asked, replace the
 * fragment. Fragment callbacks and state restoration call the same methods with createNewFragment
 * false, so they only restyle the bars. selectedTab, hasPreferred and hidesAgents are shared by
 * all of these, and setting selectedTab to -1 forces the next selection to run. State that
 * survives recreation is split between the Bundle and InstanceStateHelper, which keeps the agent
 * map under a key that onSaveInstanceState creates and onDestroy deletes once the activity is
 * finishing.
 */
package org.vp.android.apps.search.connect.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.vp.android.apps.search.R
import org.vp.android.apps.search.accounts.fragments.PAAccountLoginFragment
import org.vp.android.apps.search.common.activities.UniversalActivity
import org.vp.android.apps.search.common.fragments.VPTablePickerFragment
import org.vp.android.apps.search.common.helpers.AddressBookHelper
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.DialogHelper
import org.vp.android.apps.search.common.helpers.InstanceStateHelper
import org.vp.android.apps.search.common.helpers.KeyboardHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.listeners.OnBackPressedListener
import org.vp.android.apps.search.connect.fragments.PAAgentDetailFragment
import org.vp.android.apps.search.connect.fragments.PAAgentsFragment
import org.vp.android.apps.search.connect.fragments.PACompanyFragment
import org.vp.android.apps.search.connect.fragments.PAOfficesFragment
import org.vp.android.apps.search.listingsearch.fragments.ListingDetailFragment

class ConnectActivity : UniversalActivity(), PAAgentDetailFragment.OnFragmentInteractionListener, PAAccountLoginFragment.OnFragmentInteractionListener, PAAgentsFragment.OnFragmentInteractionListener, VPTablePickerFragment.OnFragmentInteractionListener, ListingDetailFragment.OnFragmentInteractionListener, PAOfficesFragment.OnFragmentInteractionListener {

    // UI
    private var loggedInTabs: View? = null
    /**
     * Both bars are nullable but are dereferenced with !! throughout, so the layout must contain
     * both ids.
     */
    private var notLoggedInTabs: View? = null
    private lateinit var loggedInCompanyButton: TextView
    private lateinit var loggedInOfficesButton: TextView
    private lateinit var loggedInAgentsButton: TextView
    private lateinit var loggedInAgentButton: TextView
    private lateinit var companyButton: TextView
    private lateinit var officesButton: TextView
    private lateinit var agentsButton: TextView

    /**
     * Holds one of the TAB_ constants, or -1 meaning no tab, which makes the guard in every
     * didSelect method let the next call through.
     */
    private var selectedTab = 0
    /**
     * Chooses the bar: true shows loggedInTabs with the agent button, false shows notLoggedInTabs;
     * setTabs sets it from the data manager's client agent, and the Bundle restores it.
     */
    private var hasPreferred = false
    /**
     * When true, both agents buttons are hidden and setTabs opens the offices tab instead of the
     * agents tab.
     */
    private var hidesAgents = false
    /**
     * Color int used as the inactive background and the active text color in setTab.
     */
    private var tintedColor = 0
    /**
     * The agent last passed to addToMyContacts, kept so the permission result callback can still
     * add it to the address book.
     */
    private var addToMyContactsAgent :kotlin.collections.HashMap<String, Any>? = null
    /**
     * Created on the first onSaveInstanceState and reused after that, so every save of this
     * instance writes to the same InstanceStateHelper slot.
     */
    private var instanceStateKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        VPLog.d(_TAG, "--- Start onCreate ---")
        super.onCreate(savedInstanceState)
        // Color.parseColor throws IllegalArgumentException when the configured value is not a
        // color string, so a bad DEFAULT_ICON_TINT makes onCreate fail.
        tintedColor = Color.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))

        setContentView(R.layout.activity_connect)

        // UI
        loggedInTabs = findViewById(R.id.loggedInTabs)
        notLoggedInTabs = findViewById(R.id.notLoggedInTabs)
        loggedInCompanyButton = findViewById(R.id.loggedIncompanyButton)
        loggedInOfficesButton = findViewById(R.id.loggedInOfficesButton)
        loggedInAgentsButton = findViewById(R.id.loggedInAgentsButton)
        loggedInAgentButton = findViewById(R.id.loggedInAgentButton)
        companyButton = findViewById(R.id.companyButton)
        officesButton = findViewById(R.id.officesButton)
        agentsButton = findViewById(R.id.agentsButton)

        // Both bars route to the same handlers with createNewFragment true, so any click can
        // replace the container's fragment.
        loggedInCompanyButton.setOnClickListener { didSelectCompanyTab(true) }
        loggedInOfficesButton.setOnClickListener { didSelectOfficesTab(true) }
        loggedInAgentsButton.setOnClickListener { didSelectAgentsTab(true) }
        loggedInAgentButton.setOnClickListener { didSelectAgentTab(true) }
        companyButton.setOnClickListener { didSelectCompanyTab(true) }
        officesButton.setOnClickListener { didSelectOfficesTab(true) }
        agentsButton.setOnClickListener { didSelectAgentsTab(true) }

        // The agent map is kept outside the Bundle by InstanceStateHelper under a generated key.
        // The stored copy is deleted once read, and the key is removed so it is not carried
        // forward; onSaveInstanceState writes one fresh key per activity instance and reuses it.
        if (savedInstanceState != null && savedInstanceState.containsKey("INSTANCE_STATE_KEY")) {
            val instanceStateKey = savedInstanceState.getString("INSTANCE_STATE_KEY")
            addToMyContactsAgent = InstanceStateHelper.restoreHashMap(this, instanceStateKey, "addToMyContactsAgent")
            InstanceStateHelper.deleteWithInstanceStateKey(this, instanceStateKey)

            savedInstanceState.remove("INSTANCE_STATE_KEY")
        }

        // Restored before the tab is chosen, because the didSelect methods read hasPreferred to
        // pick which bar to show and style.
        if (savedInstanceState != null && savedInstanceState.containsKey("hasPreferred")) {
            hasPreferred = savedInstanceState.getBoolean("hasPreferred")
        }

        // The configured value decides the default; a value saved in the Bundle takes precedence
        // over it.
        hidesAgents = StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("HIDES_AGENTS"))
        if (savedInstanceState != null && savedInstanceState.containsKey("hidesAgents")) {
            hidesAgents = savedInstanceState.getBoolean("hidesAgents")
        }

        if (hidesAgents) {
            loggedInAgentsButton.visibility = View.GONE
            agentsButton.visibility = View.GONE
        }

        // Restoring a tab does not replace the fragment, since the FragmentManager restores the
        // previous one; each branch only redraws the bars.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedTab")) {
            selectedTab = if (hasPreferred) {
                savedInstanceState.getInt("selectedTab", TAB_AGENT)
            } else {
                savedInstanceState.getInt("selectedTab", TAB_AGENTS)
            }

            when (selectedTab) {
                TAB_COMPANY -> {
                    // Resetting to -1 first lets the didSelect guard pass. For example, a saved
                    // value of 2 becomes -1, then didSelectAgentsTab(false) sets it back to 2 and
                    // styles the agents button as active.
                    selectedTab = -1
                    didSelectCompanyTab(false)
                }
                TAB_OFFICES -> {
                    selectedTab = -1
                    didSelectOfficesTab(false)
                }
                TAB_AGENTS -> {
                    selectedTab = -1
                    didSelectAgentsTab(false)
                }
                TAB_AGENT -> {
                    selectedTab = -1
                    didSelectAgentTab(false)
                }
            }
        } else {
            // Passes true only on a fresh launch, so a first start creates the default fragment
            // while a recreation without a saved tab just restyles.
            setTabs(savedInstanceState == null)
        }

        // Runs after the tab restore so the saved visibilities win; if a modal had hidden both
        // bars, they stay hidden even though the didSelect call showed one.
        if (savedInstanceState != null && savedInstanceState.containsKey("loggedInTabs.visibility")) {
            if (savedInstanceState.getInt("loggedInTabs.visibility") == View.VISIBLE) {
                if (loggedInTabs != null) {
                    loggedInTabs!!.visibility = View.VISIBLE
                }
            } else {
                if (loggedInTabs != null) {
                    loggedInTabs!!.visibility = View.GONE
                }
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("notLoggedInTabs.visibility")) {
            if (savedInstanceState.getInt("notLoggedInTabs.visibility") == View.VISIBLE) {
                if (notLoggedInTabs != null) {
                    notLoggedInTabs!!.visibility = View.VISIBLE
                }
            } else {
                if (notLoggedInTabs != null) {
                    notLoggedInTabs!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onBackPressed() {
        VPLog.d(_TAG, "--- Sart onBackPressed ---")
        // The activity's own back handling runs first, then every attached fragment that
        // implements OnBackPressedListener is notified in the order the FragmentManager lists
        // them.
        super.onBackPressed()

        // If a child needs to take care of the back button
        if (supportFragmentManager != null) {
            if (supportFragmentManager.fragments != null) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment != null) {
                        if (fragment is OnBackPressedListener) {
                            (fragment as OnBackPressedListener).onBackPressed()
                        }
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)

        // Lazily creates the key and stores it in the field, so later saves and onDestroy use the
        // same key.
        val instanceStateKey = instanceStateKey ?: InstanceStateHelper.generateInstanceKey().also { instanceStateKey = it }
        bundle.putString("INSTANCE_STATE_KEY", instanceStateKey)

        bundle.putBoolean("hasPreferred", hasPreferred)
        bundle.putInt("selectedTab", selectedTab)
        // The map goes to InstanceStateHelper instead of the Bundle; when it is null nothing is
        // written, and onCreate then restores whatever the helper returns for that key.
        if (addToMyContactsAgent != null) {
            InstanceStateHelper.saveHashMap(this, instanceStateKey, "addToMyContactsAgent", addToMyContactsAgent)
        }
        // Saved as raw View visibility ints, which onCreate compares against View.VISIBLE; any
        // other value is restored as GONE.
        bundle.putInt("loggedInTabs.visibility", loggedInTabs!!.visibility)
        bundle.putInt("notLoggedInTabs.visibility", notLoggedInTabs!!.visibility)
        bundle.putBoolean("hidesAgents", hidesAgents)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the stored data only when the activity is finishing, so recreation after a
        // configuration change can still read it in onCreate.
        instanceStateKey?.let { if (isFinishing) InstanceStateHelper.deleteWithInstanceStateKey(this, it) }
    }

    //--------------------//
    // PAAgentDetailFragment.OnFragmentInteractionListener Methods
    override fun addToMyContacts(agent: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Sart addToMyContacts ---")

        // Stored before the helper call so that onRequestPermissionsResult and onSaveInstanceState
        // have the agent if a permission prompt interrupts the flow.
        addToMyContactsAgent = agent

        AddressBookHelper.addToMyContacts(this, agent)
    }

    override fun paAgentDetailFragmentViewCreated() {
        VPLog.d(_TAG, "--- start paAgentDetailFragmentViewCreated ---")
        VPLog.d(_TAG, "selectedTab: $selectedTab")

        // When the agent detail view appears on the agent tab, selectedTab is cleared so setTabs,
        // which skips TAB_AGENT, re-reads hasPreferred and restyles without replacing the
        // fragment.
        if (selectedTab == TAB_AGENT) {
            selectedTab = -1
            setTabs(false)
        }
    }

    override fun paAgentsFragmentViewCreated() {
        VPLog.d(_TAG, "--- start paAgentsFragmentViewCreated ---")

        // This restyles the bars for the agents tab when that fragment's view appears and the tab
        // is not already selected, without replacing the fragment.
        if (selectedTab != TAB_AGENTS) {
            selectedTab = -1
            didSelectAgentsTab(false)
        }
    }

    override fun modalFragmentAdded() {
        VPLog.d(_TAG, "--- start modalFragmentAdded ---")
        // Hides both bars while a modal fragment is shown.
        hideTabs()
    }

    override fun modalFragmentRemoved() {
        VPLog.d(_TAG, "--- start modalFragmentRemoved ---")
        // Shows the bar chosen by hasPreferred, not the one visible before the modal was added.
        showTabs()
    }

    //--------------------//
    // Activity Results Methods

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        VPLog.d(_TAG, "--- start onRequestPermissionsResult ---")

        when (requestCode) {
            // An empty grantResults array counts as a denial and shows the alert; only a grant for
            // request code 10 adds the stored agent.
            10 -> if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                AddressBookHelper.addContactToAddressBook(this, addToMyContactsAgent)
            } else {
                DialogHelper.showAlert(this, "Add contact denied.", null)
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    //--------------------//
    // Private Methods

    private fun didSelectOfficesTab(createNewFragment: Boolean) {
        VPLog.d(_TAG, "--- start didSelectOfficesTab ---")

        KeyboardHelper.hide(this)

        // The keyboard is hidden on every click, but the broadcast, restyling and fragment
        // replacement happen only when the tab changes, so a second click on the selected tab does
        // nothing more.
        if (selectedTab != TAB_OFFICES) {
            selectedTab = TAB_OFFICES

            // Sends the offices-search event through LocalBroadcastManager, so only receivers
            // registered in this app process get it.
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                val leadBoosterIntent = Intent(getString(R.string.leadbooster_broadcast_event))
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.searchedOffices")
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_DATA", HashMap<String, Any>())
                LocalBroadcastManager.getInstance(this).sendBroadcast(leadBoosterIntent)
            }

            // Each branch makes its own bar visible and marks the offices button as active there;
            // the fragment is the same in both branches.
            if (hasPreferred) {
                loggedInTabs!!.visibility = View.VISIBLE
                notLoggedInTabs!!.visibility = View.GONE

                setTab(loggedInAgentButton, false)
                setTab(loggedInAgentsButton, false)
                setTab(loggedInOfficesButton, true)
                setTab(loggedInCompanyButton, false)

                // The fragment is tagged with its class name so pickedValue and other code can
                // find it with findFragmentByTag; replace is not added to the back stack, so tab
                // switches are not undone by back.
                if (createNewFragment) {
                    val officesFragment = PAOfficesFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, officesFragment, PAOfficesFragment::class.java.name)
                            .commit()
                }
            } else {
                loggedInTabs!!.visibility = View.GONE
                notLoggedInTabs!!.visibility = View.VISIBLE

                setTab(agentsButton, false)
                setTab(companyButton, false)
                setTab(officesButton, true)

                if (createNewFragment) {
                    val officesFragment = PAOfficesFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, officesFragment, PAOfficesFragment::class.java.name)
                            .commit()
                }
            }
        }
    }

    private fun didSelectCompanyTab(createNewFragment: Boolean) {
        VPLog.d(_TAG, "--- start didSelectCompanyTab ---")

        KeyboardHelper.hide(this)

        if (selectedTab != TAB_COMPANY) {
            selectedTab = TAB_COMPANY

            if (hasPreferred) {
                loggedInTabs!!.visibility = View.VISIBLE
                notLoggedInTabs!!.visibility = View.GONE

                setTab(loggedInAgentButton, false)
                setTab(loggedInAgentsButton, false)
                setTab(loggedInOfficesButton, false)
                setTab(loggedInCompanyButton, true)

                if (createNewFragment) {
                    val companyFragment = PACompanyFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, companyFragment, PACompanyFragment::class.java.name)
                            .commit()
                }
            } else {
                loggedInTabs!!.visibility = View.GONE
                notLoggedInTabs!!.visibility = View.VISIBLE

                setTab(agentsButton, false)
                setTab(companyButton, true)
                setTab(officesButton, false)

                if (createNewFragment) {
                    val companyFragment = PACompanyFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, companyFragment, PACompanyFragment::class.java.name)
                            .commit()
                }
            }
        }
    }

    /**
     * Opens the agents tab with no office filter.
     */
    private fun didSelectAgentsTab(createNewFragment: Boolean) {
        didSelectAgentsTab(createNewFragment, null)
    }

    private fun didSelectAgentsTab(createNewFragment: Boolean, cd_Office: String?) {
        VPLog.d(_TAG, "--- start didSelectAgentsTab ---")

        KeyboardHelper.hide(this)

        if (selectedTab != TAB_AGENTS) {
            selectedTab = TAB_AGENTS

            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                val leadBoosterIntent = Intent(getString(R.string.leadbooster_broadcast_event))
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT", 3)
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_EVENT_TYPE", "realestate.searchedAgents")
                leadBoosterIntent.putExtra("EXTRA_LEADBOOSTER_DATA", HashMap<String, Any>())
                LocalBroadcastManager.getInstance(this).sendBroadcast(leadBoosterIntent)
            }

            if (hasPreferred) {
                loggedInTabs!!.visibility = View.VISIBLE
                notLoggedInTabs!!.visibility = View.GONE

                setTab(loggedInAgentButton, false)
                setTab(loggedInAgentsButton, true)
                setTab(loggedInOfficesButton, false)
                setTab(loggedInCompanyButton, false)

                if (createNewFragment) {
                    var agentsFragment: Fragment
                    // A valid office code gives an agents list built for that office, otherwise
                    // the unfiltered list; moveToOfficeAgents is the caller that passes one.
                    if (StringHelper.isStringValid(cd_Office)) {
                        agentsFragment = PAAgentsFragment.newInstance(cd_Office)
                    } else {
                        agentsFragment = PAAgentsFragment.newInstance()
                    }

                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentsFragment, PAAgentsFragment::class.java.name)
                            .commit()
                }
            } else {
                loggedInTabs!!.visibility = View.GONE
                notLoggedInTabs!!.visibility = View.VISIBLE

                // The three-button bar has no agent-detail button, so only agents, company and
                // offices are styled here.
                setTab(agentsButton, true)
                setTab(companyButton, false)
                setTab(officesButton, false)

                if (createNewFragment) {
                    var agentsFragment: Fragment
                    if (StringHelper.isStringValid(cd_Office)) {
                        agentsFragment = PAAgentsFragment.newInstance(cd_Office)
                    } else {
                        agentsFragment = PAAgentsFragment.newInstance()
                    }

                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentsFragment, PAAgentsFragment::class.java.name)
                            .commit()
                }
            }
        }
    }

    private fun didSelectAgentTab(createNewFragment: Boolean) {
        VPLog.d(_TAG, "--- start didSelectAgentTab ---")

        KeyboardHelper.hide(this)

        // In the four-button bar, selectedTab is set to TAB_AGENT before the buttons are styled.
        if (selectedTab != TAB_AGENT) {
            if (hasPreferred) {
                loggedInTabs!!.visibility = View.VISIBLE
                notLoggedInTabs!!.visibility = View.GONE

                selectedTab = TAB_AGENT

                setTab(loggedInAgentButton, true)
                setTab(loggedInAgentsButton, false)
                setTab(loggedInOfficesButton, false)
                setTab(loggedInCompanyButton, false)

                if (createNewFragment) {
                    val agentDetailFragment = PAAgentDetailFragment.newInstance(false)
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentDetailFragment, PAAgentDetailFragment::class.java.name)
                            .commit()
                }
            } else {
                loggedInTabs!!.visibility = View.GONE
                notLoggedInTabs!!.visibility = View.VISIBLE

                // The three-button bar has no agent button, so all of its buttons are drawn
                // inactive while the detail fragment fills the container.
                setTab(agentsButton, false)
                setTab(companyButton, false)
                setTab(officesButton, false)

                if (createNewFragment) {
                    val agentDetailFragment = PAAgentDetailFragment.newInstance(false)
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentDetailFragment, PAAgentDetailFragment::class.java.name)
                            .commit()
                }
            }
        }
    }

    private fun hideTabs() {
        VPLog.d(_TAG, "--- start hideTabs ---")

        // Both bars are set to GONE regardless of hasPreferred; showTabs restores the right one.
        loggedInTabs!!.visibility = View.GONE
        notLoggedInTabs!!.visibility = View.GONE
    }

    private fun showTabs() {
        VPLog.d(_TAG, "--- start showTabs ---")

        // hasPreferred alone decides which bar returns.
        if (hasPreferred) {
            loggedInTabs!!.visibility = View.VISIBLE
            notLoggedInTabs!!.visibility = View.GONE
        } else {
            loggedInTabs!!.visibility = View.GONE
            notLoggedInTabs!!.visibility = View.VISIBLE
        }
    }

    private fun setTabs(createNewFragment: Boolean) {
        VPLog.d(_TAG, "--- start setTabs ---")

        // Skipped while the agent tab is selected, which is why callers reset selectedTab to -1
        // before calling it.
        if (selectedTab != TAB_AGENT) {
            val dataManager = DataManager.getInstance()
            // hasPreferred is true only when the data manager's client agent string passes
            // isStringValid; the !! means the data manager instance must exist.
            hasPreferred = StringHelper.isStringValid(dataManager!!.clientAgent)
            if (hasPreferred) {
                loggedInTabs!!.visibility = View.VISIBLE
                notLoggedInTabs!!.visibility = View.GONE

                selectedTab = TAB_AGENT

                setTab(loggedInAgentButton, true)
                setTab(loggedInAgentsButton, false)
                setTab(loggedInOfficesButton, false)
                setTab(loggedInCompanyButton, false)
                setTab(loggedInAgentsButton, false)

                if (createNewFragment) {
                    val agentDetailFragment = PAAgentDetailFragment.newInstance(false)
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentDetailFragment, PAAgentDetailFragment::class.java.name)
                            .commit()
                }
            } else {
                loggedInTabs!!.visibility = View.GONE
                notLoggedInTabs!!.visibility = View.VISIBLE

                // Without a preferred agent the default tab is offices when agents are hidden,
                // otherwise agents. For example, hidesAgents true gives selectedTab 1 and the
                // offices button as active.
                if (hidesAgents) {
                    selectedTab = TAB_OFFICES

                    setTab(agentsButton, false)
                    setTab(officesButton, true)
                } else {
                    selectedTab = TAB_AGENTS

                    setTab(agentsButton, true)
                    setTab(officesButton, false)
                }
                setTab(companyButton, false)

                // The fragment follows the same choice, and its tag is the class name of whichever
                // fragment was built, so lookups by PAOfficesFragment or PAAgentsFragment tag
                // still match.
                if (createNewFragment) {
                    val agentsFragment: Fragment
                    val fragmentTag: String
                    if (hidesAgents) {
                        agentsFragment = PAOfficesFragment.newInstance()
                        fragmentTag = PAOfficesFragment::class.java.name
                    } else {
                        agentsFragment = PAAgentsFragment.newInstance()
                        fragmentTag = PAAgentsFragment::class.java.name
                    }

                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, agentsFragment, fragmentTag)
                            .commit()
                }
            }
        }
    }

    private fun setTab(button: TextView, active: Boolean) {
        VPLog.d(_TAG, "--- Start setTab ---")

        if (active) {
            // -0x1 is the ARGB int with all bits set, opaque white, so an active tab is white with
            // tinted text and an inactive tab is the reverse.
            button.setBackgroundColor(-0x1)
            button.setTextColor(tintedColor)
        } else {
            button.setBackgroundColor(tintedColor)
            button.setTextColor(-0x1)
        }
    }

    //--------------------//
    // PAAccountLoginFragment.OnFragmentInteractionListener Methods

    override fun loginSuccess() {
        VPLog.d(_TAG, "--- Start loginSuccess ---")

        // After a successful login the flow continues through contactClicked.
        contactClicked()
    }

    override fun loginCancel() {
        VPLog.d(_TAG, "--- Start loginCancel ---")

        // Calls the superclass back handling directly, so this class's onBackPressed override is
        // bypassed and child OnBackPressedListener fragments are not notified.
        super.onBackPressed()
    }

    //--------------------//
    // PAAgentsFragment.OnFragmentInteractionListener Methods

    override fun moveToOfficeAgents(cd_Office: String) {
        VPLog.d(_TAG, "--- Start moveToOfficeAgents ---")

        // Always asks for a new fragment, so the agents list is replaced with the office's agents
        // whenever the tab was not already on agents.
        didSelectAgentsTab(true, cd_Office)
    }

    //--------------------//
    // VPTablePickerFragment.OnFragmentInteractionListener Methods

    override fun pickedValue(selectedOption: HashMap<String, Any>) {
        VPLog.d(_TAG, "--- Start pickedValue ---")

        // The login fragment gets the picked value first; the company fragment gets it only when
        // no login fragment is attached, and the value is dropped when neither is found.
        val accountLoginFragment = supportFragmentManager.findFragmentByTag(PAAccountLoginFragment::class.java.name) as PAAccountLoginFragment?
        val companyFragment = supportFragmentManager.findFragmentByTag(PACompanyFragment::class.java.name) as PACompanyFragment?
        if (accountLoginFragment != null) {
            accountLoginFragment.pickedValue(selectedOption)
        } else if (companyFragment != null) {
            companyFragment.pickedValue(selectedOption)
        }
    }

    //--------------------//
    // ListingDetailFragment.OnFragmentInteractionListener Methods

    override fun didToggleAFavorite() {
        // Do nothing
    }

    override fun didCloseListingDetail() {
        // Pops back to and including the back stack entry named with the ListingDetailFragment
        // class name; the entry must have been added under that name for anything to pop.
        supportFragmentManager.popBackStack(ListingDetailFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {

        /**
         * Tab ids stored in selectedTab and the Bundle; -1 is kept outside this range as the
         * no-tab marker.
         */
        private val TAB_COMPANY = 0
        private val TAB_OFFICES = 1
        private val TAB_AGENTS = 2
        private val TAB_AGENT = 3

        private val _TAG = ConnectActivity::class.java.name
    }
}
