// Stand-in for the mediation SDK, which is not served.
package com.cleversolutions.ads

object AdNetwork {
    val active = mutableSetOf<String>()

    fun isActiveNetwork(net: String) = net in active
}

class AdSize
