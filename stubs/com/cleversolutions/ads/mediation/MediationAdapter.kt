// Stand-in for the mediation SDK, which is not served.
package com.cleversolutions.ads.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import kotlin.reflect.KClass

abstract class MediationAdapter(val net: String) {
    lateinit var context: Context
    var initialized = false

    abstract fun getVersionAndVerify(): String
    abstract fun getRequiredVersion(): String
    abstract fun getAdapterVersion(): String
    abstract fun getNetworkClass(): KClass<*>
    open val isEarlyInit = false
    open fun getIntegrationError(context: Context): String? = null
    abstract fun initMain()
    abstract fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): String?

    fun getMetaData(key: String) = context.applicationInfo.metaData?.getString(key)
    fun getConstValue(className: String, field: String) =
        Class.forName(className).getField(field).get(null) as String
    fun warning(message: String) = Log.w(net, message)
    fun onInitialized(success: Boolean, error: String) {
        initialized = success
    }
}

// networks: those that may bid for the ad unit, comma-separated.
class MediationInfo(val networks: String) {
    fun readSettings() = Settings(networks.split(','))
    class Settings(val networks: List<String>) {
        fun crossMediation(info: MediationInfo) = networks.firstOrNull(AdNetwork::isActiveNetwork)
    }
}
