/*
 * Receives Firebase token and message callbacks but does nothing with either, since both overrides
 * are empty.
 */
package com.norbedor.push

import com.google.firebase.messaging.RemoteMessage

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    override fun onNewToken(token: String) {}

    override fun onMessageReceived(remoteMessage: RemoteMessage) {}
}
