package app.crypto.pgp

import b.b.h.PGPSecretKeyRing
import b.b.h.o
import b.b.h.y_2

import org.koin.core.KoinComponent

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

object PgpKeyProcessor: KoinComponent {

    /**
     * Returns the re-encoded text of the parsed ring, or null on any failure, including input that
     * is not a PGPSecretKeyRing.
     */
    fun reserializeSecretKeys(privateKeyText: String): String? {
        try {
            val stream = y_2.a(
                ByteArrayInputStream(
                    privateKeyText.toByteArray(Charset.forName("UTF-8"))
                )
            )
            val parsedPrivateKeyRing = b.b.h.j(
                stream, b.b.h.b0.n.a()
            ).d()
            val reserializedKeyRing = parsedPrivateKeyRing as PGPSecretKeyRing;
            val os = ByteArrayOutputStream()
            val armoredOutputStream = b.b.c.b_2(os)
            // Entries from o() are written first, then those from e0, in this list's order.
            val joinedKeys = arrayListOf<o>().also {
                it.addAll(reserializedKeyRing.o().asSequence().map { key -> key.b_4 })
                it.addAll(reserializedKeyRing.e0)
            }.toList()
            joinedKeys.forEach {
                it.c(armoredOutputStream)
            }
            // The stream is closed before its bytes are read so the output is complete.
            armoredOutputStream.close()
            val bytesResult = os.toByteArray().toString(Charset.forName("UTF-8"))
            "CIPHER GOT : ${bytesResult.length}".also { println(it) }
            return bytesResult
        } catch (e: Throwable){
            "CIPHER ERROR : ${e.message}".also { println(it) }
            return null
        }
    }
}
