/*
 * Tests the bindings against the server at TestServer.url: posting and fetching round trips, the
 * mapping of failures to PasteException variants, and the exact bytes the converters write. Each
 * test posts its own pastes, so the tests do not depend on one another.
 */
package alt.nainapps.sharepaste

import java.net.ServerSocket
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import uniffi.pbcli.Api
import uniffi.pbcli.DecryptedPaste
import uniffi.pbcli.FfiConverterOptionalString
import uniffi.pbcli.FfiConverterTypeDecryptedPaste
import uniffi.pbcli.FfiConverterTypeOpts
import uniffi.pbcli.FfiConverterTypePasteError
import uniffi.pbcli.Opts
import uniffi.pbcli.PasteException
import uniffi.pbcli.PasteFormat

class BindingsTest {
    private val opts = Opts(url = TestServer.url, format = PasteFormat.MARKDOWN, burn = true)
    private val content = DecryptedPaste("secret text", "aGVsbG8=", "a.txt (5 B)")

    private fun post(password: String) = Api(TestServer.url, opts).postPaste(content, password, opts)

    @Test
    fun postedPastesComeBackDecryptedWithTheirKeyAndPassword() {
        val plain = post("")
        val (id, key) = idAndKey(plain.toPasteUrl())
        assertTrue(plain.toPasteUrl().startsWith(TestServer.url + "?"))
        assertTrue(plain.toDeleteUrl().startsWith(TestServer.url + "?pasteid=$id&deletetoken="))
        // The stored form must not contain the plain text, which shows the content was encrypted
        // before it was posted.
        assertFalse(TestServer.stored(id).contains("secret"))
        // The key taken from the paste url decrypts the fetched paste to a DecryptedPaste equal to
        // the one posted.
        assertEquals(content, Api(TestServer.url, opts).getPaste(id).decrypt(key))

        val (id2, key2) = idAndKey(post("pw").toPasteUrl())
        assertEquals(content, Api(TestServer.url, opts).getPaste(id2).decryptWithPassword(key2, "pw"))
    }

    @Test
    fun failuresArriveAsTheirOwnVariants() {
        val (id, key) = idAndKey(post("pw").toPasteUrl())
        val api = Api(TestServer.url, opts)
        assertThrows<PasteException.Aes> { api.getPaste(id).decrypt(key) }
        assertThrows<PasteException.Aes> { api.getPaste(id).decryptWithPassword(key, "wrong") }
        // A reversed key still decodes but is the wrong key, so it fails in AES rather than in
        // base58.
        assertThrows<PasteException.Aes> { api.getPaste(id).decryptWithPassword(key.reversed(), "pw") }
        assertThrows<PasteException.Base58Exception> { api.getPaste(id).decrypt("0OIl") }
        assertThrows<PasteException.PasteNotFound> { api.getPaste("0123456789abcdef") }
        // Binding port 0 gets a free port, which is closed again at once, so nothing listens there
        // and the post fails as a Request error.
        val port = ServerSocket(0).use { it.localPort }
        assertThrows<PasteException.Request> { Api("http://127.0.0.1:$port/", opts).postPaste(content, "", opts) }
        assertThrows<PasteException.Request> { Api("", opts).postPaste(content, "", opts) }
    }

    @Test
    fun convertersKeepTheFieldLayout() {
        val buf = ByteBuffer.allocate(FfiConverterTypeOpts.allocationSize(opts).toInt())
        FfiConverterTypeOpts.write(opts, buf)
        val url = TestServer.url.toByteArray()
        // url: tag 1, length, bytes; host: tag 0; format: 3 for MARKDOWN; expire: "1week"
        val head = byteArrayOf(1, 0, 0, 0, url.size.toByte()) + url + byteArrayOf(0, 0, 0, 0, 3, 0, 0, 0, 5) +
            "1week".toByteArray() + byteArrayOf(0, 0, 1, 0) // sizeLimit null, json, burn, discussion
        // Only the start of the buffer is compared, since allocationSize may reserve more than is
        // written.
        assertArrayEquals(head, buf.array().copyOf(head.size))
        buf.flip()
        assertEquals(opts, FfiConverterTypeOpts.read(buf))
        assertFalse(buf.hasRemaining())

        buf.clear()
        FfiConverterTypeDecryptedPaste.write(DecryptedPaste("p", null, "n"), buf)
        // A string is a 4-byte big-endian length followed by its bytes; the null attachment is a
        // single 0 tag, and the name has a 1 tag before its string.
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 'p'.code.toByte(), 0, 1, 0, 0, 0, 1, 'n'.code.toByte()),
            buf.array().copyOf(buf.position()))
        buf.flip()
        assertEquals(DecryptedPaste("p", null, "n"), FfiConverterTypeDecryptedPaste.read(buf))
        assertEquals(null, FfiConverterOptionalString.read(ByteBuffer.wrap(byteArrayOf(0))))

        for ((tag, variant) in listOf(3 to PasteException.PasteNotFound::class, 7 to PasteException.Request::class,
            11 to PasteException.Base58Exception::class, 12 to PasteException.Aes::class)) {
            // Each error begins with a 4-byte variant tag and then the message string, e.g. tag 3
            // with "m" reads as PasteNotFound with message m.
            val error = FfiConverterTypePasteError.read(ByteBuffer.wrap(byteArrayOf(0, 0, 0, tag.toByte(), 0, 0, 0, 1, 'm'.code.toByte())))
            assertEquals(variant, error::class)
            assertEquals("m", error.message)
        }
    }

    private inline fun <reified E : Throwable> assertThrows(crossinline block: () -> Unit) {
        // Any Throwable is caught and its type checked afterwards, so a wrong type fails with its
        // class and message shown.
        val e = org.junit.Assert.assertThrows(Throwable::class.java) { block() }
        assertTrue("${e::class} ${e.message}", e is E)
    }
}
