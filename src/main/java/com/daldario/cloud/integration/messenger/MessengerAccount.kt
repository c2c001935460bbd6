package com.daldario.cloud.integration.messenger

import android.content.Context
import com.daldario.cloud.integration.core.Account
import com.daldario.cloud.integration.core.AccountInfo
import com.daldario.cloud.integration.messenger.auth.AuthenticationInfo
import com.daldario.cloud.integration.messenger.auth.ImplicitAuthenticationInfo
import com.daldario.cloud.integration.messenger.tracking.MessengerTracking
import com.daldario.cloud.integration.messenger.tracking.TrackingConfig
import com.daldario.cloud.messenger.tracking.storage.CustomerCookieProvider
import com.daldario.cloud.messenger.transport.core.ApplicationType
import com.daldario.cloud.messenger.transport.core.Configuration
import com.daldario.cloud.messenger.transport.core.InternalConfigurationFactory
import com.daldario.cloud.messenger.transport.core.JourneyContextInfo

/**
 * Account details used to set up a Messenger session.
 *
 * e.g.:
 *
 * val messengerAccount = MessengerAccount("MyDeploymentId", "mypurecloud.com", context = applicationContext)
 *
 */
@Suppress("DEPRECATION")
class MessengerAccount : Account {

    companion object {
        /**
         * Used for a blank deploymentId and as the initial value of both deploymentId and domain.
         */
        const val MISSING_DATA = "missing_data"

        /**
         * Default for configuration's reconnectionTimeout, passed on as
         * reconnectionNoticeInterval.
         */
        private const val RECONNECTION_TIMEOUT = 300L

        private const val DefaultSessionExpirationNoticeInterval = 300L
    }

    /**
     * Current configured tracking, can be modified with [MessengerAccount.initiateTracking].
     */
    @Volatile
    var tracking: MessengerTracking? = null
        /**
         * Replaced only through initiateTracking, which is synchronized on this account.
         */
        private set

    /**
     * Optional cookie provider associated with this messenger account.
     *
     * It is created from the Context passed to the constructor, or supplied directly.
     * Tracking requires it to be available.
     */
    private var cookieProvider: CustomerCookieProvider? = null

    /**
     *  The function to be called to compute the journeyContext to be added to every record.
     */
    val journeyContextProvider: () -> JourneyContextInfo? = {
        cookieProvider?.customerCookieId
            ?.let { JourneyContextInfo(it, tracking?.getSessionId()) }
    }

    /**
     * The Deployment ID that can be retrieved in the Admin UI. A blank value is replaced with [MISSING_DATA].
     */
    var deploymentId: String = MISSING_DATA
        @Deprecated("Will be removed in future release")
        set

    /**
     * If you are using mypurecloud.com pass only the domain name part of the url and leave out https:// and anything after the domain.
     *
     * @see [MessengerAccount.configuration]
     */
    var domain: String = MISSING_DATA
        @Deprecated("Will be removed in future release")
        set

    /**
     * Also becomes isDebug of the configuration and of any tracking created afterwards.
     */
    var logging: Boolean = false

    /**
     * The customAttributes used to associate an arbitrary key-value pairs with a new chat to initiate a chat conversation with the agent.
     */
    var customAttributes: Map<String, String> = mapOf()

    /**
     *  Authentication info object to manage automated authentication during the start of a new conversation.
     */
    var authenticationInfo: AuthenticationInfo? = null
        private set

    /**
     * Authentication info object to manage automated implicit authentication during the start of a new conversation.
     */
    internal var implicitAuthenticationInfo: ImplicitAuthenticationInfo? = null
        private set

    /**
     * Language of this account. Defaults to null.
     */
    @Deprecated("Will be removed in a future release")
    var language: String? = null

    /**
     * Sets the interval before session expires, to be notified with a session expiration notice.
     * Defaults to 300.
     */
    var sessionExpirationNoticeInterval: Long =
        DefaultSessionExpirationNoticeInterval

    /**
     * True only between setImplicitAuthenticationInfo and a later setAuthenticationInfo.
     */
    val isImplicitFlow: Boolean
        get() = implicitAuthenticationInfo != null

    /**
     * Constructs a MessengerAccount.
     *
     * @param deploymentId [MessengerAccount.deploymentId]
     * @param domain [MessengerAccount.domain]
     * @param context Application context associated with this account
     *
     */
    @JvmOverloads
    constructor(
        deploymentId: String,
        domain: String,
        context: Context? = null,
    ) {
        // Only the deployment ID is checked for blanks. The domain is stored as given, even if
        // empty.
        val deploymentIdVal = deploymentId.ifBlank { MISSING_DATA }
        this.deploymentId = deploymentIdVal
        this.domain = domain
        // Holds the application context rather than the passed one, which may be an Activity.
        this.cookieProvider =
            context?.let { CustomerCookieProvider(it.applicationContext) }
    }

    /**
     * Property initializers still run, so deploymentId and domain stay MISSING_DATA and no cookie
     * provider exists. Tracking can't be initiated on such an account.
     */
    @Deprecated("Will be removed in future release")
    constructor(accountInfo: AccountInfo) : super(accountInfo)

    /**
     * INTERNAL USE ONLY.
     *
     *  Constructor acts as a factory method for creating [MessengerAccount] objects.
     *  Supplied [CustomerCookieProvider] instance is ready to use.
     *
     * @param deploymentId identifier of the deployment.
     * @param domain domain of Daldario Cloud organization.
     * @param cookieProvider [CustomerCookieProvider] will be used by this account.
     */
    internal constructor(
        deploymentId: String,
        domain: String,
        cookieProvider: CustomerCookieProvider?,
    ) {
        val deploymentIdVal = deploymentId.ifBlank { MISSING_DATA }
        this.deploymentId = deploymentIdVal
        this.domain = domain
        // Used as supplied; null leaves the account unable to start tracking.
        this.cookieProvider = cookieProvider
    }

    /**
     * Method to initiate tracking for this account with the provided config.
     *
     * NOTE: A CustomerCookieProvider is initialized automatically when a Context is supplied.
     *
     * @param config represents all customizable options for user tracking.
     */
    fun initiateTracking(config: TrackingConfig) {
        // deploymentId, domain and logging are read now, so later changes don't reach this
        // tracking instance.
        initiateTracking(config) { provider, trackingConfig ->
            MessengerTracking(
                deploymentId = deploymentId,
                domain = domain,
                logging = logging,
                config = trackingConfig,
                cookieProvider = provider
            )
        }
    }

    /**
     * Creates the tracking with [trackingFactory], replacing and clearing any previous one.
     * Throws [IllegalStateException] if no cookie provider is available.
     */
    @Synchronized
    internal fun initiateTracking(
        config: TrackingConfig,
        trackingFactory: (CustomerCookieProvider, TrackingConfig) -> MessengerTracking
    ) {
        // Throws IllegalStateException when the account has no cookie provider: built without a
        // Context, with a null provider, or from AccountInfo.
        val provider = checkNotNull(cookieProvider) {
            "Tracking requires a Context. " +
                    "Construct MessengerAccount with a Context to enable tracking."
        }
        val previous = tracking
        // The new tracking is published before the old one is cleared, so readers of the volatile
        // field, such as journeyContextProvider, never see null during the swap.
        tracking = trackingFactory(provider, config)
        previous?.clear()
    }

    /**
     * Method to reset only the user identifiers in [MessengerTracking].
     */
    fun resetTrackingIdentity() {
        // Either step is skipped when tracking or the cookie provider is absent. The tracking
        // instance itself is kept.
        tracking?.clearUserIdentifiers()
        cookieProvider?.reset()
    }

    /**
     * Sets the authorization code flow info to this account, replacing any implicit authentication info.
     * @param authCode result of the authorization flow
     * @param redirectUri url used for logging in after authorization, should be already set as the redirectUri in the Daldario Cloud admin console
     * @param codeVerifier optional PKCE authentication challenge code
     */
    fun setAuthenticationInfo(authCode: String, redirectUri: String, codeVerifier: String?) {
        // The two flows are exclusive: setting one clears the other, and isImplicitFlow follows
        // whichever was set last.
        authenticationInfo = AuthenticationInfo(authCode, redirectUri, codeVerifier)
        implicitAuthenticationInfo = null
    }

    /**
     * Sets the implicit authentication flow to this account, replacing any authorization code flow info.
     *
     * @param idToken JSON Web Token (REQUIRED)
     * @param nonce nonce used to validate the JSON Web Token (REQUIRED)
     */
    fun setImplicitAuthenticationInfo(idToken: String, nonce: String) {
        implicitAuthenticationInfo = ImplicitAuthenticationInfo(idToken, nonce)
        authenticationInfo = null
    }

    /**
     * Converts the account to the [Configuration] to use during creating a [MessengerSession].
     *
     * @param reconnectionTimeout - Specifies how soon the session should trigger a reconnection timeout. Default is [RECONNECTION_TIMEOUT]s.
     * @return A [Configuration] used by a [MessengerSession] for session property values.
     */
    internal fun configuration(reconnectionTimeout: Long = RECONNECTION_TIMEOUT): Configuration =
        InternalConfigurationFactory.create(
            deploymentId = deploymentId,
            domain = domain,
            applicationType = ApplicationType.MESSENGER_SDK,
            version = "2.5.0",
            isDebug = logging,
            reconnectionNoticeInterval = reconnectionTimeout,
            isTrackingEventsEnabled = true,
            sessionExpirationNoticeInterval = sessionExpirationNoticeInterval
        )
}
