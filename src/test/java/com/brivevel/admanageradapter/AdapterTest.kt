/*
 * Checks BaseAdapter and the three ad adapters against the stub SDK, recording every report in a
 * Host. The load helpers put the ad unit under BaseAdapter.PARAMETER, or leave it out for null.
 * They load into the shared host and return the adapter object, which the tests then show or
 * attach. Assertions compare the whole ordered list of report names.
 */
package com.brivevel.admanageradapter

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * JUnit makes a new instance for each test, so every test gets its own activity and an empty host.
 */
@RunWith(RobolectricTestRunner::class)
class AdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = Host("test")

    /**
     * null leaves the key out, but "" is stored, and the test expects "" to fail with code 1 like
     * other invalid IDs rather than with 101.
     */
    private fun parameters(adUnit: String?) = Bundle().apply { adUnit?.let { putString(BaseAdapter.PARAMETER, it) } }

    /**
     * apply returns the adapter itself, which the banner test expects to be the ad handed to
     * onSuccess.
     */
    private fun banner(adUnit: String?) = EventBanner().apply {
        loadBannerAd(MediationBannerAdConfiguration(activity, parameters(adUnit), AdSize(320, 50)), host)
    }

    private fun interstitial(adUnit: String?) = EventInterstitial().apply {
        loadInterstitialAd(MediationInterstitialAdConfiguration(activity, parameters(adUnit)), host)
    }

    private fun rewarded(adUnit: String?) = EventRewarded().apply {
        loadRewardedAd(MediationRewardedAdConfiguration(activity, parameters(adUnit)), host)
    }

    @Test
    fun startSucceedsWithVersions() {
        var initialized = false
        val adapter = BaseAdapter()
        adapter.initialize(activity, { initialized = true }, emptyList())
        assertTrue(initialized)
        assertEquals(VersionInfo(1, 0, 0), adapter.getVersionInfo())
        assertEquals(VersionInfo(1, 0, 0), adapter.getSDKVersionInfo())
    }

    @Test
    fun bannerLoadsShowsAndForwardsEvents() {
        val banner = banner(UNIT)
        assertSame(banner, host.ad)
        // Attaching gives the impression. The click reports clicked and opened and opens a landing
        // page, and closing that page reports closed.
        activity.setContentView(banner.getView())
        banner.getView().performClick()
        closeDialog()
        assertEquals(listOf("onSuccess", "impression", "clicked", "opened", "closed"), host.events)
    }

    @Test
    fun interstitialLoadsShowsAndForwardsEvents() {
        // show reports opened and then impression, the click reports clicked, and the dismiss
        // reports closed.
        showClickAndClose(activity, interstitial(UNIT)::showAd)
        assertEquals(listOf("onSuccess", "opened", "impression", "clicked", "closed"), host.events)
    }

    @Test
    fun rewardedLoadsShowsAndForwardsRewardAndEvents() {
        showClickAndClose(activity, rewarded(UNIT)::showAd)
        // The stub pays the reward in its dismiss handler before calling
        // onAdDismissedFullScreenContent, so the reward lands just before closed.
        assertEquals(listOf("onSuccess", "opened", "impression", "clicked", "reward 1 reward", "closed"), host.events)
    }

    @Test
    fun failedLoadsAndMissingAdUnitReachOnFailure() {
        // "banner", "" and "/6499" all miss the stub's /digits/name pattern ("/6499" lacks a
        // second slash), so each fails with code 1. The null cases carry no ad unit and are
        // expected to fail with 101.
        banner("banner")
        interstitial("")
        rewarded("/6499")
        banner(null)
        interstitial(null)
        rewarded(null)
        assertEquals(List(3) { "onFailure 1" } + List(3) { "onFailure 101" }, host.events)
    }

    @Test
    fun failedShowReachesOnAdFailedToShowAndLeavesNothingToShow() {
        for (show in listOf(interstitial(UNIT)::showAd, rewarded(UNIT)::showAd)) {
            // The list is built first, so both loads report onSuccess up front. Each ad is then
            // shown three times without closing: the first show reports opened and impression, and
            // the stub rejects the next two.
            repeat(3) { show(activity) }
        }
        val shown = listOf("opened", "impression", "failed to show", "failed to show")
        assertEquals(listOf("onSuccess", "onSuccess") + shown + shown, host.events)
    }

    @Test
    fun showAdWithoutActivityFailsToShow() {
        // The application context is not an Activity, so both shows are expected to fail without
        // opening any dialog.
        interstitial(UNIT).showAd(activity.application)
        rewarded(UNIT).showAd(activity.application)
        assertEquals(listOf("onSuccess", "failed to show", "onSuccess", "failed to show"), host.events)
        assertNull(ShadowDialog.getLatestDialog())
    }

    private companion object {
        /**
         * Matches the stub's ad unit pattern, so loads with it succeed.
         */
        const val UNIT = "/6499/example/ads"
    }
}
