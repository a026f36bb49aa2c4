package utils

/**
 * Decrypts the keys that the code hides. No decoder is shipped here: every call gives null, which
 * the callers take as no key.
 */
object CryptoUtils {
    @JvmStatic
    fun decryptAES(base64: String?, key: String?, iv: String?): String? = null
}
