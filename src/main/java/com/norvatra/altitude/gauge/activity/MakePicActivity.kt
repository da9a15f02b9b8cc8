/*
 * Shows one altitude record as a card with an image carousel and lets the user save the card as a
 * picture. Launcher.start puts the record in the intent under "item". init reads it back, then
 * fills the text, loads the carousel and binds clicks, in that order. The save button asks for
 * storage permissions and then calls showPageAd. onAdClosed renders and stores card_view on a
 * worker thread, with a blocking loading popup that loadingPopup keeps so the worker's UI callback
 * can dismiss it.
 */
package com.norvatra.altitude.gauge.activity

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.zendarel.media.picker.utils.permission.PermissionUtils
import com.kelin.banner.view.BannerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.ad.AdActivity
import com.norvatra.altitude.gauge.entity.AltitudeBean
import com.norvatra.altitude.gauge.util.BitmapSaver
import com.norvatra.altitude.gauge.util.getLastClickTime
import com.norvatra.altitude.gauge.util.setLastClickTime
import com.norvatra.altitude.gauge.view.LoadingDialog
import com.norvatra.altitude.gauge.view.MyBannerEntry
import kotlinx.android.synthetic.main.make_pic_layout.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class MakePicActivity: AdActivity() {

    companion object Launcher {
        /**
         * The "item" key must match the one init reads with getSerializableExtra.
         */
        fun start(context: Context, item: AltitudeBean) {
            context.startActivity<MakePicActivity>("item" to item)
        }

    }


    private val bannerEntries: MutableList<MyBannerEntry> = mutableListOf()
    private var altitude: AltitudeBean? = null


    override fun getLayoutId(): Int {
        return R.layout.make_pic_layout
    }


    override fun onAdClosed() {
        super.onAdClosed()
        // Posting to topBar queues the whole save step on the main thread's message queue, where
        // the popup must be built.
        topBar.post {
            // The popup cannot be closed by an outside touch or the back key, so it stays up until
            // the worker's callback dismisses it.
            XPopup.Builder(mContext)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(LoadingDialog(mContext)).also {
                    loadingPopup = it.show()
                }

            // render and store the card off the main thread
            thread {
                val bitmap = BitmapSaver.captureViewBitmap(card_view)
                BitmapSaver.saveBitmapToAppDir(mContext, bitmap)
                // Dismissing the popup and showing the message touch views, so they go back to the
                // UI thread after the file is written.
                runOnUiThread {
                    loadingPopup?.dismiss()
                    showMessage(topBar, "保存成功，请前往相册查看")
                }
            }
        }
    }

    var loadingPopup: BasePopupView? = null

    private fun loadBannerImages() {
        val imageList = mutableListOf<String>()
        // Splitting on commas drops empty pieces, so "a,,b" gives [a, b] and "," gives an empty
        // list.
        if (altitude!!.picImgs.contains(",")) {
            val split = altitude!!.picImgs.split(",")
            split.forEach { s ->
                if (s.isNotEmpty()) {
                    imageList.add(s)
                }
            }
        } else {
            // Without a comma the whole string is one image; init has already checked that it is
            // not empty.
            imageList.add(altitude!!.picImgs)
        }

        // This is reached only when every comma-separated piece was empty; the activity then
        // closes instead of showing an empty carousel.
        if (imageList.isEmpty()) {
            Toast.makeText(this, "图片为空", Toast.LENGTH_SHORT).show()
            this.finish()
            return
        }

        for (item in imageList) {
            bannerEntries.add(MyBannerEntry(item))
        }

        my_banner.setEntries(bannerEntries, false)
    }

    private fun initView() {
        tv_time.text = altitude?.time
        tv_content.text = "经度：${altitude?.longitude}\n纬度：${altitude?.latitude}"
        mtv_altitude.setContentText("${altitude?.altitude}")

        // The note is shown only when desc is non-null and non-empty; otherwise it is GONE and
        // takes no space.
        if (altitude?.desc?.isNotEmpty() == true) {
            tv_desc.visibility = View.VISIBLE
            tv_desc.text = "备注信息：\n${altitude?.desc}"
        } else {
            tv_desc.visibility = View.GONE
        }
    }

    fun bindClickListeners() {
        icon_last.setOnClickListener {
            // ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 200 ms have passed since the last accepted click on
            // the same view. Checkable views skip this check. For example, clicks at 1000 and 1150
            // ms accept only the first.
            if (currentTimeMillis - it.getLastClickTime() > 200L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                val banner = findViewById<BannerView>(R.id.my_banner)
                banner.setCurrentItem(banner.currentItem - 1, true)
            }
        }

        icon_next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 200L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                val banner = findViewById<BannerView>(R.id.my_banner)
                banner.setCurrentItem(banner.currentItem + 1, true)
            }
        }

        btn_save.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 200L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                // Only a grant continues the save; a denial does nothing.
                PermissionUtils.requestPermissions(mActivity, "需要存储权限，用于保存图片", object : PermissionUtils.PermissionCallback {
                    override fun onDenied() {

                    }

                    override fun onGranted() {
                        showPageAd()
                    }

                }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    override fun init() {
        // The record comes from the "item" extra written by Launcher.start.
        altitude = intent.getSerializableExtra("item") as AltitudeBean

        // With no image string the screen closes before any view is filled or listener bound.
        if (altitude == null || altitude?.picImgs.isNullOrEmpty()){
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            this.finish()
            return
        }

        topBar.setTitle("图片生成")
        topBar.addLeftBackImageButton().setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 200L || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        // initView runs before loadBannerImages, and loadBannerImages may still finish the
        // activity if every image piece is empty.
        initView()
        loadBannerImages()
        bindClickListeners()
    }

}
