package utils

/**
 * Decrypts the keys that the code keeps hidden (the maps key, the PayPal client id). This build has no
 * decoder for them: decryptAES gives null, which its callers take as no key.
 */
object CryptoUtils {
    @JvmStatic
    fun decryptAES(data: String?, key: String?, iv: String?): String? = null
}
