package com.meltavex.android.model

/**
 * Actions that can be taken from notification texts that reference a character.
 */
sealed class CharacterAction:NotificationAction() {
    /**
     * Stateless singletons, so a when over these actions can be exhaustive.
     */
    object ToCharacterComments:CharacterAction()
    object ToCharacterReplies:CharacterAction()
}
