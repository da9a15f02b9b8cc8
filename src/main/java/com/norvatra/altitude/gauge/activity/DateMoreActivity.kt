/*
 * Shows the stored altitude records of one day, passed in as an AltitudeDateBean extra, and lets
 * the user delete that whole day. init checks the extra, builds the top bar's back and delete
 * buttons, then fills the list through initRecyclerView. Deleting is confirmed in a dialog, runs
 * the database delete on a worker thread, then returns to the UI thread to post a
 * TAG_DELETE_RECORD event carrying the bean and close the screen. Tapping an item's tv_gen view
 * opens MakePicActivity for that record.
 */
package com.norvatra.altitude.gauge.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.entity.AltitudeBean
import com.norvatra.altitude.gauge.entity.AltitudeDateBean
import com.norvatra.altitude.gauge.entity.event.EventBusBean
import com.norvatra.altitude.gauge.entity.event.EventTagConfig
import com.norvatra.altitude.gauge.fragment.MainNewFragment
import com.norvatra.altitude.gauge.util.ClickThrottle
import com.norvatra.altitude.gauge.util.getLastClickTime
import com.norvatra.altitude.gauge.util.setLastClickTime
import com.norvatra.altitude.gauge.view.CommonTipsNewDialog
import kotlinx.android.synthetic.main.activity_date_more.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import kotlin.concurrent.thread

class DateMoreActivity : AdActivity() {

    /**
     * Null until init reads the extra; once init gets past its guard it holds a non-empty list and
     * a non-empty date.
     */
    private var dateBean: AltitudeDateBean? = null
    /**
     * Assigned only in initRecyclerView; if init bails out early it stays uninitialised and must
     * not be touched.
     */
    private lateinit var mAdapter: MainNewFragment.MyAdapter

    companion object {
        /**
         * The extra key "data" must match the key init reads with getSerializableExtra.
         */
        fun start(context: Context, data: AltitudeDateBean) {
            context.startActivity<DateMoreActivity>("data" to data)
        }
    }

    override fun init() {
        // The cast is to a nullable type, so a missing extra gives null rather than a
        // ClassCastException.
        dateBean = intent.getSerializableExtra("data") as AltitudeDateBean?
        if (dateBean == null || dateBean?.list.isNullOrEmpty() || dateBean?.date.isNullOrEmpty()) {
            Toast.makeText(this, "数据有误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        topBar.setTitle(dateBean?.date).setTextColor(Color.WHITE)
        val backImageButton = topBar.addLeftImageButton(R.mipmap.ic_back, R.id.top_bar_back)
        backImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Taps within 200 ms of the last tap recorded on this view are ignored, e.g. taps
                // at 1000 and 1150 ms close the screen once; Checkable views always pass.
                if (currentTimeMillis - v.getLastClickTime() > 200L || v is Checkable) {
                    v.setLastClickTime(currentTimeMillis)
                    finish()
                }
            }
        })
        // The delete action only opens a confirmation dialog; nothing is removed until its
        // right-hand button fires doRightEvent.
        val deleteButton = topBar.addRightTextButton("删除记录", R.id.top_bar_delete)
        deleteButton.setTextColor(Color.parseColor("#FF4949"))
        deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - v.getLastClickTime() > 200L || v is Checkable) {
                    v.setLastClickTime(currentTimeMillis)
                    CommonTipsNewDialog.showDialog(
                        this@DateMoreActivity,
                        "删除提醒",
                        "请确定删除" + dateBean?.date + "记录？",
                        "取消",
                        Color.parseColor("#7B7B7B"),
                        Color.parseColor("#DADADA"),
                        "删除",
                        Color.WHITE,
                        Color.parseColor("#FF3C3C"),
                        object : CommonTipsNewDialog.TipListener {
                            override fun doRightEvent(dialog: CommonTipsNewDialog) {
                                showLoading("删除中...")
                                // The LitePal delete runs on a plain worker thread so the database
                                // work stays off the main thread; the loading indicator is shown
                                // before it starts.
                                thread {
                                    // Removes every stored AltitudeBean whose date column equals
                                    // this day's date, not only the rows shown in the list.
                                    LitePal.deleteAll(AltitudeBean::class.java, "date = ?", dateBean?.date ?: "")
                                    // Hiding the loader, the toast, the event and finish all touch
                                    // the UI, so they are posted back to the main thread after the
                                    // delete returns.
                                    runOnUiThread {
                                        hideLoading()
                                        Toast.makeText(this@DateMoreActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                        // Subscribers receive the deleted day's bean, so they can
                                        // tell which date was removed.
                                        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_DELETE_RECORD, dateBean))
                                        finish()
                                    }
                                }
                            }

                            override fun doLeftEvent(dialog: CommonTipsNewDialog) {

                            }
                        })
                }
            }
        })

        // Runs last, so the list is only built after the guard has passed.
        initRecyclerView()
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_date_more
    }

    fun initRecyclerView() {
        mAdapter = MainNewFragment.MyAdapter(this)
        rv_list.setAdapter(mAdapter);
        rv_list.setLayoutManager(LinearLayoutManager(this));
        // Only tv_gen is registered, so taps on other child views never reach the listener below.
        mAdapter.addChildClickViewIds(R.id.tv_gen);
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Rapid repeat taps are dropped so one tap cannot open MakePicActivity twice.
                if (ClickThrottle.isThrottledDefault()) {
                    return;
                }
                when (view.id) {
                    R.id.tv_gen -> {
                        startMakePicActivity(mAdapter.getItem(position))
                    }
                }
            }
        });
        // Set before the data, so the empty layout is there if the list turns out to be empty.
        mAdapter.setEmptyView(R.layout.layout_empty)
        mAdapter.setList(dateBean?.list)
    }

    private fun startMakePicActivity(data: AltitudeBean) {
        // Hands the tapped record to MakePicActivity through its own start helper.
        MakePicActivity.start(mContext, data)
    }


}
