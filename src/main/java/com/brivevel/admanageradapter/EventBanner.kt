/*
 * Loads a banner through an Ad Manager view and forwards the view's events to the mediation layer.
 * loadBannerAd keeps the load callback, builds the view with the requested size and a listener,
 * and sends a request for the ad unit ID stored under PARAMETER. When the view reports a load, the
 * listener passes this object to the load callback and keeps the event callback it returns.
 * Clicks, impressions, opens and closes reach the mediation layer only through that callback, so
 * any that arrive before the load succeeds are dropped.
 */
package com.brivevel.admanageradapter

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class EventBanner : BaseAdapter(), MediationBannerAd {

    // view
    private lateinit var bannerView: AdManagerAdView

    // event
    private var listener: MediationBannerAdCallback? = null
    private var loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>? = null

    // user data
    private lateinit var placementName: String

    /**
     * If the server parameters hold no ad unit ID, no request is sent and the load fails.
     */
    override fun loadBannerAd(adConfiguration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) {
        // Kept in a field because the listener reads it later, when the request resolves.
        loadCallback = callback

        // view
        bannerView = AdManagerAdView(adConfiguration.context)
        bannerView.adSize = adConfiguration.adSize
        bannerView.adListener = createAdListener()

        // load ad
        adConfiguration.serverParameters.getString(PARAMETER)?.let{
            bannerView.adUnitId = it
            val adRequest = AdManagerAdRequest.Builder().build()
            bannerView.loadAd(adRequest)
        } ?: callback.onFailure(MISSING_AD_UNIT_ERROR)
    }

    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                listener?.reportAdClicked()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                loadCallback?.onFailure(adError)
            }

            override fun onAdImpression() {
                listener?.reportAdImpression()
            }

            override fun onAdLoaded() {
                listener = loadCallback?.onSuccess(this@EventBanner)
            }

            override fun onAdOpened() {
                listener?.onAdOpened()
            }
        }
    }

    /**
     * bannerView is lateinit, so calling this before loadBannerAd throws
     * UninitializedPropertyAccessException.
     */
    override fun getView(): View {
        return bannerView
    }
}
