// A plain stand-in for the Google Mobile Ads SDK, which no registry here serves: only what this
// adapter calls, working synchronously on the calling thread. A rule on the ad unit ID takes the
// ad server's place, and the ads show as plain Dialogs.
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.google.android.gms.ads.rewarded.RewardItem

open class AdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads")

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdSize(val width: Int, val height: Int)

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/** The ad server's place: an Ad Manager ad unit path ("/", a network code, "/", a unit name) fills, any other ID is an invalid request. */
internal fun requestAd(adUnitId: String): LoadAdError? =
    if (Regex("/\\d+/.+").matches(adUnitId)) null else LoadAdError(1, "Invalid ad unit ID: \"$adUnitId\"")

internal fun <AdT> AdLoadCallback<AdT>.answer(adUnitId: String, ad: (String) -> AdT) {
    val error = requestAd(adUnitId)
    if (error == null) onAdLoaded(ad(adUnitId)) else onAdFailedToLoad(error)
}

/** Shows [text] in a Dialog on [context] and calls [onClose] when it is closed. */
internal fun showDialog(context: Context, text: String, onClose: () -> Unit): TextView {
    val content = TextView(context).apply { this.text = text }
    Dialog(context).apply {
        setContentView(content)
        setOnDismissListener { onClose() }
        show()
    }
    return content
}

/** A loaded interstitial or rewarded ad, which shows once. */
abstract class FullScreenAd internal constructor(private val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    internal fun show(activity: Activity, onDismiss: () -> Unit) {
        if (shown) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "The ad has already been shown."))
            return
        }
        shown = true
        showDialog(activity, "Ad $adUnitId") {
            onDismiss()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }.setOnClickListener { fullScreenContentCallback?.onAdClicked() }
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdImpression()
    }
}
