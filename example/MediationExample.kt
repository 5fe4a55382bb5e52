/*
 * Runs the adapter end to end under Robolectric, doing the Google Mobile Ads SDK's part. It
 * creates BaseAdapter by class name, initializes it and prints both versions. It then loads a
 * banner, an interstitial and a rewarded ad, each reporting into its own Host. The ad is read
 * right after each load call, so only a load that has already answered gets clicked and closed.
 * AdapterTest reuses Host, showClickAndClose and closeDialog.
 */
package com.brivevel.admanageradapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The host's part: records and prints each thing that reaches it from the adapter. */
class Host(private val format: String) : MediationAdLoadCallback<Any, Host>, MediationBannerAdCallback,
    MediationInterstitialAdCallback, MediationRewardedAdCallback {
    /**
     * Report names in arrival order, without the detail text, so tests can compare whole
     * sequences.
     */
    val events = mutableListOf<String>()
    /**
     * Set only by onSuccess, so it stays null when the load failed or has not answered yet.
     */
    var ad: Any? = null

    /**
     * trimEnd drops the trailing space when detail is empty, so the line prints as "banner:
     * opened".
     */
    private fun event(name: String, detail: String = "") {
        events += name
        println("$format: $name $detail".trimEnd())
    }

    /**
     * Returning this sends the loaded ad's later reports to the same Host. One Host fits all three
     * load methods because MediationAdLoadCallback takes its ad type as in and its callback type
     * as out. So <Any, Host> is a subtype of, for example, <MediationBannerAd,
     * MediationBannerAdCallback>.
     */
    override fun onSuccess(mediationAd: Any): Host {
        ad = mediationAd
        event("onSuccess")
        return this
    }

    /**
     * The code goes into the recorded name, e.g. "onFailure 101", so tests can tell failures
     * apart. The message is only printed.
     */
    override fun onFailure(adError: AdError) = event("onFailure ${adError.code}", adError.message)
    override fun onAdOpened() = event("opened")
    override fun reportAdImpression() = event("impression")
    override fun reportAdClicked() = event("clicked")
    override fun onAdClosed() = event("closed")
    override fun onAdFailedToShow(adError: AdError) = event("failed to show", adError.message)
    override fun onUserEarnedReward(rewardItem: RewardItem) = event("reward ${rewardItem.amount} ${rewardItem.type}")
}

/** What a user does with a full-screen ad: has [showAd] show it on [activity], clicks it and closes it. */
fun showClickAndClose(activity: Activity, showAd: (Context) -> Unit) {
    showAd(activity)
    // Assumes showAd opened a dialog. The content frame's first child is the view the dialog was
    // given, and clicking it fires that view's click listener.
    ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
    closeDialog()
}

/**
 * Dialog delivers its dismiss listener through a message on the main looper. Idling the looper
 * runs that listener, so "closed" is recorded before the caller reads events.
 */
fun closeDialog() {
    ShadowDialog.getLatestDialog().dismiss()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Does the Google Mobile Ads SDK's part, under Robolectric, for the ad unit ID in -DadUnit:
 * mvn -B test -Dtest=MediationExample -DadUnit=/6499/example/ads
 */
@RunWith(RobolectricTestRunner::class)
class MediationExample {

    /**
     * Reflection needs a public no-argument constructor, and an unknown name throws
     * ClassNotFoundException.
     */
    private fun create(name: String) =
        Class.forName("com.brivevel.admanageradapter.$name").getDeclaredConstructor().newInstance() as Adapter

    /**
     * VersionInfo(1, 0, 0) becomes "1.0.0".
     */
    private fun VersionInfo.text() = "$majorVersion.$minorVersion.$microVersion"

    @Test
    fun run() {
        // setup() takes the activity all the way to visible, so views later set as its content are
        // attached to a window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parameters = Bundle()
        // Without -DadUnit the bundle stays empty, and AdapterTest expects every load to fail with
        // code 101, so nothing below is shown.
        System.getProperty("adUnit")?.let { parameters.putString(BaseAdapter.PARAMETER, it) }

        val adapter = create("BaseAdapter")
        adapter.initialize(activity, { println("start: initialized") }, emptyList())
        println("start: adapter ${adapter.getVersionInfo().text()}, SDK ${adapter.getSDKVersionInfo().text()}")

        val banner = Host("banner")
        create("EventBanner").loadBannerAd(MediationBannerAdConfiguration(activity, parameters, AdSize(320, 50)), banner)
        (banner.ad as MediationBannerAd?)?.let {
            // Attaching the view is when the stub banner reports its impression. The click then
            // opens a landing-page dialog, which closeDialog closes.
            activity.setContentView(it.getView())
            it.getView().performClick()
            closeDialog()
        }

        val interstitial = Host("interstitial")
        create("EventInterstitial").loadInterstitialAd(MediationInterstitialAdConfiguration(activity, parameters), interstitial)
        (interstitial.ad as MediationInterstitialAd?)?.let { showClickAndClose(activity, it::showAd) }

        val rewarded = Host("rewarded")
        create("EventRewarded").loadRewardedAd(MediationRewardedAdConfiguration(activity, parameters), rewarded)
        (rewarded.ad as MediationRewardedAd?)?.let { showClickAndClose(activity, it::showAd) }
    }
}
