// Stand-in for Adyen Checkout's card encryption (com.adyen.checkout.cse): not served here. It encrypts
// for real, so that no card data leaves in clear: each field, with its generation time, is sealed with
// a fresh AES-GCM key, which is wrapped with the RSA public key given as "<exponent hex>|<modulus hex>".
// A key that is not of that form fails with EncryptionException, as with the real encrypter.
package com.adyen.checkout.cse

import android.util.Base64
import org.json.JSONObject
import java.math.BigInteger
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.RSAPublicKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

class EncryptionException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

class UnencryptedCard private constructor(
    val number: String?, val expiryMonth: String?, val expiryYear: String?, val cvc: String?,
) {
    class Builder {
        private var number: String? = null
        private var expiryMonth: String? = null
        private var expiryYear: String? = null
        private var cvc: String? = null

        fun setNumber(number: String) = apply { this.number = number }
        fun setExpiryMonth(expiryMonth: String) = apply { this.expiryMonth = expiryMonth }
        fun setExpiryYear(expiryYear: String) = apply { this.expiryYear = expiryYear }
        fun setCvc(cvc: String) = apply { this.cvc = cvc }
        fun build() = UnencryptedCard(number, expiryMonth, expiryYear, cvc)
    }
}

class EncryptedCard(
    val encryptedCardNumber: String?, val encryptedExpiryMonth: String?,
    val encryptedExpiryYear: String?, val encryptedSecurityCode: String?,
)

object CardEncrypter {
    @JvmStatic fun encryptFields(card: UnencryptedCard, publicKey: String): EncryptedCard {
        val rsa = try {
            val (exponent, modulus) = publicKey.split('|').also { require(it.size == 2) }
            KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(modulus, 16), BigInteger(exponent, 16)))
        } catch (e: Exception) {
            throw EncryptionException("Invalid public key", e)
        }
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        fun seal(name: String, value: String?): String? = value?.let {
            val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
            val body = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv)) }
                .doFinal(JSONObject().put(name, value).put("generationtime", time).toString().toByteArray())
            val wrapped = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, rsa) }.doFinal(key.encoded)
            "cse1$" + Base64.encodeToString(wrapped, Base64.NO_WRAP) + "$" + Base64.encodeToString(iv + body, Base64.NO_WRAP)
        }
        return EncryptedCard(seal("number", card.number), seal("expiryMonth", card.expiryMonth),
            seal("expiryYear", card.expiryYear), seal("cvc", card.cvc))
    }
}
