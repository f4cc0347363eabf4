// Stand-in for RevealSwipe (de.charlex.compose; not served here), written from the app's calls.
package de.charlex.compose

/** Where a reveal-swipe row rests: closed, or pulled open from its end or start edge. */
enum class RevealValue { Default, FullyExpandedEnd, FullyExpandedStart }
