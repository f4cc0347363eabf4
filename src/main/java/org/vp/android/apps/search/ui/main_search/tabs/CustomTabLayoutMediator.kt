/*
 * Links a TabLayout and a ViewPager2 in both directions: page scrolls and selections move the
 * tabs, and tab selections move the pager and call onClick with the tab position. attach must run
 * once, after the pager has an adapter. It builds one tab per adapter item through the
 * configuration strategy and registers both listeners. When autoRefresh is set, it also registers
 * an observer that rebuilds every tab on any data change. detach unregisters everything and clears
 * the state so that attach can run again.
 */
package org.vp.android.apps.search.ui.main_search.tabs

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

class CustomTabLayoutMediator(
  private val tabLayout: TabLayout,
  private val viewPager: ViewPager2,
  private val autoRefresh: Boolean,
  private val tabConfigurationStrategy: TabConfigurationStrategy,
  private val onClick: (tabPosition: Int) -> Unit,
) {

  /**
   * Guards against a second attach without a detach in between.
   */
  private var attached: Boolean = false
  private var onPageChangeCallback: TabLayoutOnPageChangeCallback? = null
  private var onTabSelectedListener: TabLayout.OnTabSelectedListener? = null
  private var pagerAdapterObserver: RecyclerView.AdapterDataObserver? = null
  private var adapter: RecyclerView.Adapter<*>? = null

  private var shouldSnapToView: Boolean = false

  /**
   * Throws IllegalStateException if already attached or if the pager has no adapter yet.
   */
  fun attach() {
    if (attached) {
      throw IllegalStateException("CustomTabLayoutMediator is already attached")
    }
    adapter = viewPager.adapter
    if (adapter == null) {
      throw IllegalStateException(
          "CustomTabLayoutMediator attached before ViewPager2 has an adapter"
      )
    }
    attached = true

    onPageChangeCallback = TabLayoutOnPageChangeCallback(tabLayout)
    viewPager.registerOnPageChangeCallback(onPageChangeCallback!!)

    onTabSelectedListener = ViewPagerOnTabSelectedListener(viewPager)
    tabLayout.addOnTabSelectedListener(onTabSelectedListener!!)

    if (autoRefresh) {
      // Register our PagerAdapter adapter change listener
      pagerAdapterObserver = PagerAdapterObserver()
      adapter?.registerAdapterDataObserver(pagerAdapterObserver!!)
    }

    populateTabsFromPagerAdapter()

    // Now update the scroll position to match the ViewPager's current item
    tabLayout.setScrollPosition(viewPager.currentItem, 0f, true)

    // The touch listener only sets shouldSnapToView; returning false lets the tab still handle the
    // touch as usual.
    for (i in 0 until tabLayout.tabCount) {
      tabLayout.getTabAt(i)?.view?.setOnTouchListener(
          object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
              shouldSnapToView = true
              return false
            }

          }
      )
    }
  }


  /**
   * Meant to follow attach, since the tab listener and page callback are non-null only after it.
   */
  fun detach() {
    // The observer is only registered when autoRefresh is on
    pagerAdapterObserver?.let { adapter!!.unregisterAdapterDataObserver(it) }
    tabLayout.removeOnTabSelectedListener(onTabSelectedListener!!)
    viewPager.unregisterOnPageChangeCallback(onPageChangeCallback!!)

    pagerAdapterObserver = null
    onTabSelectedListener = null
    onPageChangeCallback = null
    adapter = null
    attached = false
  }

  /**
   * Rebuilds all tabs from scratch and adds them unselected. After removeAllTabs no tab is
   * selected, so the tab matching the pager page is selected again, which also runs the
   * tab-selected listener and onClick. For example, with 3 items and currentItem 5, lastItem is 2
   * and min gives tab 2.
   */
  internal fun populateTabsFromPagerAdapter() {
    tabLayout.removeAllTabs()

    adapter?.let { adapter ->
      val adapterCount = adapter.itemCount

      for (i in 0 until adapterCount) {
        val tab = tabLayout.newTab()
        tabConfigurationStrategy.onConfigureTab(tab, i)
        tabLayout.addTab(tab, false)
      }

      // Make sure we reflect the currently set ViewPager item
      if (adapterCount > 0) {
        val lastItem = tabLayout.tabCount - 1
        val currentItem = Math.min(viewPager.currentItem, lastItem)
        if (currentItem != tabLayout.selectedTabPosition) {
          tabLayout.selectTab(tabLayout.getTabAt(currentItem))
        }
      }
    }
  }

  private class TabLayoutOnPageChangeCallback
  constructor(tabLayout: TabLayout) : ViewPager2.OnPageChangeCallback() {
    // Held weakly so the callback does not keep the TabLayout alive; each callback checks for
    // null.
    private val tabLayoutRef: WeakReference<TabLayout>
    private var previousScrollState: Int = 0
    private var scrollState: Int = 0

    internal fun reset() {
      this.scrollState = 0
      this.previousScrollState = 0
    }

    init {
      this.tabLayoutRef = WeakReference<TabLayout>(tabLayout)
      this.reset()
    }

    // Keeps the last two scroll states (0 idle, 1 dragging, 2 settling) so a user swipe can be
    // told apart from a programmatic jump.
    override fun onPageScrollStateChanged(state: Int) {
      this.previousScrollState = this.scrollState
      this.scrollState = state
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
      val tabLayout = tabLayoutRef.get()

      if (tabLayout != null) {
        // When not settling, both text and indicator follow the scroll. When settling after a
        // drag, only the text updates. When settling straight from idle, as after setCurrentItem,
        // only the indicator moves.
        val updateText =
            this.scrollState != 2
                ||
                this.previousScrollState ==
                1 // SCROLL_STATE_DRAGGING
        val updateIndicator = this.scrollState != 2 || this.previousScrollState == 0
        tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator)
      }
    }

    override fun onPageSelected(position: Int) {
      val tabLayout = tabLayoutRef.get()
      if (tabLayout != null) {
        // The tabCount check skips pages that have no matching tab.
        if (tabLayout.selectedTabPosition != position && position < tabLayout.tabCount) {
          // The selection change animates the indicator only when idle, or when settling in a
          // scroll that began from idle.
          val updateIndicator =
              this.scrollState == 0 || this.scrollState == 2 && this.previousScrollState == 0

          tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator)
        }
      }
    }
  }

  /**
   * Every adapter change, whatever its range, triggers a full rebuild of the tabs.
   */
  private inner class PagerAdapterObserver : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
      populateTabsFromPagerAdapter()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
      populateTabsFromPagerAdapter()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
      populateTabsFromPagerAdapter()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
      populateTabsFromPagerAdapter()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
      populateTabsFromPagerAdapter()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
      populateTabsFromPagerAdapter()
    }
  }

  private inner class ViewPagerOnTabSelectedListener(private val viewPager: ViewPager2) :
      TabLayout.OnTabSelectedListener {
    /**
     * onClick runs for every selection. Tab 0 only reports the click and leaves the pager where it
     * is. Tab 4 scrolls the pager smoothly to page 1 and calls select on tab 4 again. Any other
     * tab jumps to its own page without animation.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
      onClick(tab.position)
      when(tab.position) {
        0 -> {
        }
        4 -> {
          viewPager.setCurrentItem(1)
          tab.select()
        }
        else ->  {
          viewPager.setCurrentItem(tab.position, false)
        }
      }

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
      // No-op
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
      // No-op
    }
  }

  /**
   * Called once per position on each rebuild, before the tab is added, so the tab's text or view
   * can be set.
   */
  interface TabConfigurationStrategy {

    fun onConfigureTab(tab: TabLayout.Tab, position: Int)
  }
}
