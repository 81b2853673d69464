package standin

import com.hivemq.embedded.EmbeddedExtension
import com.hivemq.embedded.EmbeddedHiveMQ
import com.hivemq.extension.sdk.api.ExtensionMain
import com.hivemq.extension.sdk.api.auth.SimpleAuthenticator
import com.hivemq.extension.sdk.api.parameter.ExtensionStartInput
import com.hivemq.extension.sdk.api.parameter.ExtensionStartOutput
import com.hivemq.extension.sdk.api.parameter.ExtensionStopInput
import com.hivemq.extension.sdk.api.parameter.ExtensionStopOutput
import com.hivemq.extension.sdk.api.services.Services
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLClassLoader
import java.nio.charset.StandardCharsets

/**
 * The MQTT broker for the tests and the start run: HiveMQ CE (embedded) on loopback with a TLS
 * WebSocket listener at /mqtt (what MqttManager dials) and a plain TCP one for the operator. The
 * certificate is made at start with the JDK's keytool and trusted through javax.net.ssl.trustStore.
 * HiveMQ runs in a class loader of its own, outside Robolectric's sandbox, once per JVM.
 */
object Broker {
    /**
     * The only user and password Host's authenticator accepts.
     */
    const val USER = "YOUR_MQTT_USERNAME"
    const val PASSWORD = "YOUR_MQTT_PASSWORD"

    /**
     * Reading either port starts the broker on first use.
     */
    val tcpPort: Int get() = start().first
    val mqttUri: String get() = "wss://127.0.0.1:${start().second}/mqtt"

    /** Starts the broker once per JVM (System properties outlive each sandbox); returns tcp and wss ports. */
    @Synchronized
    fun start(tcpPort: Int = freePort(), wssPort: Int = freePort()): Pair<Int, Int> {
        // Robolectric reloads this object in each sandbox, but system properties persist, so later
        // calls reuse the running broker's "tcp,wss" ports.
        System.getProperty("standin.broker")?.let { ports ->
            return ports.substringBefore(',').toInt() to ports.substringAfter(',').toInt()
        }
        // Keyed by process id, so parallel test JVMs keep separate stores and config.
        val dir = File(System.getProperty("java.io.tmpdir"), "signage-broker-${ProcessHandle.current().pid()}")
        val conf = File(dir, "conf").apply { mkdirs() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        fun keytool(vararg args: String) = check(ProcessBuilder(keytool, *args).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0) { "keytool ${args[0]} failed" }
        // keytool refuses to add an alias that already exists, so stores left by an earlier run
        // are removed.
        listOf("broker.jks", "broker.crt", "trust.jks").forEach { File(dir, it).delete() }
        keytool("-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", "$dir/broker.jks", "-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit")
        keytool("-exportcert", "-alias", "broker", "-keystore", "$dir/broker.jks", "-storepass", "changeit", "-file", "$dir/broker.crt")
        // A trust store holding only the broker's certificate.
        keytool("-importcert", "-noprompt", "-alias", "broker", "-file", "$dir/broker.crt", "-keystore", "$dir/trust.jks", "-storetype", "JKS", "-storepass", "changeit")
        File(conf, "config.xml").writeText("""
            <hivemq>
              <listeners>
                <tcp-listener><port>$tcpPort</port><bind-address>127.0.0.1</bind-address></tcp-listener>
                <tls-websocket-listener>
                  <port>$wssPort</port><bind-address>127.0.0.1</bind-address><path>/mqtt</path>
                  <subprotocols><subprotocol>mqtt</subprotocol></subprotocols>
                  <tls><keystore><path>$dir/broker.jks</path><password>changeit</password><private-key-password>changeit</private-key-password></keystore></tls>
                </tls-websocket-listener>
              </listeners>
              <persistence><mode>in-memory</mode></persistence>
              <anonymous-usage-statistics><enabled>false</enabled></anonymous-usage-statistics>
            </hivemq>""".trimIndent())
        File(conf, "logback.xml").writeText("""<configuration><appender name="O" class="ch.qos.logback.core.ConsoleAppender"><encoder><pattern>[broker] %msg%n</pattern></encoder></appender><root level="WARN"><appender-ref ref="O"/></root></configuration>""")
        val brokerLib = File("target/broker-lib").listFiles().orEmpty().toList() // pom.xml, execution broker-lib
        val urls = (brokerLib + System.getProperty("java.class.path").split(File.pathSeparator).map(::File)).map { it.toURI().toURL() }
        // The platform loader is the parent, not the test's loader, so HiveMQ and its own copy of
        // Host load outside the sandbox.
        val loader = URLClassLoader(urls.toTypedArray(), ClassLoader.getPlatformClassLoader())
        val host = loader.loadClass(Host::class.java.name)
        // Set before the broker starts: its TLS may go through the sandbox's Conscrypt provider,
        // which keeps the default trust manager it first makes.
        System.setProperty("javax.net.ssl.trustStore", "$dir/trust.jks")
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "JKS")
        val caller = Thread.currentThread().contextClassLoader
        Thread.currentThread().contextClassLoader = loader // JAXB and logback look up their parts through it
        try {
            // The loaded Host is a different class from the one visible here, so it is reached by
            // reflection through its object INSTANCE field.
            host.getMethod("run", String::class.java).invoke(host.getField("INSTANCE").get(null), dir.path)
        } finally {
            Thread.currentThread().contextClassLoader = caller
        }
        // Recorded only once the broker has started.
        System.setProperty("standin.broker", "$tcpPort,$wssPort")
        return tcpPort to wssPort
    }

    /**
     * Binds port 0 on loopback to learn a free port, then releases it for the broker.
     */
    private fun freePort() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

    /** Runs inside the broker's own class loader. */
    object Host {
        fun run(dir: String) {
            val auth = SimpleAuthenticator { input, output ->
                val user = input.connectPacket.userName.orElse(null)
                // Decoded as UTF-8 to match PASSWORD.toByteArray() on the client side.
                val password = input.connectPacket.password.map { StandardCharsets.UTF_8.decode(it).toString() }.orElse(null)
                if (user == USER && password == PASSWORD) output.authenticateSuccessfully() else output.failAuthentication()
            }
            val extension = EmbeddedExtension.builder().withId("stand-in-auth").withName("stand-in-auth").withVersion("1")
                .withExtensionMain(object : ExtensionMain {
                    override fun extensionStart(input: ExtensionStartInput, output: ExtensionStartOutput) {
                        Services.securityRegistry().setAuthenticatorProvider { auth }
                    }
                    override fun extensionStop(input: ExtensionStopInput, output: ExtensionStopOutput) {}
                }).build()
            val hivemq = EmbeddedHiveMQ.builder()
                .withConfigurationFolder(File(dir, "conf").toPath())
                .withDataFolder(File(dir, "data").apply { mkdirs() }.toPath())
                .withExtensionsFolder(File(dir, "extensions").apply { mkdirs() }.toPath())
                .withEmbeddedExtension(extension)
                .build()
            hivemq.start().join()
            // The broker is never stopped between tests. It stops, and its folder is deleted, when
            // the JVM exits.
            Runtime.getRuntime().addShutdownHook(Thread { hivemq.close(); File(dir).deleteRecursively() })
        }
    }
}

/**
 * Points the app's fixed http://config.example (any plain-HTTP host off this machine) at [backend]
 * through the JVM's proxy setting, which the default ProxySelector reads on every request;
 * loopback addresses stay direct.
 */
fun pointConfigHostAt(backend: BackendStandIn) {
    System.setProperty("http.proxyHost", "127.0.0.1")
    System.setProperty("http.proxyPort", backend.port.toString())
}
