/*
 * Renders one row for a point-of-interest category: a square thumbnail loaded with Glide and a
 * label that gains a count once the cells are known. On bind, if the constructor viewModel's
 * mapPOIDetailsCells has no entry for data.text, the row observes localViewModel.getPOICellsState
 * under the given lifecycle owner and then asks localViewModel for nearby cells at data's
 * coordinates. When a finished, unconsumed success arrives, the cells are cached under the text,
 * data.count and data.isDone are updated and the row is notified. On the next bind the label shows
 * the count and the request is skipped because the entry now exists.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.poi_single_item.view.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class UIPOISingleItem(
    val data: UIPOIItemData,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: RSearchViewModel,
) :
    Item<GroupieViewHolder>(), KoinComponent {

    private val TAG = UIPOISingleItem::class.java.simpleName
    /**
     * Resolved through Koin on first use; it carries the request and its state, while the
     * constructor viewModel holds the cache.
     */
    private val localViewModel: RSearchViewModel by inject()
    override fun getLayout() = R.layout.poi_single_item
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        val requestOptions = RequestOptions().centerCrop()
        Timber.tag(TAG).v("imageUrl: %s", data.imageUrl)
        // Both override sizes come from the same dimension, so the image is decoded square and
        // then center-cropped into ivPhoto.
        Glide.with(itemView.context)
            .load(data.imageUrl)
            .override(
                itemView.context.resources.getDimension(R.dimen._40sdp).toInt(),
                itemView.context.resources.getDimension(R.dimen._40sdp).toInt()
            )
            .apply(requestOptions)
            .into(itemView.ivPhoto)

        itemView.tvText.text = data.text
        Timber.tag(TAG).v("data text, data count : %s, %s", data.text, data.count)
        // A count of zero or less shows the text alone; for example, count 3 with text Schools
        // shows "3 Schools".
        if (data.count > 0) {
            itemView.tvText.text = "${data.count} ${data.text}"
        } else {
            itemView.tvText.text = data.text
        }
        // Cells for this text are not cached yet: fetch them and cache the result
        if (viewModel.mapPOIDetailsCells[data.text] == null) {
            Timber.tag(TAG).v("text is null")
            reObserve(
                localViewModel.getPOICellsState,
                lifecycleOwner,
                Observer<ApiResultUIModel<List<PoiCell>>> { state ->
                    if (!state.showProgress) {
                        // Only a finished state with a success event is handled, and checking
                        // consumed keeps an event from being applied again on a later delivery.
                        state.showSuccess?.let { event ->
                            if (!event.consumed) {
                                event.consume()?.let { result ->
                                    if (result is Result.Success<List<PoiCell>>) {
                                        // Any list, even an empty one, makes the entry non-null,
                                        // so the check on bind will not request this text again.
                                        viewModel.mapPOIDetailsCells[data.text] = result.data
                                        Timber.tag(TAG).v(
                                            "onResult for text %s : %s",
                                            data.text,
                                            result.data.size
                                        )
                                        data.count = result.data.size
                                        data.isDone = true
                                        // Passing data as a payload makes the adapter bind this
                                        // row again, which redraws the label with the new count.
                                        this.notifyChanged(data)
                                    } else if (result is Result.Error) {
                                    }
                                }
                            }
                        }
                    }
                }
            )
            Timber.tag(TAG).v("calling api for cell : %s", data.text)

            // This is called after the observer is registered so that the state it produces is
            // seen.
            localViewModel.getNearByPOICells(
                data.LL_RES_LAT,
                data.LL_RES_LONG,
                data.text
            )
        }
    }
}
