// Stand-in for the Audience Network SDK, which is not served.
package com.facebook.ads

import com.facebook.ads.internal.settings.AdInternalSettings

object AdSettings {
    var options: String? = null

    fun setDataProcessingOptions(options: Array<String>) = set(options.contentToString())

    fun setDataProcessingOptions(options: Array<String>, country: Int, state: Int) =
        set("${options.contentToString()} $country $state")

    private fun set(value: String) {
        options = value
        AdInternalSettings.sDataProcessingOptionsUpdate.set(true)
    }
}

class AudienceNetworkActivity

object BuildConfig {
    /**
     * Fixed here, while the real SDK's constant is the version of the library in use.
     */
    const val VERSION_NAME = "6.12.0"
}
