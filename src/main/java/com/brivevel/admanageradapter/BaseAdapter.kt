package com.brivevel.admanageradapter

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo

/**
 * BriveVel Google Ad Manager wrapper for banner, rewarded and interstitial ads.
 */
open class BaseAdapter : Adapter() {

    /**
     * The same string serves as both the adapter version and the SDK version.
     */
    private fun getVersion(): String {
        return VERSION
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>) {
        // Reports success right away with no setup. Each load method does its own work.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun getVersionInfo(): VersionInfo {
            return createVersionInfo(getVersion())
    }

    override fun getSDKVersionInfo(): VersionInfo {
        return createVersionInfo(getVersion())
    }

    private fun createVersionInfo(versionString: String): VersionInfo {
        // Needs at least three dot-separated integer parts: "1.0.0" gives VersionInfo(1, 0, 0).
        // Fewer parts throw an index error, and a non-numeric part throws NumberFormatException.
        val splits = versionString.split('.')
        val major = splits[0].toInt()
        val minor = splits[1].toInt()
        val micro = splits[2].toInt()
        return VersionInfo(major, minor, micro)
    }

    companion object {
        private const val VERSION = "1.0.0"

        /**
         * Server parameter key whose value is used as the ad unit ID.
         */
        const val PARAMETER = "parameter"

        private const val DOMAIN = "com.brivevel.admanageradapter"

        /** The load's error when the server parameters hold no ad unit ID. */
        val MISSING_AD_UNIT_ERROR = AdError(101, "Missing ad unit ID", DOMAIN)

        /** The show's error when there is no loaded ad or no Activity to show it on. */
        val SHOW_ERROR = AdError(102, "No loaded ad or no Activity to show it", DOMAIN)
    }
}
