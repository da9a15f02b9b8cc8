// Replacement for the banner library's com.kelin.banner.view.BannerView, written from the app's calls:
// setEntries(entries, start) fills a ViewPager with one page per BannerEntry (start = turn the pages every few
// seconds); setCurrentItem(Int, Boolean) and currentItem come from ViewPager.
package com.kelin.banner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kelin.banner.BannerEntry

class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var entries: List<BannerEntry<*>> = emptyList()

    private val turnPage = object : Runnable {
        override fun run() {
            if (entries.size > 1) {
                setCurrentItem((currentItem + 1) % entries.size, true)
                postDelayed(this, INTERVAL_MS)
            }
        }
    }

    fun setEntries(newEntries: List<BannerEntry<*>>, start: Boolean) {
        val same = newEntries.size == entries.size && newEntries.indices.all { entries[it].theSame(newEntries[it]) }
        if (!same) {
            entries = ArrayList(newEntries)
            adapter = EntryAdapter(entries)
        }
        removeCallbacks(turnPage)
        if (start) postDelayed(turnPage, INTERVAL_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }

    private class EntryAdapter(private val list: List<BannerEntry<*>>) : PagerAdapter() {
        override fun getCount(): Int = list.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = list[position].onCreateView(container)
            list[position].onBindData(view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            list[position].unbindData(item as View)
            container.removeView(item)
        }
    }

    private companion object {
        const val INTERVAL_MS = 5000L
    }
}
