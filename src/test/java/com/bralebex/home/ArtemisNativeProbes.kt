/*
 * Robolectric shadows that replace three Artemis IPv6 probe classes by doing the network work on
 * the host JVM. TCP and UDP pings pass a per-attempt probe to pingText, which times each attempt
 * and turns the results into one stats string. dig resolves the host and writes its IPv6 addresses
 * as AAAA records.
 */
package com.bralebex.home

import android.content.Context
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisDigIpv6
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisTcpIpv6
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisUdpIpv6
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/*
 * Stands in for the Artemis SDK's native probe library (not served; the JVM can't load it): under
 * Robolectric these shadows answer the probes' native methods by probing for real on this machine,
 * in the text the probes parse ("key:value,..." or "error:" and a reason).
 */
private fun pingText(count: Int, probe: () -> Boolean): String {
    // Each attempt is timed in nanoseconds and divided by 1e6 to give milliseconds; failed
    // attempts are dropped.
    val rtts = (1..count).mapNotNull { val start = System.nanoTime(); if (probe()) (System.nanoTime() - start) / 1e6 else null }
    // Covers count 0 as well, so packet_loss is never computed by dividing by zero.
    if (rtts.isEmpty()) return "total_send:$count,total_recv:0,packet_loss:100.0"
    // For example, count 4 with 3 replies gives packet_loss 25.0.
    return "total_send:$count,total_recv:${rtts.size},packet_loss:${100.0 * (count - rtts.size) / count}," +
        "rtt_min:${rtts.min()},rtt_avg:${rtts.average()},rtt_max:${rtts.max()}"
}

@Implements(YXArtemisTcpIpv6::class)
class ShadowYXArtemisTcpIpv6 {
    @Implementation
    fun tcpPing(host: String, port: Int, count: Int): String = pingText(count) {
        // Any exception, including the 1000 ms connect timeout, counts as a lost packet.
        runCatching { Socket().use { it.connect(InetSocketAddress(host, port), 1000) } }.isSuccess
    }
}

@Implements(YXArtemisUdpIpv6::class)
class ShadowYXArtemisUdpIpv6 {
    @Implementation
    fun udpPing(host: String, port: Int, count: Int): String = pingText(count) {
        runCatching {
            DatagramSocket().use {
                it.soTimeout = 1000
                it.send(DatagramPacket(byteArrayOf(1), 1, InetSocketAddress(host, port)))
                // The attempt succeeds only if a datagram comes back within the 1000 ms soTimeout.
                it.receive(DatagramPacket(ByteArray(64), 64))
            }
        }.isSuccess
    }
}

@Implements(YXArtemisDigIpv6::class)
class ShadowYXArtemisDigIpv6 {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize_native(context: Context?): Int = 0
    }

    @Implementation
    fun dig(host: String): String {
        // A failed lookup is treated the same as a host with no IPv6 address.
        val v6 = runCatching { InetAddress.getAllByName(host).filterIsInstance<Inet6Address>() }.getOrDefault(emptyList())
        if (v6.isEmpty()) return "error:no AAAA record for $host"
        // Records are joined with no separator, and ttl is always reported as 0.
        return v6.joinToString("") { "name:$host,ttl:0,type:AAAA,rr_data:${it.hostAddress}" }
    }
}
