/*
 * Declares an empty class with no members, state or behavior.
 */
package org.vp.android.apps.search.services

class PushNotificationDataEventExternalSyntheticBackport0 {
}
