package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items

import org.vp.android.apps.search.ui.base.ListGroup

/**
 * The settings screen's rows: a list group of contact cells.
 */
typealias SettingsListGroup = ListGroup<UISettingsBaseItem>
