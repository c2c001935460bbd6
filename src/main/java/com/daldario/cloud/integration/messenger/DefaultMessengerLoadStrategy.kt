/*
 * Turns a messenger account into chat settings by fetching the deployment configuration over a
 * messenger transport, parsing it and then overlaying translated UI strings. load is the core
 * path: it checks the account type, fetches the config, parses it and localizes the result, and
 * turns each failure into a Result.failure that wraps an ErrorException. checkAvailability runs
 * load on the injected coroutine scope and reports the outcome on the main dispatcher. The
 * companion object builds settings from a DeploymentConfig and provides a minimal sample config
 * for callers that need one.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.core.model.Parser
import com.daldario.cloud.core.utils.ErrorException
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.integration.messenger.translations.TranslationsRepository
import com.daldario.cloud.integration.utils.AvailabilityResult
import com.daldario.cloud.integration.utils.ChatAvailabilityProvider
import com.daldario.cloud.integration.utils.IOScope
import com.daldario.cloud.integration.utils.contrastHexColor
import com.daldario.cloud.messenger.transport.core.FileAttachmentProfile
import com.daldario.cloud.messenger.transport.core.MessengerTransportSDK
import com.daldario.cloud.messenger.transport.shyrka.receive.Apps
import com.daldario.cloud.messenger.transport.shyrka.receive.Auth
import com.daldario.cloud.messenger.transport.shyrka.receive.Conversations
import com.daldario.cloud.messenger.transport.shyrka.receive.DeploymentConfig
import com.daldario.cloud.messenger.transport.shyrka.receive.FileUpload
import com.daldario.cloud.messenger.transport.shyrka.receive.JourneyEvents
import com.daldario.cloud.messenger.transport.shyrka.receive.LauncherButton
import com.daldario.cloud.messenger.transport.shyrka.receive.Messenger
import com.daldario.cloud.messenger.transport.shyrka.receive.Styles
import com.daldario.cloud.messenger.transport.util.Vault
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads Messenger settings from the deployment configuration.
 */
@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class DefaultMessengerLoadStrategy(
    private val translationsRepository: TranslationsRepository? = null,
    private val coroutineScope: CoroutineScope = IOScope(),
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : MessengerLoadStrategy, ChatAvailabilityProvider {
    /**
     * load reads this parser on every call, so replacing it changes how later configs become
     * settings; if it is set to null, each load ends in the "Unknown" failure.
     */
    @Deprecated("Will be removed in future release")
    override var parser: Parser<Any, ChatSettings>? = DeploymentConfigParser()
    /**
     * When this is null, load builds a new transport for each call, so state is shared between
     * calls only if a transport is assigned here.
     */
    override var messengerTransport: MessengerTransportSDK? = null

    /**
     * Failures leave in three ways: the wrong account type gives "client_error", a throw while
     * building the transport or fetching gives "exception_error", and a null parse gives
     * "Unknown"; only a parsed config reaches localization.
     */
    override suspend fun load(account: AccountInfo): Result<ChatSettings> {
        // The type check smart-casts account, which lets the later steps use configuration(),
        // language and domain without further casts.
        if (account !is MessengerAccount) {
            return onError(
                "client_error",
                "MessengerAccount was expected"
            )
        }

        // The try covers both building the transport and the fetch, so a failure in either one
        // becomes the same formatted ConfigurationLoadError reason rather than the caught
        // exception.
        val config = try {
            with(messengerTransport ?: MessengerTransportSDK(
                account.configuration(),
                // Transient transport used only to fetch the deployment configuration, nothing is persisted
                object : Vault(Vault.Keys("", "", "", "", "")) {
                    // Writes are discarded and fetch always returns null, so the transport sees an
                    // empty store on every call.
                    override fun store(key: String, value: String) {}
                    override fun fetch(key: String): String? = null
                    override fun remove(key: String) {}
                }
            )) {
                // Inside with, this call goes to whichever transport was chosen, the assigned one
                // or the throwaway one.
                fetchDeploymentConfig()
            }
        } catch (ex: Exception) {
            return onError(
                "exception_error",
                InternalError.ConfigurationLoadError.format()
            )
        }

        // The cast requires the parser to produce MessengerSettings; localizeSettings changes that
        // same object and returns it.
        return parser?.parse(config)?.let { settings ->
            Result.success((settings as MessengerSettings).localizeSettings(account))
        } ?: onError(
            "Unknown",
            "Something went wrong while fetching configurations"
        )
    }

    /**
     * Exactly one callback fires for each call, because exceptionOrNull is non-null only when
     * isSuccess is false.
     */
    override fun checkAvailability(
        account: AccountInfo,
        callback: (AvailabilityResult) -> Unit
    ) {
        // load runs on the injected scope, by default IOScope, so the network fetch stays off the
        // caller's thread.
        coroutineScope.launch {
            load(account).let { result ->
                result.exceptionOrNull()?.let {
                    // Callbacks are switched to mainDispatcher so the listener can touch UI; tests
                    // can pass a different dispatcher.
                    withContext(mainDispatcher) {
                        callback.notifyAvailabilityError(account, it)
                    }
                }

                // getOrThrow cannot throw here because this branch runs only on success.
                if (result.isSuccess) {
                    withContext(mainDispatcher) {
                        callback.notifyAvailabilitySuccess(account, result.getOrThrow())
                    }
                }
            }
        }
    }

    /**
     * Without a repository, or when no translations load, the settings come back unchanged and
     * branding keeps whatever it held.
     */
    private suspend fun MessengerSettings.localizeSettings(account: MessengerAccount): MessengerSettings {
        val repository = translationsRepository ?: return this
        // The account language is used only when the config lists it; for example, languages
        // ["en-us","fr"] with account language "fr" gives "fr", while "de" or a null list gives
        // null.
        val deviceLanguage = languages.orEmpty().let { locales ->
            account.language?.takeIf { locales.contains(it) }
        }
        // A missing default in the config falls back to "en-us".
        val defaultLanguage = this.defaultLanguage ?: "en-us"
        val domain = account.domain
        // Tries the device language with the default passed along first, then the default language
        // on its own. For example, a "de" account skips the first call and loads "en-us" straight
        // away.
        val translations =
            deviceLanguage?.let { repository.load(it, defaultLanguage, domain) }
                ?: repository.load(defaultLanguage, domain = domain)
                ?: return this
        // activeLanguage takes the language the repository reports, which may differ from the one
        // that was asked for.
        activeLanguage = translations.language
        // A key whose translation is missing is left out, so translate falls back for it.
        branding = mapOf(
            "startConversationMessage" to translations.conversations?.startConversationMessage,
            "conversationStartedMessage" to translations.conversations?.conversationStartedMessage,
            "inputMessagePlaceholder" to translations.conversations?.inputMessagePlaceholder,
            "conversationRecoveryFailure" to translations.conversations?.conversationRecoveryFailure,
            "conversationHasEnded" to translations.conversations?.conversationHasEnded,
            "startNewConversation" to translations.conversations?.startNewConversation,
            "conversationHasResumed" to translations.conversations?.conversationHasResumed,
            "startNew" to translations.conversations?.startNew,
            "resumeConversation" to translations.conversations?.resumeConversation,
            "startNewConversationError" to translations.conversations?.startNewConversationError,
            "sessionExpirationMessage" to translations.conversations?.sessionExpirationMessage,
            "sessionExpirationNotice" to translations.conversations?.sessionExpirationNotice,
            "attachPhoto" to translations.attachments?.attachPhoto,
            "attachVideo" to translations.attachments?.attachVideo,
            "attachMedia" to translations.attachments?.attachMedia,
            "attachFile" to translations.attachments?.attachFile,
            "settings" to translations.commons?.settings,
            "cancel" to translations.commons?.cancel,
            "cameraPermissionsDialogTitle" to translations.permissions?.cameraPermissionsDialogTitle,
            "cameraPermissionsDialogBody" to translations.permissions?.cameraPermissionsDialogBody,
            "attachButton" to translations.attachments?.attachButton,
            "attachError" to translations.attachments?.attachError,
            "image" to translations.attachments?.image,
            "audio" to translations.attachments?.audio,
            "video" to translations.attachments?.video,
            "document" to translations.attachments?.document,
            "file" to translations.attachments?.file,
            "attaching" to translations.attachments?.attaching,
            "attached" to translations.attachments?.attached,
            "removeFile" to translations.attachments?.removeFile,
            "preparing" to translations.commons?.preparing,
            "send" to translations.commons?.send,
            "pending" to translations.commons?.pending,
            "sent" to translations.commons?.sent,
            "delivered" to translations.commons?.delivered,
            "deliveryError" to translations.commons?.deliveryError,
            "scrollToTheBottom" to translations.commons?.scrollToTheBottom,
            "typingIndicator" to translations.commons?.typingIndicator,
            "attachMediaButton" to translations.attachments?.attachMediaButton,
            "retryDownload" to translations.attachments?.retryDownload,
            "userMessageAccessibilityPrefix" to translations.commons?.userMessageAccessibilityPrefix,
            "agentMessageAccessibilityPrefix" to translations.commons?.agentMessageAccessibilityPrefix,
            "newMessageReceived" to translations.commons?.newMessageReceived,
            "messageSent" to translations.commons?.messageSent,
            "messageDeliveryFailed" to translations.commons?.messageDeliveryFailed,
            "messageDelivered" to translations.commons?.messageDelivered,
            "participantTyping" to translations.commons?.participantTyping,
            "selectOption" to translations.commons?.selectOption,
            "attachingFile" to translations.attachments?.attachingFile,
            "fileAttached" to translations.attachments?.fileAttached,
            "fileRemoved" to translations.attachments?.fileRemoved,
            "close" to translations.commons?.close,
            "you" to translations.commons?.you,
            "timeSlotPickerStartSelectionButton" to translations.timeSlotPicker?.startSelectionButton,
            "timeSlotPickerPickerScreenTitle" to translations.timeSlotPicker?.screenTitle,
            "timeSlotPickerSubmitTimeSlotButton" to translations.timeSlotPicker?.submitTimeSlotButton,
            "timeSlotPickerNoSlotsAvailableTitle" to translations.timeSlotPicker?.noSlotsAvailableTitle,
            "timeSlotPickerNoSlotsAvailableButton" to translations.timeSlotPicker?.noSlotsAvailableButton
        ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        // The same instance that was passed in is returned, now mutated.
        return this
    }

    /**
     * Every failure shares the "configuration_error" code, and the callers' arguments fill the
     * message and reason slots.
     */
    private fun onError(errorMessage: String, errorReason: String): Result<ChatSettings> {
        return Result.failure(
            ErrorException(NRError("configuration_error", errorMessage, errorReason))
        )
    }

    /**
     * Helpers here need no instance, so config-to-settings conversion can be called without a load
     * strategy.
     */
    companion object {
        /**
         * Builds an Active config with the messenger enabled, auth off, empty identifiers and a
         * fixed primary color. For example, dummyDeploymentConfig(conversationAutostartEnabled =
         * true).toMessengerConfig() yields enabled true and conversationAutoStartEnabled true.
         */
        @JvmStatic
        fun dummyDeploymentConfig(
            languages: List<String> = emptyList(),
            defaultLanguage: String = "en-us",
            conversationAutostartEnabled: Boolean = false,
        ) =
            DeploymentConfig(
                organizationId = "",
                deploymentId = "",
                languages = languages,
                defaultLanguage = defaultLanguage,
                version = "",
                messenger = Messenger(
                    enabled = true,
                    apps = Apps(
                        conversations = Conversations(
                            inputPlaceHolder = "",
                            showAgentTypingIndicator = true,
                            showUserTypingIndicator = true,
                            autoStart = Conversations.AutoStart(conversationAutostartEnabled),
                        )
                    ),
                    styles = Styles(primaryColor = "#ff0000"),
                    launcherButton = LauncherButton("none"),
                    fileUpload = FileUpload(emptyList())
                ),
                journeyEvents = JourneyEvents(false),
                status = DeploymentConfig.Status.Active,
                auth = Auth(enabled = false),
            )

        /**
         * enabled is true only when the status is Active and the messenger flag is also set. The
         * uiSettings cast assumes MessengerSettings always holds a MessengerUIConfig.
         */
        fun DeploymentConfig.toMessengerConfig(): MessengerSettings = MessengerSettings().also { settings ->
            settings.enabled = status == DeploymentConfig.Status.Active && messenger.enabled
            (settings.uiSettings as MessengerUIConfig).apply {
                // Incoming bubbles use a fixed light background, and their font color is derived
                // from it through contrastHexColor; the progress bar follows the deployment's
                // primary color.
                incomingUI = MessageConfig().apply {
                    enableAvatar = false
                    messageColor = "#ececec".also { messageFontColor = it.contrastHexColor }
                    progressBarColor = messenger.styles.primaryColor
                    messageFontSize = 14
                }
                // Outgoing bubbles take the primary color, and their font color is derived from
                // that same value, so changing the style updates both.
                outgoingUI = MessageConfig().apply {
                    enableAvatar = false
                    messageColor = messenger.styles.primaryColor.also { messageFontColor = it.contrastHexColor }
                    messageFontSize = 14
                }
                // System messages get fixed colors that do not depend on the deployment style, and
                // a smaller size of 12 against 14 for the bubbles.
                systemUI = MessageConfig().apply {
                    messageColor = "#00000000"
                    messageFontColor = "#99000000"
                    messageFontSize = 12
                }
            }

            // The feature flags below are copied directly from the conversations app section, with
            // no defaults applied here.
            settings.agentTypingIndicatorEnabled = messenger.apps.conversations.showAgentTypingIndicator
            settings.userTypingIndicatorEnabled = messenger.apps.conversations.showUserTypingIndicator
            settings.conversationAutoStartEnabled = messenger.apps.conversations.autoStart.enabled
            settings.authenticationEnabled = auth.enabled
            settings.clearConversationEnabled = messenger.apps.conversations.conversationClear.enabled
            settings.markdownEnabled = messenger.apps.conversations.markdown.enabled
            // defaultLanguage and languages are the values localizeSettings later reads to choose
            // translations.
            settings.defaultLanguage = defaultLanguage
            settings.languages = languages
            settings.humanizeEnabled = messenger.apps.conversations.humanize.enabled
            // The file upload section is wrapped in a FileAttachmentProfile and stored through its
            // setter rather than by assigning a field.
            settings.setFileAttachmentProfile(FileAttachmentProfile(messenger.fileUpload))
        }
    }
}
