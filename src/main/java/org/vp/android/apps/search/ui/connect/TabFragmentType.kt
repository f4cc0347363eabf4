/*
 * Closed set of four singleton tab kinds, so when expressions over them can be exhaustive.
 */
package org.vp.android.apps.search.ui.connect

sealed class TabFragmentType {
    object company : TabFragmentType()
    object offices : TabFragmentType()
    object agents : TabFragmentType()
    object myAgent : TabFragmentType()
}
