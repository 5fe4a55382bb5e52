/*
 * Loads an Ad Manager interstitial and shows it on request, forwarding its events to the mediation
 * layer. loadInterstitialAd keeps the load callback and starts a load. The load's result callback
 * either stores the ad and the event callback that onSuccess returns, or clears the ad and reports
 * the error. showAd attaches a new full-screen callback and shows the stored ad on an Activity.
 * Dismissal or a failed show clears the stored ad, so each successful load allows at most one
 * show.
 */
package com.brivevel.admanageradapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class EventInterstitial : BaseAdapter(), MediationInterstitialAd {

    private var serverParameter: String? = null

    /**
     * Set by a successful load and cleared on load failure, dismissal or show failure; showAd
     * shows only while it is non-null.
     */
    private var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null

    private var callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>? = null
    /**
     * Null until a load succeeds, so a show failure reported before that reaches no one.
     */
    private var listener: MediationInterstitialAdCallback? = null

    override fun loadInterstitialAd(adConfiguration: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) {
        // Without an ad unit ID nothing loads and the load fails.
        adConfiguration.serverParameters.getString(PARAMETER)?.let{
            // Stored only when an ad unit ID exists; the missing-ID branch answers the passed
            // callback directly.
            this.callback = callback

            val adRequest = AdManagerAdRequest.Builder().build()
            AdManagerInterstitialAd.load(adConfiguration.context, it, adRequest, createAdManagerInterstitialAdLoadCallback())
        } ?: callback.onFailure(MISSING_AD_UNIT_ERROR)
    }

    override fun showAd(context: Context) {
        // Set before the check so this show's events reach the current listener; with no stored ad
        // the ?. skips the assignment.
        mAdManagerInterstitialAd?.fullScreenContentCallback = createFullScreenContentCallback()
        // show needs an Activity and a loaded ad. Without either the show fails.
        if (context is Activity && mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd?.show(context)
        } else {
            // For example, a Service Context with a loaded ad ends here, and the ad stays stored
            // for a later call with an Activity.
            listener?.onAdFailedToShow(SHOW_ERROR)
        }
    }

    private fun createAdManagerInterstitialAdLoadCallback(): AdManagerInterstitialAdLoadCallback {
        return object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mAdManagerInterstitialAd = null
                callback?.onFailure(adError)
            }

            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                mAdManagerInterstitialAd = interstitialAd
                listener = callback?.onSuccess(this@EventInterstitial)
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
                mAdManagerInterstitialAd = null
                listener?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                mAdManagerInterstitialAd = null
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
