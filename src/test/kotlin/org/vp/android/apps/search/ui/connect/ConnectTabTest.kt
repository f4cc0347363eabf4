/*
 * Drives the Connect section of the search screen through the real app. openConnect starts the
 * app, optionally signs in, selects Connect in the bottom bar and waits for the ConnectFragment
 * inside the connect host's navigation to build its tabs. pageRows then finds a tab's child
 * fragment and lays its RecyclerView out at a fixed size, so rows exist to read and click.
 * Offices, agents, leads and agent choices come from TestBackend's server, which the tests also
 * query afterwards. reset settles the looper, stops Koin and clears the agent in DataManager, so
 * no test inherits another's state.
 */
package org.vp.android.apps.search.ui.connect

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.startApp
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.ui.connect.agent_about_me.AgentAboutMeFragment
import org.vp.android.apps.search.ui.connect.agent_details.AgentDetailFragment
import org.vp.android.apps.search.ui.connect.agent_listing.AgentListingTabFragment
import org.vp.android.apps.search.ui.connect.agent_testimonials.AgentTestimonialsFragment
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.waitFor

/** The Connect page of the search screen's bottom bar, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ConnectTabTest {

    companion object {
        /** Before the app of the first test starts, which asks the backend for its bootstrap. */
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.server }
    }

    /** Each test's application starts Koin again, and the agent choice lives in a process-wide singleton. */
    @After
    fun reset() {
        settle()
        stopKoin()
        DataManager.getInstance().setClientAgent(null)
    }

    /**
     * Starts the app from its launcher, runs [signIn] on the search screen, opens the Connect page of the bottom bar
     * and returns its tab screen.
     */
    private fun openConnect(signIn: (RSearchActivity) -> Unit = {}): Pair<RSearchActivity, ConnectFragment> {
        // signIn runs after the search screen is up and before Connect is selected, so the tabs
        // are first built for the signed-in state.
        val activity = startApp()
        signIn(activity)
        // Setting the selected item goes through the bar's listener, as a user tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.connect
        var connect: ConnectFragment? = null
        waitFor {
            // The ConnectFragment is the primary navigation fragment of the connect host's child
            // manager; until navigation has happened each step of the chain can be null.
            connect = activity.getConnectMainFragment()?.finalHost?.childFragmentManager?.primaryNavigationFragment as? ConnectFragment
            // The elvis binds tighter than the comparison, so this reads (tabCount or 0) > 0: true
            // once at least one tab exists.
            connect?.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0 > 0
        }
        // connect was set by the waitFor pass that returned true, so it is non-null here.
        return activity to connect!!
    }

    private fun ConnectFragment.tabTitles(): List<String> =
        requireView().findViewById<TabLayout>(R.id.tabLayout).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /**
     * The pager's current index: 0 is Company, 1 Offices, 2 Agents and 3 My Agent when present.
     */
    private fun ConnectFragment.page(): Int = requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem

    /** Lays the list out and returns its rows as views. */
    private fun RecyclerView.rows(): List<View> {
        // An exact 1080 by 20000 pixel measure makes the list bind every row that fits in that
        // height, so short lists come back whole, not just the part a phone screen shows.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20_000)
        // The children are the rows bound by that layout, in their on-screen order.
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun officesListViewAgentsOpensAgentsTabFilteredByThatOffice() {
        val (_, connect) = openConnect()
        // No preferred agent: Company, Offices and Agents, opening on Offices.
        assertEquals(listOf("Company", "Offices", "Agents"), connect.tabTitles())
        // Offices sits at index 1.
        assertEquals(1, connect.page())

        val officeRows = connect.pageRows<OfficeFragment>()
        assertEquals("Downtown Office", officeRows[0].findViewById<TextView>(R.id.officeName).text.toString())

        // The office row's agents button moves the pager to Agents with a filter for that office.
        officeRows[0].findViewById<View>(R.id.viewAgents).performClick()
        waitFor { connect.page() == 2 }
        val officeNames = connect.pageRows<AgentsFragment>().map { it.findViewById<TextView>(R.id.officeName).text.toString() }.toSet()
        // Collected into a set so any number of rows passes, as long as every row names the same
        // office.
        assertEquals(setOf("Downtown Office"), officeNames)
    }

    @Test
    fun agentsSearchStaysAppliedAfterComingBackFromAnAgentsProfile() {
        val (activity, connect) = openConnect()
        // Jumping the pager directly creates the Agents page without any office filter.
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        // Waiting for rows first means the search field below belongs to a page that has already
        // loaded its list.
        connect.pageRows<AgentsFragment>()
        // single() fails if the pager holds no AgentsFragment or more than one.
        fun agents() = connect.childFragmentManager.fragments.filterIsInstance<AgentsFragment>().single()
        fun names() = connect.pageRows<AgentsFragment>().map { it.findViewById<TextView>(R.id.agentName).text.toString() }
        agents().requireView().findViewById<EditText>(R.id.txtSearch).setText("Carla")
        // The filter runs against the loaded list, so the rows are polled until only the matching
        // agent is left.
        waitFor { names() == listOf("Carla Nguyen") }

        // The profile label opens the agent's detail page inside the Connect host's navigation.
        connect.pageRows<AgentsFragment>()[0].findViewById<View>(R.id.profileLabel).performClick()
        val host = activity.getConnectMainFragment()!!.finalHost!!
        waitFor { (host.childFragmentManager.primaryNavigationFragment as? AgentDetailFragment)?.view != null }
        // Coming back resumes the agents page, which loads its list again.
        val shown = activity.connectViewModel.loadAgentsState.value
        host.navController.popBackStack()
        // Only a new state whose success has been consumed shows that the resumed page took in its
        // reloaded list.
        waitFor { activity.connectViewModel.loadAgentsState.value.let { it !== shown && it?.showSuccess?.consumed == true } }
        // The reloaded list is rebound before the field and rows are read.
        settle()
        assertEquals("Carla", agents().requireView().findViewById<EditText>(R.id.txtSearch).text.toString())
        assertEquals(listOf("Carla Nguyen"), names())
    }

    /**
     * Opens Connect, then logs in as a user whose preferred agent is 11 (the login asks for the tabs to be
     * rebuilt), and comes back to Connect from the search page.
     */
    private fun openConnectWithPreferredAgent(): Pair<RSearchActivity, ConnectFragment> {
        val (activity, connect) = openConnect()
        // Writing the user data and client agent and then rebuilding the tabs reproduces what a
        // login does, without asking the backend.
        Prefs(RuntimeEnvironment.getApplication()).userData = LoginResponse(cd_Contact = "101", cd_Agent = "11")
        DataManager.getInstance().setClientAgent("11")
        activity.connectViewModel.resetContactPagerTabs()
        // The rebuild is asynchronous, so the wait is for the fourth tab to appear.
        waitFor { connect.tabTitles().size == 4 }
        val bottomBar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Leaving for the search page and returning selects Connect again with the new tabs.
        bottomBar.selectedItemId = R.id.search
        bottomBar.selectedItemId = R.id.connect
        return activity to connect
    }

    /** Waits for the list of the tab page [F] to show rows, and returns them. */
    private inline fun <reified F : Fragment> ConnectFragment.pageRows(): List<View> {
        var rows = emptyList<View>()
        waitFor {
            // reified F lets filterIsInstance pick the page's fragment; singleOrNull stays null
            // while it is missing, and orEmpty keeps the wait polling until rows exist.
            rows = childFragmentManager.fragments.filterIsInstance<F>().singleOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.cell_list)?.rows().orEmpty()
            rows.isNotEmpty()
        }
        return rows
    }

    @Test
    fun aPreferredAgentAddsTheMyAgentTabAndConnectOpensOnIt() {
        val (_, connect) = openConnectWithPreferredAgent()
        assertEquals(listOf("Company", "Offices", "Agents", "My Agent"), connect.tabTitles())
        // The rebuilt pager moves to index 3, My Agent, on its own.
        waitFor { connect.page() == 3 }

        // The My Agent page shows the preferred agent's details (its phone as a contact row).
        val contactTexts = connect.pageRows<MyAgentFragment>().mapNotNull { it.findViewById<TextView>(R.id.text)?.text?.toString() }
        // The phone is the first row that has a text view.
        assertEquals("614-555-0111", contactTexts.first())
    }

    @Test
    fun agentProfileShowsThatAgentAndItsAboutMePage() {
        val (activity, connect) = openConnect()
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        // Name and phone are read from the first agent row before leaving it, to compare them with
        // the profile.
        val rows = connect.pageRows<AgentsFragment>()
        val name = rows[0].findViewById<TextView>(R.id.agentName).text.toString()
        val phone = rows[0].findViewById<TextView>(R.id.primaryPhone).text.toString()
        rows[0].findViewById<View>(R.id.profileLabel).performClick()

        val host = activity.getConnectMainFragment()!!.finalHost!!
        var detailRows = emptyList<View>()
        waitFor {
            val details = host.childFragmentManager.primaryNavigationFragment as? AgentDetailFragment
            detailRows = details?.view?.findViewById<RecyclerView>(R.id.cell_list)?.rows().orEmpty()
            detailRows.isNotEmpty()
        }
        // The profile's first contact text must be the phone that the list row showed.
        assertEquals(phone, detailRows.mapNotNull { it.findViewById<TextView>(R.id.text)?.text?.toString() }.first())
        // Phone, e-mail, web site and share each show their icon.
        val contactIcons = detailRows.filter { it.findViewById<TextView>(R.id.text) != null }.map { it.findViewById<ImageView>(R.id.icon) }
        assertEquals(4, contactIcons.size)
        assertTrue(contactIcons.all { it.drawable != null })

        // The About Me entry is found by its label among the detail rows; its click opens a page
        // with a WebView.
        detailRows.map { it.findViewById<TextView>(R.id.tvText1) }.first { it?.text?.toString() == "About Me" }!!.performClick()
        var html: String? = null
        waitFor {
            val aboutMe = host.childFragmentManager.primaryNavigationFragment as? AgentAboutMeFragment
            // The shadow records the last loadDataWithBaseURL call, so the agent's HTML can be
            // read without rendering it.
            html = aboutMe?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rows()?.firstOrNull()
                ?.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            html != null
        }
        // The first name is the listed name up to its first space.
        assertTrue(html!!.contains(name.substringBefore(' ')))
    }

    @Test
    fun myAgentsSoldListingsOpenWithTheirCountInTheHeader() {
        val (activity, connect) = openConnectWithPreferredAgent()
        waitFor { connect.page() == 3 }
        // The label reads "My Sold Listings (N)".
        val sold = connect.pageRows<MyAgentFragment>().map { it.findViewById<TextView>(R.id.tvText1) }.first { it?.text?.startsWith("My Sold Listings") == true }!!
        // The count is the text between the first '(' and the following ')': "My Sold Listings
        // (12)" gives "12".
        val count = sold.text.toString().substringAfter('(').substringBefore(')')
        sold.performClick()

        val host = activity.getConnectMainFragment()!!.finalHost!!
        // The map asks for the listings a second after it is ready.
        waitFor(30_000) {
            val tab = host.childFragmentManager.primaryNavigationFragment as? AgentListingTabFragment
            // The header shows the same count once the sold listings have loaded.
            tab?.view?.findViewById<TextView>(R.id.header)?.text?.toString() == "$count Listings"
        }
        // The shared view model's flag tells sold listings apart from active ones.
        assertEquals(true, activity.viewModel.isSoldListings)
    }

    @Test
    fun heartWhileLoggedOutOpensTheLoginSheetWithThatAgent() {
        val (activity, connect) = openConnect()
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        // The second agent row is used.
        val row = connect.pageRows<AgentsFragment>()[1]
        row.findViewById<View>(R.id.heart).performClick()

        val host = activity.getConnectMainFragment()!!.finalHost!!
        // A logged-out heart opens the login sheet within the Connect host instead of saving the
        // agent.
        waitFor { host.navController.currentDestination?.id == R.id.LoginSignUpMainBottomSheetFragment }
        val agent = activity.getViewModel<LoginSignUpViewModel>().agent!!
        assertEquals(row.findViewById<TextView>(R.id.agentName).text.toString(), agent.A_FULLNAME)
        // The sheet's agent has its cd_Agent filled from A_CD_AGENT.
        assertEquals(agent.A_CD_AGENT, agent.cd_Agent)
    }

    /**
     * Logs in (or signs up) through the view model the login sheet uses, and on success asks for the Connect tabs to
     * be rebuilt, as the sheet does.
     */
    private fun logIn(activity: RSearchActivity, signUp: SignUpRequest? = null) {
        // This is the same Koin view model the sheet gets from the activity, so its states are the
        // ones the app reacts to.
        val login = activity.getViewModel<LoginSignUpViewModel>()
        if (signUp != null) login.signUp(signUp) else login.login(LoginRequest(password = "demo1234", email = "demo@example.com"))
        // Only success ends the wait; a failed login or sign-up runs into waitFor's timeout.
        waitFor { (if (signUp != null) login.signUpState else login.loginState).value?.showSuccess != null }
        // Tabs are rebuilt only after success, as the sheet does, so they reflect the new user.
        activity.connectViewModel.resetContactPagerTabs()
    }

    /** Types [text] into the form field whose hint is [hint] (a message box when the hint is null). */
    private fun List<View>.type(hint: String?, text: String) {
        // allViews yields each row together with all of its descendants.
        val fields = flatMap { it.allViews.toList() }
        // With no hint, the first view with id tv is taken as the message box.
        val field = if (hint == null) fields.first { it.id == R.id.tv } as EditText
            else fields.filterIsInstance<TextInputLayout>().first { it.hint == hint }.editText!!
        field.setText(text)
    }

    private fun List<View>.press(title: String) =
        flatMap { it.allViews.toList() }.filterIsInstance<TextView>().first { it.id == R.id.button && it.text == title }.performClick()

    /** The texts of the dialog shown last. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()!!.window!!.decorView.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    @Test
    fun companyContactFormSentAsAGuestReachesTheBackendAsACompanyLead() {
        val (_, connect) = openConnect()
        // Index 0 is the Company page and its contact form.
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        val rows = connect.pageRows<CompanyFragment>()
        rows.type("First Name*", "Gina")
        rows.type("Last Name*", "Guest")
        rows.type("Email*", "gina@example.com")
        rows.type(null, "Please call me about selling my house.")
        // Counting the leads first lets the wait below detect the new one on a backend shared with
        // earlier tests.
        val before = TestBackend.server.leads().size
        rows.press("Send")

        waitFor { TestBackend.server.leads().size > before }
        val lead = TestBackend.server.leads().last()
        // The lead carries the form's name and e-mail, along with the WL_ACTION value this form
        // sends.
        assertEquals(listOf("Gina", "Guest", "gina@example.com", "4"), listOf("CC_FIRSTNAME", "CC_LASTNAME", "CE_EMAIL", "WL_ACTION").map { lead[it] })
        // The thank-you text's middle part is not checked, only its beginning and end.
        waitFor { dialogTexts().any { it.startsWith("Thank you!") && it.endsWith("will be in contact soon.") } }
    }

    @Test
    fun companyContactFormWithoutANameIsRefusedBeforeSending() {
        val (_, connect) = openConnect()
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        val rows = connect.pageRows<CompanyFragment>()
        // The first name is left empty on purpose.
        rows.type("Email*", "nameless@example.com")
        rows.type(null, "Hello")
        val before = TestBackend.server.leads().size
        rows.press("Send")

        // The "Sorry" dialog shows that the form's validation ran.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("Sorry") }
        assertTrue(dialogTexts().contains("First name should not be empty"))
        // The lead count is unchanged, so nothing reached the backend.
        assertEquals(before, TestBackend.server.leads().size)
    }

    @Test
    fun heartWhileLoggedInMakesThatAgentMyAgent() {
        // nanoTime makes the address unique, so the sign-up never collides with an account made by
        // an earlier test on the same backend.
        val email = "connect-${System.nanoTime()}@example.com"
        // The sign-up runs before Connect opens, so the tabs are built for this new user.
        val (_, connect) = openConnect { logIn(it, SignUpRequest("Nora", "New", "secret12", CE_EMAIL = email)) }
        // A new user has no agent yet, so three tabs.
        assertEquals(listOf("Company", "Offices", "Agents"), connect.tabTitles())
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        val row = connect.pageRows<AgentsFragment>()[1]
        val phone = row.findViewById<TextView>(R.id.primaryPhone).text.toString()
        row.findViewById<View>(R.id.heart).performClick()

        // A logged-in heart saves the agent and rebuilds the tabs with My Agent.
        waitFor { connect.tabTitles().size == 4 }
        assertEquals("My Agent", connect.tabTitles()[3])
        // The backend now holds an agent for the new address.
        assertTrue(TestBackend.server.agentOf(email)!!.isNotEmpty())
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        val myAgent = connect.pageRows<MyAgentFragment>().mapNotNull { it.findViewById<TextView>(R.id.text)?.text?.toString() }
        // My Agent shows the agent that was hearted, known by the phone read from its row.
        assertEquals(phone, myAgent.first())
    }

    @Test
    fun myAgentsContactFormSendsTheLoggedInUsersMessageToThatAgent() {
        // The seed user comes with an agent, so the fourth tab appears after login.
        val (_, connect) = openConnect { logIn(it) }
        waitFor { connect.tabTitles().size == 4 }
        connect.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        val rows = connect.pageRows<MyAgentFragment>()
        rows.type(null, "Can we see the house on Elm Street?")
        val before = TestBackend.server.leads().size
        rows.press("Send")

        waitFor { TestBackend.server.leads().size > before }
        val lead = TestBackend.server.leads().last()
        // The lead holds the user's contact id, the agent's address as its recipient and the typed
        // message as its notes.
        assertEquals(listOf("101", "alicia.moreno@example.com", "Can we see the house on Elm Street?"), listOf("cd_Contact", "to", "CI_DS_NOTES").map { lead[it] })
        waitFor { dialogTexts().contains("Thank you! Alicia Moreno will be in contact soon.") }
    }

    @Test
    fun myAgentsTestimonialsShowAsManyEntriesAsTheirCount() {
        val (activity, connect) = openConnectWithPreferredAgent()
        waitFor { connect.page() == 3 }
        val label = connect.pageRows<MyAgentFragment>().map { it.findViewById<TextView>(R.id.tvText1) }.first { it?.text?.startsWith("Testimonials") == true }!!
        // The same "(N)" pattern as the sold listings label, parsed to an Int.
        val count = label.text.toString().substringAfter('(').substringBefore(')').toInt()
        label.performClick()

        val host = activity.getConnectMainFragment()!!.finalHost!!
        var entries = emptyList<View>()
        waitFor {
            val page = host.childFragmentManager.primaryNavigationFragment as? AgentTestimonialsFragment
            entries = page?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rows().orEmpty()
            entries.isNotEmpty()
        }
        // A positive count rules out a match of zero with zero.
        assertTrue(count > 0)
        assertEquals(count, entries.size)
    }

    @Test
    fun aListingFromMyAgentsListingsOpensItsDetails() {
        val (activity, connect) = openConnectWithPreferredAgent()
        waitFor { connect.page() == 3 }
        // The "My Listings" label opens the agent's listings tab, with its map and list.
        connect.pageRows<MyAgentFragment>().map { it.findViewById<TextView>(R.id.tvText1) }.first { it?.text?.startsWith("My Listings") == true }!!.performClick()

        val host = activity.getConnectMainFragment()!!.finalHost!!
        var tab: AgentListingTabFragment? = null
        waitFor {
            tab = host.childFragmentManager.primaryNavigationFragment as? AgentListingTabFragment
            // The header ends in "Listings" once the listings have loaded.
            tab?.view?.findViewById<TextView>(R.id.header)?.text?.endsWith("Listings") == true
        }
        // Checking the List button swaps the drawer to the list fragment.
        tab!!.requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).check(R.id.btnList)
        var rows = emptyList<View>()
        waitFor {
            // The list fragment lives in the tab's own child manager, under
            // drawerFragmentContainer.
            rows = (tab!!.childFragmentManager.findFragmentById(R.id.drawerFragmentContainer) as? RVPListFragment)
                ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.rows().orEmpty()
            rows.isNotEmpty()
        }
        // Clicking the row's content opens the property details.
        rows[0].findViewById<View>(R.id.contentContainer).performClick()

        // The details open as a bottom sheet destination in the Connect host.
        waitFor { host.navController.currentDestination?.id == R.id.PropertyDetailsBottomSheetFragment }
        // The listing opened is one of Alicia Moreno's (agent 11).
        assertEquals("Alicia", activity.viewModel.selectedProperty!!.listing!!.A_FIRSTNAME)
    }
}
