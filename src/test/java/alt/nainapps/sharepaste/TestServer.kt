/*
 * Test helpers for the local paste server and for paste URLs.
 */
package alt.nainapps.sharepaste

import java.net.URL

/**
 * The paste server stand-in of stubs/, started once for the tests on a free loopback port.
 */
object TestServer {
    /**
     * On first use this spawns stubs/PasteServer.java on port 0 with the running JDK, relative to
     * the working folder. The port is the server's first output line, and a shutdown hook kills
     * the process.
     */
    val url: String by lazy {
        val java = System.getProperty("java.home") + "/bin/java"
        val process = ProcessBuilder(java, "stubs/PasteServer.java", "0").start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        "http://127.0.0.1:${process.inputReader().readLine()}/"
    }

    /**
     * The paste as the server stores it.
     */
    fun stored(id: String) = URL("$url?pasteid=$id").readText()
}

/**
 * The id and the key in a paste url (base?id#key).
 */
fun idAndKey(pasteUrl: String) = pasteUrl.substringAfter('?').split('#')
