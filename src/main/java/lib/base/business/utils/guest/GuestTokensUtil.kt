package lib.base.business.utils.guest

import java.util.LinkedHashSet

import lib.base.common.utils.SPUtils

/**
 * 游客身份 token 本地存储
 */
object GuestTokensUtil {

    /**
     * Returns an empty set when nothing has been stored yet.
     */
    fun getGuestTokens(): MutableSet<String> {
        // A copy: the stored set itself, changed and written back, would equal itself and not be saved.
        return SPUtils.getInstance().getStringSet("sp_uri_guest_tokens", LinkedHashSet<String>())
                ?.toMutableSet() ?: LinkedHashSet<String>()
    }

    /**
     * Tokens are kept as a set, so adding one that is already stored leaves the stored tokens
     * unchanged.
     */
    fun addGuestToken(guest_token: String) {
        val tmpSet = getGuestTokens()
        tmpSet.add(guest_token)
        SPUtils.getInstance().putStringSet("sp_uri_guest_tokens", tmpSet)
    }

    fun clearGuestTokens() {
        SPUtils.getInstance().putStringSet("sp_uri_guest_tokens", emptySet())
    }
}
