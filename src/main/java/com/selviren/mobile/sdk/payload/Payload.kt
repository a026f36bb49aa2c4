/*
 * Each payload supplies a type tag and a flat map of nullable strings.
 */
package com.selviren.mobile.sdk.payload

internal interface Payload {

    val type: String

    fun toMap(): Map<String, String?>

}
