/*
 * Feeds a ViewPager one ImageView per photo URL, loaded through Picasso with a loading placeholder
 * and an error drawable. Each page gets the optional click listener and a touch listener that
 * passes events to the optional scale and gesture detectors. instantiateItem adds the view to the
 * container and returns the view itself as the page key. isViewFromObject matches it by equality,
 * and destroyItem removes it.
 */
package org.vp.android.apps.search.common.adapters

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals

class ListingPhotoPagerAdapter constructor(private var photoUrls: ArrayList<String>,
                                           private val scaleType: ImageView.ScaleType,
                                           private val listener: View.OnClickListener?,
                                           private val mScaleDetector: ScaleGestureDetector?,
                                           private val gestureDetector: GestureDetector?) : PagerAdapter() {

    /**
     * Plain paging: center-cropped images and no detectors. The touch listener then returns false,
     * so the view's normal touch and click handling still run.
     */
    constructor(photoUrls: ArrayList<String>, listener: View.OnClickListener?) : this(photoUrls, ImageView.ScaleType.CENTER_CROP, listener, null, null) {

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = ImageView(container.context)

        photoView.scaleType = scaleType

        Picasso.with(photoView.context)
                .load(photoUrls.get(position))
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .into(photoView)

        if (listener != null) {
            photoView.setOnClickListener(listener)
        }

        photoView.setOnTouchListener(object : View.OnTouchListener {
            public override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Every detector that exists gets every event. When at least one exists, returning
                // true consumes the event, so the view's own touch handling, including the click
                // listener, does not receive it.
                var result = false

                if (mScaleDetector != null) {
                    mScaleDetector.onTouchEvent(event)
                    result = true
                }

                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event)
                    result = true
                }

                return result
            }
        })

        container.addView(photoView)

        return photoView
    }

    override fun getCount(): Int {
        return photoUrls.size
    }

    public override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Replaces the list that getCount and instantiateItem read from.
     */
    fun setPhotoUrls(photoUrls: ArrayList<String>) {
        this.photoUrls = photoUrls
    }

    companion object {

        private val _TAG = ListingPhotoPagerAdapter::class.java.name
    }
}
