package lib.base.common.base

import android.content.Intent

/** Receives every activity result of the SimpleActivity it is registered with. */
interface IActivityResult {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
