package lib.component.user.page.address.dialog

/** The choice made in LocationAccessDialog. */
interface OnLocationAccessListener {
    fun access()

    fun notNow()
}
