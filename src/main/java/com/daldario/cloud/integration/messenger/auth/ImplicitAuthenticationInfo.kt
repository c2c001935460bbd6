/*
 * Value type that keeps an ID token together with its nonce.
 */
package com.daldario.cloud.integration.messenger.auth

data class ImplicitAuthenticationInfo(val idToken: String, val nonce: String)
