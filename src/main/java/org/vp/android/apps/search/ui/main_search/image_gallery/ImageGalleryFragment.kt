/*
 * Shows the view model's clicked gallery images as a three-column grid, and on a tap switches the
 * same fragment to a ViewPager2 that opens at the tapped image. Each switch builds a new ListGroup
 * and GroupAdapter, so `group` and `adapter` refer to whichever view is current. The populate
 * methods build items on a background coroutine and submit them on the main thread. A grayscale
 * copy of the first image sits behind both views. Back goes from pager to grid, finishes the
 * activity from the grid, and pops the nav stack when another destination is on top.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.fragment_image_gallery.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.base.ListGroup
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class ImageGalleryFragment : BaseFragment() {
    /**
     * Read at submit time inside the populate coroutines, so it must be reassigned by
     * showRecyclerView or showPager before the matching populate call.
     */
    var group = ListGroup<Item<GroupieViewHolder>>()
    var adapter: GroupAdapter<GroupieViewHolder>? = null
    private val searchViewModel: RSearchViewModel by sharedViewModel()

    /**
     * Index of the tapped grid cell; stays 0 until a cell is tapped and is read by the pager's
     * data observer.
     */
    var clickedPosition = 0

    /**
     * Registered only by showPager; the zero-based page index is passed on, and showSnackBar adds
     * one for display.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            showSnackBar(position)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_image_gallery, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        // Must run before populateRecyclerView, since it creates the group that list is submitted
        // into.
        showRecyclerView()
        setBackDelegate { onBackPressed() }
        showSnackBar(0)

        requireView().tvTitle.text = searchViewModel.propertyTitleForGallery
        requireView()
            .btnLeft
            .setOnClickListener {
                onBackPressed()
            }

        // Multiplying by white keeps the button background's existing colors.
        requireView().btnLeft.background.setColorFilter(
            PorterDuffColorFilter(
                Color.WHITE, PorterDuff.Mode.MULTIPLY
            )
        )

        populateRecyclerView()
    }

    private fun populateRecyclerView() {
        // Item building runs on Dispatchers.Default and the adapter update runs on Main; if the
        // clicked item or its image list is null, an empty list is submitted. For three images,
        // the items get indexes 0, 1 and 2.
        lifecycleScope.launch(Dispatchers.Default) {
            val list = ArrayList<Item<GroupieViewHolder>>()
            searchViewModel.clickedGalleryItemData?.listImages?.forEachIndexed { index, s ->
                list.add(
                    ImageGalleryItem(
                        s, index, this@ImageGalleryFragment.viewLifecycleOwner
                    )
                )
            }

            withContext(Dispatchers.Main) {
                populateBgImage()
                group.submitList(list)

            }
        }
    }

    private fun populatePager() {
        lifecycleScope.launch(Dispatchers.Default) {
            val list = ArrayList<Item<GroupieViewHolder>>()

            // Each page item gets the property's LEADBOOSTER_DATA, or a default LEADBOOSTERDATA
            // when the response or that field is null.
            searchViewModel.clickedGalleryItemData?.listImages?.forEach { s ->
                list.add(
                    ImageGalleryItemForPager(
                        s, searchViewModel.propertyDetailsResponse?.LEADBOOSTER_DATA
                            ?: LEADBOOSTERDATA(), this@ImageGalleryFragment.viewLifecycleOwner
                    )
                )
            }

            withContext(Dispatchers.Main) {
                populateBgImage()
                group.submitList(list)
            }
        }
    }


    @SuppressLint("CheckResult")
    fun populateBgImage() {
        requireContext().let {
            Picasso.with(it)
                .load(searchViewModel.clickedGalleryItemData?.listImages?.first())
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .into(requireView().ivBgImage)
        }

        // Grayscale the background image
        val matrix = ColorMatrix()
        // A saturation of 0 drops all color and keeps only luminance, which gives gray.
        matrix.setSaturation(0f)

        requireView().ivBgImage.colorFilter = ColorMatrixColorFilter(matrix)

    }


    private fun showRecyclerView() {
        // A fresh group and adapter keep grid items and pager items from ever sharing one adapter.
        group = ListGroup()
        adapter = GroupAdapter()
        adapter?.add(group)

        requireView().viewPager.visibility = View.GONE
        requireView().recyclerView.visibility = View.VISIBLE
        requireView().recyclerView.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        requireView().recyclerView.adapter = adapter

        // The position is stored before showPager and populatePager run, so the observer they set
        // up can jump to it once items arrive.
        adapter?.setOnItemClickListener { item, _ ->
            if (item is ImageGalleryItem) {
                clickedPosition = item.position
                showPager()
                populatePager()
            }
        }
    }

    private fun showPager() {
        group = ListGroup()
        adapter = GroupAdapter()
        adapter?.add(group)

        requireView().viewPager.visibility = View.VISIBLE
        requireView().recyclerView.visibility = View.GONE
        requireView().viewPager.adapter = adapter

        adapter?.setOnItemClickListener { item, _ ->
            if (item is ImageGalleryItemForPager) {
                (activity as? ImageGalleryActivity)?.navigateToFullScreenFragment(item.imageUrl, item.imageFilePath)
            }
        }

        // Unregistering first keeps at most one registration of the callback when the pager is
        // opened more than once.
        requireView().viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        requireView().viewPager.registerOnPageChangeCallback(pageChangeCallback)


        // Jump to the clicked image once the pager items are in place
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Fires when submitList inserts the page items. For example, tapping cell 4 opens page
            // 4 directly, without a scroll animation.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                requireView().viewPager.setCurrentItem(clickedPosition, false)

            }
        })
    }


    private fun showSnackBar(imagePosition: Int) {
        // Defers the snackbar until the fragment is resumed, so calls made during setup still show
        // once the screen is visible.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                val size = searchViewModel.clickedGalleryItemData?.listImages?.size ?: 0
                // With position 2 and ten images this reads "3 of 10"; a null list gives a total
                // of 0.
                val imageTotalNow = "${imagePosition + 1} of $size"

                Snackbar.make(requireView(), imageTotalNow, Snackbar.LENGTH_SHORT).apply {
                    view.setBackgroundColor(Color.parseColor("#CC000000"))

                    val textView: TextView =
                        view.findViewById(com.google.android.material.R.id.snackbar_text)
                    textView.textAlignment = View.TEXT_ALIGNMENT_CENTER

                    // The cast expects the snackbar's view to have FrameLayout params; gravity and
                    // margin move it from the bottom to below the top bar.
                    val params =
                        (view.layoutParams as FrameLayout.LayoutParams).apply {
                            gravity = Gravity.TOP
                            topMargin = resources.getDimension(R.dimen._50sdp).toInt()
                        }
                    view.layoutParams = params

                    show()
                }
            }
        }
    }


    fun isGalleryFragmentShowing(): Boolean {
        // True only while this fragment is the navigation controller's current destination.
        return findNavController().currentDestination?.id == R.id.imageGalleryFragment
    }

    fun onBackPressed() {
        if (isGalleryFragmentShowing()) {
            // Pager visible means back returns to a rebuilt grid; otherwise the grid is showing
            // and the whole activity closes.
            if (requireView().viewPager.visibility == View.VISIBLE) {
                showRecyclerView()
                populateRecyclerView()
            } else {
                activity?.finish()
            }
        } else findNavController().popBackStack()

    }
}
