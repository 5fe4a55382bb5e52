// A plain stand-in for the Google Mobile Ads SDK's Ad Manager classes: see Ads.kt.
package com.google.android.gms.ads.admanager

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.answer
import com.google.android.gms.ads.requestAd
import com.google.android.gms.ads.showDialog

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}

/** A banner: once loaded, it shows the ad unit ID, counts an impression when attached to a window, and opens a landing page when clicked. */
class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adListener: AdListener? = null
    var adUnitId = ""
    private var loaded = false

    /**
     * The stub ignores adRequest and never checks adSize, while the real AdManagerAdView throws
     * IllegalStateException if loadAd runs before the ad size and ad unit ID are set.
     */
    fun loadAd(adRequest: AdManagerAdRequest) {
        val error = requestAd(adUnitId)
        loaded = error == null
        if (error != null) {
            adListener?.onAdFailedToLoad(error)
            return
        }
        addView(TextView(context).apply { text = "Ad $adUnitId" })
        setOnClickListener {
            adListener?.onAdClicked()
            adListener?.onAdOpened()
            showDialog(context, "Landing page of $adUnitId") { adListener?.onAdClosed() }
        }
        adListener?.onAdLoaded()
        if (isAttachedToWindow) adListener?.onAdImpression()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loaded) adListener?.onAdImpression()
    }
}

class AdManagerInterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    fun show(activity: Activity) = show(activity) {}

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdManagerAdRequest, loadCallback: AdManagerInterstitialAdLoadCallback) =
            loadCallback.answer(adUnitId, ::AdManagerInterstitialAd)
    }
}

abstract class AdManagerInterstitialAdLoadCallback : AdLoadCallback<AdManagerInterstitialAd>()
