/*
 * Shows a statistics screen. The activity reads a parceled map from its launching intent and
 * places a chart fragment, built from that map, into the layout's container.
 */
package org.vp.android.apps.search.ui.stats

import android.os.Bundle
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import org.vp.android.apps.search.R
import org.vp.android.apps.search.listingsearch.fragments.VPChartFragment
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.stats.model.StatsModel

class VPStatsActivity : BaseActivity(), VPChartFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_stats_r)
        supportActionBar?.hide()

        val stats = intent.getParcelableExtra<StatsModel>(EXTRA_STATS)

        // If the intent has no extra, stats?.stats yields null, so the chart fragment is created
        // with a null map.
        supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.container).getId(), VPChartFragment.newInstance(stats?.stats, "Stats") as Fragment).commit()
    }

    override fun refineClicked() {
    }

    companion object {
        val EXTRA_STATS = "extra_stats"
    }
}
