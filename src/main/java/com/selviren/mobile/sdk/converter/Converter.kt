/*
 * Pairs a value with its JSON text in a Result: wrap serializes the value, and parse keeps the
 * input text.
 */
package com.selviren.mobile.sdk.converter

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.model.Result

interface Converter<T> : SdkComponent {

    fun wrap(value: T): Result<T>? = Result(value, toJson(value))

    /**
     * Null whenever fromJson returns null.
     */
    open fun parse(json: String?): Result<T>? = fromJson(json)?.let {
        Result(it, json)
    }

    fun fromJson(json: String?): T?

    fun toJson(value: T?): String?

}
