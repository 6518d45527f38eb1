/*
 * Upload endpoints, user request-type names and field keys for user account requests.
 */
package com.meltavex.android.annoations

annotation class UserRequestType
{
    companion object
    {
        // These two are complete URLs for uploading the profile image and the cover image, unlike
        // the plain keys below.
        const val URL_UPLOAD_IMAGE              = "https://backend.example/anime/public/user/update-user-image"
        const val URL_UPLOAD_IMAGE_COVER        = "https://backend.example/anime/public/user/update-user-cover"

        // Each request-type value equals its constant name.
        const val GET_USER                      = "GET_USER"
        const val CREATE_USER                   = "CREATE_USER"
        const val UPDATE_USER                   = "UPDATE_USER"
        const val UPDATE_USER_IMAGE             = "UPDATE_USER_IMAGE"
        const val DELETE_USER_IMAGE             = "DELETE_USER_IMAGE"
        const val GET_USER_STATUS               = "GET_USER_STATUS"

        // user_id is snake_case while the remaining field keys are camelCase, so each key must be
        // copied exactly as written.
        const val userId                        = "user_id"
        const val userEmail                     = "userEmail"
        const val userPassword                  = "userPassword"

        // userPasswordConfirm is a separate key from userPassword, so both are sent as distinct
        // fields.
        const val userPasswordConfirm           = "userPasswordConfirm"
        const val userFullName                  = "userFullName"
        const val userAvatar                    = "userAvatar"
        const val userFavoriteNotification      = "userFavoriteNotification"
        const val userNewsNotification          = "userNewsNotification"
    }
}
