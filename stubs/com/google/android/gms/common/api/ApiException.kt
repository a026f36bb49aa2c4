// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api): the failure a
// Play services task carries, with its status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api

class ApiException(val statusCode: Int, message: String? = null) : Exception("$statusCode: ${message ?: ""}")
