package com.daldario.cloud.ui.components.avatar

import com.daldario.cloud.core.model.ParticipantInfo
import com.daldario.cloud.core.model.ParticipantType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Resolves [ParticipantInfo] into a stream of [AvatarUiState] values.
 *
 * When `imageUrl` is provided the resolver emits a cached image directly, or a loading
 * placeholder followed by the downloaded image — or keeps the text-based state if loading fails.
 * When `imageUrl` is absent or blank the resolver emits a single text-based state
 * based on the participant's name and type.
 *
 * @param imageLoader The loader used to fetch images from a URL.
 */
class AvatarStateResolver(
    private val imageLoader: AvatarImageLoader,
) {

    /**
     * Returns a [Flow] of [AvatarUiState] values for the given [participantInfo].
     *
     * Resolution logic:
     * 1. Blank/null `imageUrl` -> single emission with the text-based [AvatarState] and no loading
     * 2. Non-blank `imageUrl`:
     *    a. Cached bitmap -> emit [AvatarState.Image] with `isLoading = false`
     *    b. Otherwise emit the text-based [AvatarState] with `isLoading = true`
     *    c. Attempt [AvatarImageLoader.load]:
     *       - Success -> emit [AvatarState.Image] with `isLoading = false`
     *       - Failure -> emit text-based [AvatarState] with `isLoading = false`
     * 3. [ParticipantType.UNKNOWN] -> emit [AvatarState.None] with `isLoading = false` immediately
     */
    fun resolve(participantInfo: ParticipantInfo): Flow<AvatarUiState> {
        // Checked before the URL, so an UNKNOWN participant gets None even when an image URL is
        // set.
        if (participantInfo.participantType == ParticipantType.UNKNOWN) {
            return flowOf(AvatarUiState(state = AvatarState.None))
        }

        // Blank and null URLs both take the no-image path, so a whitespace-only URL never reaches
        // the loader.
        val imageUrl = participantInfo.imageUrl?.takeIf { it.isNotBlank() }

        return if (imageUrl != null) {
            resolveWithImage(imageUrl, participantInfo)
        } else {
            flowOf(AvatarUiState(state = resolveWithoutImage(participantInfo)))
        }
    }

    /**
     * Image-load path: if the bitmap is already cached, emit it directly without a
     * loading placeholder. Otherwise show a text-based placeholder, then swap to
     * [AvatarState.Image] once loaded, or keep the placeholder on failure.
     */
    private fun resolveWithImage(
        imageUrl: String,
        participantInfo: ParticipantInfo,
    ): Flow<AvatarUiState> = flow {
        // Fast path: bitmap already cached — emit without loading state
        val cached = imageLoader.getCached(imageUrl)
        if (cached != null) {
            emit(AvatarUiState(state = AvatarState.Image(bitmap = cached)))
            // Ends the flow here, so a cached image gives exactly one emission and never a loading
            // state.
            return@flow
        }

        // Built once and reused after a failed load, so the loading placeholder and the fallback
        // are the same state.
        val placeholder = resolveWithoutImage(participantInfo)
        emit(AvatarUiState(state = placeholder, isLoading = true))

        // A null result counts as a failed load.
        val loaded = imageLoader.load(imageUrl)
        if (loaded != null) {
            emit(AvatarUiState(state = AvatarState.Image(bitmap = loaded)))
        } else {
            // Failover: emit the text-based placeholder
            emit(AvatarUiState(state = placeholder))
        }
    }

    /**
     * Pure text-based resolution without any image loading.
     */
    private fun resolveWithoutImage(participantInfo: ParticipantInfo): AvatarState {
        val initial = extractInitial(participantInfo.name)
        // Only HUMAN participants get an initial; other types fall back even when a name is
        // present.
        return if (initial != null && participantInfo.participantType == ParticipantType.HUMAN) {
            AvatarState.Initial(initial = initial)
        } else {
            AvatarState.FallbackAvatar(participantType = participantInfo.participantType)
        }
    }

    /**
     * Extracts the first character (code point) of the trimmed name, uppercased if it is a letter.
     * Returns null if the name is null or blank.
     */
    private fun extractInitial(name: String?): String? {
        val trimmed = name?.trim() ?: return null
        if (trimmed.isEmpty()) return null

        // Reads a whole code point so a character outside the BMP is not cut into half a surrogate
        // pair.
        val firstCodePoint = trimmed.codePointAt(0)
        // Non-letters are kept unchanged, so the name "7 Lane" gives "7".
        val upperCodePoint = if (Character.isLetter(firstCodePoint)) Character.toUpperCase(firstCodePoint) else firstCodePoint
        return String(Character.toChars(upperCodePoint))
    }
}
