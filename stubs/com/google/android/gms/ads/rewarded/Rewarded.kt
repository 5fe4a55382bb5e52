// A plain stand-in for the Google Mobile Ads SDK's rewarded ads: see Ads.kt.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.answer

class RewardItem(val amount: Int, val type: String)

/** Hands the user one reward when the ad is closed. */
class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    /**
     * The reward is fixed at 1 "reward", while the real SDK passes the ad unit's configured amount
     * and type.
     */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) =
        show(activity) { onUserEarnedRewardListener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdManagerAdRequest, loadCallback: RewardedAdLoadCallback) =
            loadCallback.answer(adUnitId, ::RewardedAd)
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
