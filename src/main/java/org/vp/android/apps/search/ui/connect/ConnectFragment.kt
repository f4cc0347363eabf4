/*
 * Shows the connect screen as a tabbed ViewPager2 whose pages and titles depend on two app config
 * flags and on whether the view model holds a client agent. The pager is first built from
 * myOnActivityCreated and is rebuilt whenever the shared ConnectViewModel emits a pager-reset
 * state. A separate navigate state moves the pager to a given page. A TabLayoutMediator is kept in
 * a field so each rebuild can detach the previous one before attaching a new one that labels tabs
 * from the title list.
 */
package org.vp.android.apps.search.ui.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.ui.base.BaseFragment
import com.google.android.material.tabs.TabLayoutMediator as CustomTabLayoutMediator
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

class ConnectFragment : BaseFragment() {

    /**
     * Shared with the host activity's scope, so other screens can post tab navigation and pager
     * resets that this fragment reacts to.
     */
    private val connectViewModel: ConnectViewModel by sharedViewModel()
    private val TAG = ConnectFragment::class.java.simpleName
    private var tabLayoutMediator: CustomTabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_connect_r, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The event is consumed once, so a state that is delivered again after the view is
        // recreated does not switch pages a second time; only a Success result carries the page
        // index.
        connectViewModel.navigateToTabState.reObserve(viewLifecycleOwner){
                val showSuccess = it.showSuccess
                if (showSuccess != null && !showSuccess.consumed) {
                    val result = showSuccess.consume()
                    if (result is Result.Success) {
                        navigateToFragment(result.data)
                    }
                }
        }

        connectViewModel.contactPagerResetState.reObserve(viewLifecycleOwner){
                // Unlike navigation, this state is not consumed, so any emission with a non-null
                // showSuccess rebuilds the pager.
                if(it.showSuccess != null){
                    initViewPager()
                }
        }
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        initViewPager()

    }

    fun navigateToFragment(position:Int){
        // The position indexes the pages built in initViewPager, so for example 0 is Company and 1
        // is Offices.
        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = position
    }

    fun initViewPager(){
        val listOfTabFragments: MutableList<Fragment>
        val listOfTabTitle: MutableList<String>

        // When agents are hidden, the "Agents" tab is left out if the client has an assigned agent
        if(StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("HIDES_AGENTS")) ||
            StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("HIDES_AGENTS_ASSIGNED"))){
            // Fragments and titles are chosen by the same two conditions and must stay in the same
            // order, since onConfigureTab looks up each tab's title by its pager position.
            listOfTabFragments = if (connectViewModel.clientAgent != null){
                mutableListOf(
                    CompanyFragment(), OfficeFragment(),
                    MyAgentFragment()
                )
            }else{
                mutableListOf(
                    CompanyFragment(), OfficeFragment(),
                    AgentsFragment()
                )
            }
        }else {
            listOfTabFragments = if (connectViewModel.clientAgent != null){
                mutableListOf(
                    CompanyFragment(), OfficeFragment(),
                    AgentsFragment(), MyAgentFragment()
                )
            }else{
                mutableListOf(
                    CompanyFragment(), OfficeFragment(),
                    AgentsFragment()
                )
            }
        }

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = ConnectTabsPagerAdapter(
            childFragmentManager, this, listOfTabFragments
        )

        if(StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("HIDES_AGENTS")) ||
            StringHelper.isStringValid(AppDefaults.getInstance().getAppValue("HIDES_AGENTS_ASSIGNED"))){
            listOfTabTitle = if (connectViewModel.clientAgent != null){
                mutableListOf(
                    "Company",
                    "Offices",
                    "My Agent"
                )
            }else{
                mutableListOf(
                    "Company",
                    "Offices",
                    "Agents"
                )
            }
        }else{
            listOfTabTitle = if (connectViewModel.clientAgent != null){
                mutableListOf(
                    "Company",
                    "Offices",
                    "Agents",
                    "My Agent"
                )
            }else{
                mutableListOf(
                    "Company",
                    "Offices",
                    "Agents"
                )
            }
        }

        // Index 1 is always Offices. When the client has an agent, index 2 is Agents if no flag is
        // set, but My Agent if a flag is set, because that list drops Agents.
        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(if(connectViewModel.clientAgent == null) 1 else 2, false)
        // Detaching first keeps the old mediator from still syncing the same tab layout and pager
        // after the adapter is replaced.
        tabLayoutMediator?.detach()
        tabLayoutMediator = CustomTabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById(R.id.viewPager), object : CustomTabLayoutMediator.TabConfigurationStrategy{
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = listOfTabTitle[position]
            }
        }).also { it.attach() }

    }
}
