/*
 * Turns a PGP secret key ring given as text into ASCII-armored text holding only its public keys.
 * The input is decoded, the first object read is cast to a secret key ring, and each public key is
 * encoded into one armored block. Any failure, including input whose first object is not a secret
 * key ring, prints a message and yields null.
 */
package app.crypto.pgp

import org.bouncycastle.bcpg.ArmoredOutputStream
import org.bouncycastle.openpgp.PGPObjectFactory
import org.bouncycastle.openpgp.PGPPublicKey
import org.bouncycastle.openpgp.PGPSecretKeyRing
import org.bouncycastle.openpgp.PGPUtil
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator

import org.koin.core.KoinComponent

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

object PgpKeyProcessor: KoinComponent {

    fun reserializeSecretKeys(privateKeyText: String): String? {
        try {
            // The decoder stream accepts either armored or raw binary input.
            val stream = PGPUtil.getDecoderStream(
                ByteArrayInputStream(
                    privateKeyText.toByteArray(Charset.forName("UTF-8"))
                )
            )
            val parsedPrivateKeyRing = PGPObjectFactory(
                stream, BcKeyFingerprintCalculator()
            ).nextObject()
            val reserializedKeyRing = parsedPrivateKeyRing as PGPSecretKeyRing;
            val os = ByteArrayOutputStream()
            val armoredOutputStream = ArmoredOutputStream(os)
            // The secret keys' public keys are written first, then the extra public keys, in this list's order.
            val joinedKeys = arrayListOf<PGPPublicKey>().also {
                it.addAll(reserializedKeyRing.secretKeys.asSequence().map { key -> key.publicKey })
                it.addAll(reserializedKeyRing.extraPublicKeys.asSequence())
            }.toList()
            joinedKeys.forEach {
                it.encode(armoredOutputStream)
            }
            // Closing writes the armor footer, so the bytes must be read only after this.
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
