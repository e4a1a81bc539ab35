/*
 * Tests the Audience Network adapter under Robolectric, with host playing the mediation SDK. host
 * builds an adapter from a meta-data map and a list of active networks, and it resets the shared
 * AdSettings and AdInternalSettings state so each call starts clean. options runs initMain and
 * reads back the data-processing string that AdSettings recorded. error reads the start of the
 * integration message. Example prints the same results, taking its inputs from system properties.
 */
package com.cleversolutions.adapters

import android.os.Bundle
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdSettings
import com.facebook.ads.internal.settings.AdInternalSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Plays the mediation SDK's part.
fun host(meta: Map<String, String?>, networks: String?) = FacebookAdapter().apply {
    // context is lateinit, so it has to be set before the meta-data bundle is attached or read.
    context = RuntimeEnvironment.getApplication()
    // A null map value, which Example passes for an unset property, is stored as a null string.
    context.applicationInfo.metaData = Bundle().apply { meta.forEach { putString(it.key, it.value) } }
    // AdNetwork.active is global, so it is cleared first; null networks are treated as empty.
    AdNetwork.active.run { clear(); addAll(networks.orEmpty().split(',')) }
    // These singletons outlive each call; without resetting them, one case's options would leak
    // into the next, such as the null expected with no meta-data.
    AdSettings.options = null
    AdInternalSettings.sDataProcessingOptionsUpdate.set(false)
}

/**
 * The expected bid is the first active name in this order: with Fyber and IronSource active, that
 * is IronSource.
 */
val bidders = MediationInfo("AppLovin,IronSource,Fyber")

@RunWith(RobolectricTestRunner::class)
class FacebookAdapterTest {
    private fun options(vararg meta: Pair<String, String>) =
        host(meta.toMap(), "").run { initMain(); assertEquals(true, initialized); AdSettings.options }

    // Only 15 characters are compared, so wording past that may change freely.
    private fun error(networks: String, vararg meta: Pair<String, String>) =
        host(meta.toMap(), networks).run { getIntegrationError(context)?.take(15) }

    @Test fun initMain() {
        assertEquals("[]", options("FB_dp" to ""))
        assertEquals("[LDU] 0 0", options("FB_dp" to "LDU"))
        // Expected split of LDU_1_1000: option LDU, country 1, state 1000. FB_ccpa 0 does not
        // override FB_dp.
        assertEquals("[LDU] 1 1000", options("FB_dp" to "LDU_1_1000", "FB_ccpa" to "0"))
        // A non-numeric country is expected to fall back to 0 while state 5 is kept.
        assertEquals("[LDU] 0 5", options("FB_dp" to "LDU_x_5"))
        assertEquals("[LDU_1] 0 0", options("FB_dp" to "LDU_1"))
        // Without FB_dp, FB_ccpa 0 is expected to leave options empty and 1 to give LDU 0 0.
        assertEquals("[]", options("FB_ccpa" to "0"))
        assertEquals("[LDU] 0 0", options("FB_ccpa" to "1"))
        assertEquals(null, options())
        // Options set before initMain also raise the update flag, and they are expected to survive
        // even though FB_dp asks for none.
        host(mapOf("FB_dp" to ""), "").apply { AdSettings.setDataProcessingOptions(arrayOf("LDU"), 2, 3) }.initMain()
        assertEquals("[LDU] 2 3", AdSettings.options)
    }

    @Test fun integrationError() {
        assertEquals("To increase you", error(""))
        // Once Fyber is active, a missing FB_dp is expected to be reported.
        assertEquals("Data Processing", error("Fyber"))
        assertEquals(null, error("Fyber", "FB_dp" to "LDU"))
    }

    @Test fun versionAndBidding() {
        val adapter = host(mapOf(), "Fyber,IronSource")
        assertEquals("6.12.0", adapter.getVersionAndVerify())
        assertEquals("IronSource", adapter.initBidding(0, bidders, null))
    }
}

// The start (see README).
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test fun run() {
        val meta = listOf("FB_dp", "FB_ccpa").associateWith(System::getProperty)
        host(meta, System.getProperty("networks")).apply {
            println("SDK ${getVersionAndVerify()}; integration error: ${getIntegrationError(context)}")
            initMain()
            println("options: ${AdSettings.options}; initialized: $initialized")
            println("bidding: ${initBidding(0, bidders, null)}")
        }
    }
}
