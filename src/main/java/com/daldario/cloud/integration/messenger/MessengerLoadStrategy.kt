/*
 * Configuration load strategy that also exposes a settable, nullable MessengerTransportSDK, whose
 * storage implementers must provide.
 */
package com.daldario.cloud.integration.messenger

import com.daldario.cloud.integration.core.configuration.ConfigurationLoadStrategy
import com.daldario.cloud.messenger.transport.core.MessengerTransportSDK

interface MessengerLoadStrategy : ConfigurationLoadStrategy {
    var messengerTransport: MessengerTransportSDK?
}
