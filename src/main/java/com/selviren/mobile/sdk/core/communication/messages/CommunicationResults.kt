package com.selviren.mobile.sdk.core.communication.messages

/**
 * Results used in completion message.
 */
internal object CommunicationResults {

    /**
     * completed
     */
    internal const val COMPLETED = "completed"

    /**
     * success
     */
    internal const val SUCCESS = "success"

    /**
     * failure
     */
    internal const val FAILURE = "failure"

    /**
     * dismissed
     */
    internal const val DISMISSED = "dismissed"

    /**
     * other
     */
    internal const val OTHER = "other"

    /**
     * component
     */
    internal const val COMPONENT = "component"

    /**
     * user
     */
    internal const val USER = "user"

    /**
     * hideOnUrl
     */
    internal const val HIDE_ON_URL = "hideOnUrl"

    /**
     * 3ds
     */
    internal const val THREE_D_SECURE = "3ds"

    /**
     * externalApp
     */
    internal const val EXTERNAL_APP = "externalApp"
}
