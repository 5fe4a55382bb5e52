/*
 * Loads a rewarded ad for an Ad Manager ad unit and shows it on request, forwarding its events and
 * the earned reward to the mediation layer. loadRewardedAd keeps the load callback and starts a
 * load. On success the ad and the event callback returned by onSuccess are stored; on failure the
 * ad is cleared and the error passed on. showAd attaches a new full-screen callback and shows the
 * stored ad on an Activity. Dismissal or a failed show clears the ad, so a new load is needed
 * before the next show.
 */
package com.brivevel.admanageradapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class EventRewarded : BaseAdapter(), MediationRewardedAd {

    // ad
    private var rewardedAd: RewardedAd? = null

    // event
    private var listener: MediationRewardedAdCallback? = null
    /**
     * Stored only when an ad unit ID is found; read by the load result callback.
     */
    private var loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null

    override fun loadRewardedAd(adConfiguration: MediationRewardedAdConfiguration, adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        // Without an ad unit ID nothing loads and the load fails.
        adConfiguration.serverParameters.getString(PARAMETER)?.let{
            loadCallback = adLoadCallback

            // load ad
            val adRequest = AdManagerAdRequest.Builder().build()
            RewardedAd.load(adConfiguration.context, it, adRequest, createRewardedAdLoadCallback())
        } ?: adLoadCallback.onFailure(MISSING_AD_UNIT_ERROR)
    }

    override fun showAd(context: Context) {
        // Attached before the check so this show's events go to the current listener; with no
        // stored ad the ?. skips it.
        rewardedAd?.fullScreenContentCallback = createFullScreenContentCallback()
        // Without an Activity or a loaded ad the show fails and no reward is given.
        if (context is Activity && rewardedAd != null) {
            // The reward goes through listener, which a successful load set, so it reaches the
            // callback returned by onSuccess.
            rewardedAd?.show(context, OnUserEarnedRewardListener { rewardItem -> listener?.onUserEarnedReward(rewardItem) })
        } else {
            listener?.onAdFailedToShow(SHOW_ERROR)
        }
    }

    private fun createRewardedAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                listener = loadCallback?.onSuccess(this@EventRewarded)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Clearing here keeps an ad from an earlier load from being shown after a later
                // load fails.
                rewardedAd = null
                loadCallback?.onFailure(adError)
            }
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdClicked() {
                listener?.reportAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // Once cleared, showAd fails until the next successful load.
                rewardedAd = null
                listener?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                rewardedAd = null
                listener?.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                listener?.reportAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                listener?.onAdOpened()
            }
        }
    }
}
