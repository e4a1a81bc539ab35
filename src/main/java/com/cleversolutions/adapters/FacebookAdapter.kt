/*
 * Connects the Audience Network SDK to the mediation framework by reporting SDK and adapter
 * versions and applying data processing options at main init. The options come from FB_dp metadata
 * first and from FB_ccpa only when FB_dp is absent. Neither is read once the SDK's update flag is
 * set. The integration check feeds both getIntegrationError and a warning logged during init.
 */
package com.cleversolutions.adapters

import android.content.Context

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.internal.settings.AdInternalSettings

class FacebookAdapter : MediationAdapter("Facebook") {

    /**
     * Returns the message of the first failing check, or null when both pass; the partner-network
     * check runs first.
     */
    private fun checkIntegrationError(): String? {
        if (!AdNetwork.isActiveNetwork("AppLovin")
            && !AdNetwork.isActiveNetwork("IronSource")
            && !AdNetwork.isActiveNetwork("Fyber")
        ) {
            return "To increase your revenue from the Audience Network, " +
                    "you need to integrate at least one of networks: AppLovin, IronSource, Fyber"
        }
        // This passes when the SDK flag is set or FB_dp exists, even with an empty value; FB_ccpa
        // alone does not satisfy it.
        if (!AdInternalSettings.sDataProcessingOptionsUpdate.get()
            && getMetaData("FB_dp") == null
        ) {
            return "Data Processing Options for Users in California is not implemented. " +
                    "Please read the Meta Audience Network integration Additional Instructions page on our wiki."
        }
        return null
    }

    override fun getVersionAndVerify() = getConstValue(
        "com.facebook.ads.BuildConfig",
        "VERSION_NAME"
    )

    override fun getRequiredVersion() = "6.12.0"

    override fun getAdapterVersion() = "6.12.0.0"

    override fun getNetworkClass() = AudienceNetworkActivity::class

    override val isEarlyInit = true

    override fun getIntegrationError(context: Context) = checkIntegrationError()

    override fun initMain() {
        if (!AdInternalSettings.sDataProcessingOptionsUpdate.get()) {
            var dataProcessingOptions = getMetaData("FB_dp")
            if (dataProcessingOptions != null) {
                // An empty FB_dp value clears the options.
                if (dataProcessingOptions.isEmpty()) {
                    AdSettings.setDataProcessingOptions(emptyArray())
                } else if (dataProcessingOptions == "LDU") {
                    AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
                } else {
                    // Expected format: option_country_state
                    dataProcessingOptions.split('_').also {
                        // For example, "LDU_1_1000" gives option LDU, country 1 and state 1000; a
                        // part that is not numeric falls back to 0.
                        if (it.size == 3) {
                            AdSettings.setDataProcessingOptions(
                                arrayOf(it[0]),
                                it[1].toIntOrNull() ?: 0,
                                it[2].toIntOrNull() ?: 0
                            )
                        } else {
                            // Any other part count, such as "LDU_1", passes the whole string as
                            // the option with country and state 0.
                            AdSettings.setDataProcessingOptions(arrayOf(dataProcessingOptions), 0, 0)
                        }
                    }
                }
            } else {
                dataProcessingOptions = getMetaData("FB_ccpa")
                if (dataProcessingOptions != null) {
                    // A value of "0" clears the options; any other value enables LDU with country
                    // and state 0.
                    if (dataProcessingOptions == "0") {
                        AdSettings.setDataProcessingOptions(emptyArray())
                    } else {
                        AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
                    }
                }
            }
        }
        // Integration problems only log a warning and do not stop initialization from reporting
        // success.
        checkIntegrationError()?.let { warning(it) }
        onInitialized(true, "")
    }

    override fun initBidding(
        adType: Int,
        info: MediationInfo,
        adSize: AdSize?
    ) = info.readSettings().crossMediation(info)
}
