/*
 * Declares a class with no members, state or behavior of its own.
 */
package com.selviren.mobile.sdk.diagnostics

class EmptyMarker
