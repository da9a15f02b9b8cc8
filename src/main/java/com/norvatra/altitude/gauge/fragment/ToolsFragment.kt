/*
 * Opens three tool screens (compass, gradienter, decibel meter), some behind an ad. Each click
 * stores the tapped button in selectedView, then either calls onAdClosed directly or shows an ad
 * first. onAdClosed dispatches on selectedView and clears it. Open counts for the gradienter and
 * decibel tools live in the "ToolsVip" PreferenceStore; a count of 0 skips the ad.
 */
package com.norvatra.altitude.gauge.fragment

import android.Manifest
import android.view.View
import com.zendarel.media.picker.utils.permission.PermissionUtils
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.activity.CompassActivity
import com.norvatra.altitude.gauge.activity.DecibelsActivity
import com.norvatra.altitude.gauge.activity.GradienterActivity
import com.norvatra.altitude.gauge.ad.AdFragment
import com.norvatra.altitude.gauge.util.PreferenceStore
import kotlinx.android.synthetic.main.fragment_tools.*
import org.jetbrains.anko.startActivity

class ToolsFragment : AdFragment() {
    private lateinit var mSpUtils: PreferenceStore

    override fun getLayoutId(): Int = R.layout.fragment_tools

    /**
     * Must be set before onAdClosed runs, because onAdClosed decides which screen to open from it.
     */
    private var selectedView: View? = null

    override fun initView() {
        mSpUtils = PreferenceStore(mContext, "ToolsVip")

        img_btn_zn.setOnClickListener {
            selectedView = img_btn_zn
            onAdClosed()
        }
        img_btn_sp.setOnClickListener {
            selectedView = img_btn_sp

            // The first open skips the ad; e.g. once the count is 1, the next tap calls showAd.
            if (mSpUtils.getInt2("img_btn_sp", 0) == 0) {
                onAdClosed()
            } else {
                showAd()
            }
        }
        img_btn_fb.setOnClickListener {
            selectedView = img_btn_fb

            if (mSpUtils.getInt2("img_btn_fb", 0) == 0) {
                onAdClosed()
            } else {
                showAd()
            }
        }
    }


    override fun onAdClosed() {
        // If nothing is selected, nothing is posted. The when inside the posted block reads
        // selectedView when it runs, not when it was posted.
        selectedView?.post {
            when (selectedView) {
                img_btn_zn -> requireActivity().startActivity<CompassActivity>()

                img_btn_sp -> {
                    mSpUtils.putInt2("img_btn_sp", mSpUtils.getInt2("img_btn_sp", 0) + 1)
                    requireActivity().startActivity<GradienterActivity>()

                }

                img_btn_fb -> {
                    // The decibel count only rises in onGranted, so if recording permission is
                    // denied the count stays 0 and the next tap again skips the ad.
                    PermissionUtils.requestPermissions(
                            this@ToolsFragment,
                            "用于实时测量当前环境分贝值",
                            object : PermissionUtils.PermissionCallback {
                                override fun onGranted() {
                                    openDecibels()
                                }

                            }, Manifest.permission.RECORD_AUDIO
                    )
                }
            }
            // Clearing it means a later onAdClosed with no new selection opens nothing.
            selectedView = null
        }
    }

    private fun openDecibels() {
        mSpUtils.putInt2("img_btn_fb", mSpUtils.getInt2("img_btn_fb", 0) + 1)
        requireActivity().startActivity<DecibelsActivity>()
    }
}
