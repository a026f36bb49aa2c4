// Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase): Firebase is not served
// here. Its extensions (Firebase.dynamicLinks) hang on this object.
package com.google.firebase.ktx

object Firebase
