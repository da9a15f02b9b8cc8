/*
 * Entry screen that keeps the system splash up until a background coroutine has run once. It then
 * shows the privacy dialog, or goes straight to LauncherActivity if no dialog is shown.
 * installSplash must assign mSplashScreen before init runs, because init uses it at once. The
 * resumeReady flag makes sure the dialog is shown whichever comes first, the coroutine or
 * onResume.
 */
package com.norvatra.altitude.gauge.activity

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.Lifecycle
import com.umeng.commonsdk.UMConfigure
import com.norvatra.altitude.gauge.App
import com.norvatra.altitude.gauge.R
import com.norvatra.altitude.gauge.base.BaseActivity
import com.norvatra.altitude.gauge.view.PrivacyDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    /**
     * Polled by the splash keep-on-screen condition. It starts true and flips to false once the
     * coroutine's main-thread step has finished, which lets the splash dismiss.
     */
    private val keepSplashVisible = AtomicBoolean(true)
    private lateinit var mSplashScreen: SplashScreen
    private lateinit var mCoroutineScope: CoroutineScope
    /**
     * Written only inside withContext(Dispatchers.Main) and read in onResume, so it is touched
     * only on the main thread.
     */
    private var resumeReady = false

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun installSplash() {
        super.installSplash()
        mSplashScreen = installSplashScreen()
    }

    override fun init() {
        // If installSplash has not run first, the lateinit mSplashScreen throws here.
        mSplashScreen.setKeepOnScreenCondition { shouldKeepSplash() }
        mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        mCoroutineScope.launch(Dispatchers.Default) {
            // Set on the main thread: a resume before this shows the dialog here, one after it in onResume.
            withContext(Dispatchers.Main) {
                resumeReady = true
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showPrivacyDialog()
                }
            }
            // compareAndSet only moves true to false, so running this again changes nothing.
            keepSplashVisible.compareAndSet(true, false)
        }
    }

    private fun shouldKeepSplash(): Boolean {
        return keepSplashVisible.get()
    }

    private fun showPrivacyDialog(provider: SplashScreenViewProvider? = null) {
        val shown = PrivacyDialog.showPrivacy(this, SplashPrivacyListener(provider, this))
        // No dialog means the user goes straight to the launcher. provider defaults to null, so
        // remove is skipped in that case.
        if (!shown) {
            // 隐私弹窗未展示时立即进入主界面
            provider?.remove()
            goToLauncher()
        }
    }

    private class SplashPrivacyListener(
        private val provider: SplashScreenViewProvider?,
        private val activity: StartActivity,
    ) : PrivacyDialog.OnClickBottomListener {
        /**
         * Declining closes this screen without starting the launcher. Accepting continues to it.
         * Both remove the splash view when a provider was given.
         */
        override fun onNegtiveClick() {
            provider?.remove()
            activity.finish()
        }

        override fun onPositiveClick() {
            provider?.remove()
            activity.goToLauncher()
        }
    }

    private fun goToLauncher() {
        // Reports a granted policy result to UMConfigure before replacing this screen with
        // LauncherActivity. overridePendingTransition(0, 0) suppresses the switch animation.
        UMConfigure.submitPolicyGrantResult(App.getContext(), true)
        startActivity<LauncherActivity>()
        finish()
        // 切换时取消动画特效
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a still-pending coroutine from touching the destroyed
        // activity.
        mCoroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Once resumeReady is set, every resume calls showPrivacyDialog again.
        if (resumeReady) {
            showPrivacyDialog()
        }
    }
}
