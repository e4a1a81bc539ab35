// Stand-in for the Audience Network SDK, which is not served.
package com.facebook.ads.internal.settings

import java.util.concurrent.atomic.AtomicBoolean

object AdInternalSettings {
    val sDataProcessingOptionsUpdate = AtomicBoolean()
}
