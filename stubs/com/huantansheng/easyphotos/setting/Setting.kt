// Stand-in for EasyPhotos' Setting (com.huantansheng.easyphotos.setting), served only from JitPack: the
// album's settings. The platform picker takes no photos itself, so the FileProvider authority is only
// kept.
package com.huantansheng.easyphotos.setting

object Setting {
    @JvmField var fileProviderAuthority: String? = null
}
