// Stand-in for Firebase Dynamic Links' Kotlin extension (com.google.firebase.dynamiclinks.ktx): not
// served here. Firebase.dynamicLinks is the stand-in FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks get() = FirebaseDynamicLinks.getInstance()
