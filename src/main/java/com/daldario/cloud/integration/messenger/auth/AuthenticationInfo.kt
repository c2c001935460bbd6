/*
 * Value type carrying an authorization code, redirect URI and optional code verifier.
 */
package com.daldario.cloud.integration.messenger.auth

data class AuthenticationInfo(val authCode: String, val redirectUri: String, val codeVerifier: String?)
