/*
 * Reads a stats map and a title from its arguments in onCreate, then builds the whole view in code
 * in onCreateView: a bold title, the criteria line, a table with a header row and one row per
 * statistics entry, and a Refine button. The host receives the button tap through
 * OnFragmentInteractionListener, which is looked up in onAttach and cleared in onDetach. Create it
 * with newInstance; without arguments, stats and title are both null and the title shows empty.
 */
package org.vp.android.apps.search.listingsearch.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.vp.android.apps.search.common.helpers.HashMapHelper
import java.util.HashMap

/**
 * The search statistics screen: the answer of `search/headerDrawerStats90d180d365d` (`Header1..3`,
 * `criteria`, `statistics:[{label, first, second, third}]`) shown as a table with one column per
 * period, under the given title.
 */
class VPChartFragment : Fragment() {

    /**
     * Implemented by the host context to react to the Refine button.
     */
    interface OnFragmentInteractionListener {
        fun refineClicked()
    }

    private var listener: OnFragmentInteractionListener? = null
    private var stats: HashMap<String, Any>? = null
    private var chartTitle: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and Refine then does
        // nothing.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a detached host.
        listener = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or differently typed argument leaves stats null.
        stats = arguments?.getSerializable(ARG_STATS) as? HashMap<String, Any>
        chartTitle = arguments?.getString(ARG_TITLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are in pixels, not dp.
            setPadding(24, 24, 24, 24)
        }
        content.addView(TextView(context).apply {
            text = chartTitle ?: ""
            textSize = 20f
            setTypeface(typeface, Typeface.BOLD)
        })
        content.addView(TextView(context).apply { text = HashMapHelper.getString(stats, "criteria") })

        val table = TableLayout(context).apply { isStretchAllColumns = true }
        // Header row: a blank first cell above the labels, then Header1 to Header3.
        table.addView(row(context, true, "", HashMapHelper.getString(stats, "Header1"),
            HashMapHelper.getString(stats, "Header2"), HashMapHelper.getString(stats, "Header3")))
        (stats?.get("statistics") as? List<*>)?.forEach { item ->
            val statistic = item as? Map<*, *> ?: return@forEach
            table.addView(row(context, false, HashMapHelper.getString(statistic, "label"),
                HashMapHelper.getString(statistic, "first"), HashMapHelper.getString(statistic, "second"),
                HashMapHelper.getString(statistic, "third")))
        }
        content.addView(table)

        content.addView(Button(context).apply {
            text = "Refine"
            setOnClickListener { listener?.refineClicked() }
        })
        return ScrollView(context).apply { addView(content) }
    }

    private fun row(context: Context, isHeader: Boolean, vararg cells: String): TableRow = TableRow(context).apply {
        cells.forEachIndexed { index, cell ->
            addView(TextView(context).apply {
                text = cell
                // Labels align to the start and values to the end; in row("Median", "1", "2", "3")
                // only "Median" is start-aligned.
                gravity = if (index == 0) Gravity.START else Gravity.END
                setPadding(8, 8, 8, 8)
                if (isHeader) setTypeface(typeface, Typeface.BOLD)
            })
        }
    }

    companion object {
        private const val ARG_STATS = "stats"
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun newInstance(stats: HashMap<String, Any>?, title: String?): VPChartFragment = VPChartFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_STATS, stats)
                putString(ARG_TITLE, title)
            }
        }
    }
}
