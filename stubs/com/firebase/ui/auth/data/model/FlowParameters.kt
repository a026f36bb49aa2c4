// Stand-in for FirebaseUI Auth's FlowParameters (com.firebase.ui.auth.data.model): the settings of a
// FirebaseUI sign-in flow. FirebaseUI is not usable here (see AuthUI); the settings are only kept.
package com.firebase.ui.auth.data.model

import com.firebase.ui.auth.AuthUI.IdpConfig

class FlowParameters(
    val appName: String,
    val providers: List<IdpConfig>,
    val defaultProvider: IdpConfig?,
    val themeId: Int,
    val logoId: Int,
    val termsOfServiceUrl: String?,
    val privacyPolicyUrl: String?,
    val enableCredentials: Boolean,
    val enableAnonymousUpgrade: Boolean,
    val alwaysShowProviderChoice: Boolean,
    val lockOrientation: Boolean,
    val isEmailLinkSignIn: Boolean,
    val emailLink: String?,
    val passwordResetSettings: Any?,
    val authMethodPickerLayout: Any?,
)
