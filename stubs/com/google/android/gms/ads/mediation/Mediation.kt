// A plain stand-in for the Google Mobile Ads SDK's mediation interface: see Ads.kt. The host
// creates the adapter by its class name and hands in the configurations and callbacks.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Load methods for formats an adapter does not override fail at once by calling onFailure with
 * code 0 and a message naming the adapter class and format.
 */
abstract class Adapter {
    abstract fun initialize(context: Context, initializationCompleteCallback: InitializationCompleteCallback, mediationConfigurations: List<MediationConfiguration>)
    abstract fun getVersionInfo(): VersionInfo
    abstract fun getSDKVersionInfo(): VersionInfo

    open fun loadBannerAd(adConfiguration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) =
        unsupported(callback, "banner")

    open fun loadInterstitialAd(adConfiguration: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) =
        unsupported(callback, "interstitial")

    open fun loadRewardedAd(adConfiguration: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) =
        unsupported(callback, "rewarded")

    private fun unsupported(callback: MediationAdLoadCallback<*, *>, format: String) =
        callback.onFailure(AdError(0, "${javaClass.name} does not load $format ads."))
}

/**
 * This stub has only the success method, unlike the SDK, whose callback also has
 * onInitializationFailed.
 */
fun interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
}

/**
 * This stub's class is empty, unlike the SDK class, which carries an ad format and server
 * parameters.
 */
class MediationConfiguration

data class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int)

interface MediationAdLoadCallback<in MediationAdT, out MediationAdCallbackT> {
    fun onSuccess(mediationAd: MediationAdT): MediationAdCallbackT
    fun onFailure(adError: AdError)
}

interface MediationAdCallback {
    fun reportAdClicked()
    fun reportAdImpression()
    fun onAdOpened()
    fun onAdClosed()
}

interface MediationBannerAdCallback : MediationAdCallback

interface MediationInterstitialAdCallback : MediationAdCallback {
    fun onAdFailedToShow(adError: AdError)
}

interface MediationRewardedAdCallback : MediationAdCallback {
    fun onAdFailedToShow(adError: AdError)
    fun onUserEarnedReward(rewardItem: RewardItem)
}

interface MediationBannerAd {
    fun getView(): View
}

interface MediationInterstitialAd {
    fun showAd(context: Context)
}

interface MediationRewardedAd {
    fun showAd(context: Context)
}

open class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)

class MediationBannerAdConfiguration(context: Context, serverParameters: Bundle, val adSize: AdSize) : MediationAdConfiguration(context, serverParameters)

class MediationInterstitialAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)

class MediationRewardedAdConfiguration(context: Context, serverParameters: Bundle) : MediationAdConfiguration(context, serverParameters)
