package com.bralebex.home

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

/**
 * Plays the UIKit reporter's config server, https://config.example/report_conf, on this machine:
 * the test JVM's hosts file (src/test/resources/hosts, set in pom.xml's surefire argLine) points
 * config.example here. It listens on 443 with a self-signed certificate for that name, made once
 * with the JDK's keytool and trusted by setting it as the JVM's trust store. The answer is the
 * strategy that its data file (src/test/resources/report_conf.json) holds for the request's appKey
 * header, or 404. Each request is noted as "appKey path".
 */
class ReportConfigServer private constructor(private val server: HttpsServer) : AutoCloseable {
    val requests = mutableListOf<String>()

    override fun close() = server.stop(0)

    companion object {
        private const val PASSWORD = "report-conf"

        private val keyStore: File by lazy {
            val file = File("target/report-conf.p12")
            if (!file.exists()) {
                val keytool = File(System.getProperty("java.home"), "bin/keytool").path
                val done = ProcessBuilder(keytool, "-genkeypair", "-alias", "config", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=config.example", "-ext", "SAN=dns:config.example", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", file.path, "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start().waitFor()
                check(done == 0) { "keytool failed: $done" }
            }
            file
        }

        fun start(dataFile: File = File("src/test/resources/report_conf.json")): ReportConfigServer {
            val store = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, PASSWORD.toCharArray()) } }
            val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD.toCharArray()) }
            val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
            System.setProperty("javax.net.ssl.trustStore", keyStore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
            https.httpsConfigurator = HttpsConfigurator(tls)
            val stand = ReportConfigServer(https)
            https.createContext("/report_conf") { exchange ->
                val appKey = exchange.requestHeaders.getFirst("appKey")
                synchronized(stand.requests) { stand.requests += "$appKey ${exchange.requestURI.path}" }
                val strategy = JSONObject(dataFile.readText()).optJSONObject(appKey ?: "")
                val body = (strategy?.toString() ?: "").toByteArray()
                exchange.sendResponseHeaders(if (strategy != null) 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
                if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
                exchange.close()
            }
            https.start()
            return stand
        }
    }
}
