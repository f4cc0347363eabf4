package org.vp.android.apps.search.data.model.response.contact.add_address

import org.vp.android.apps.search.data.model.request.contact.SaveContactAddressView

/**
 * The CM_ADDRESS_VIEW record in a cell's KEYS is the same address record the contact save sends.
 */
typealias CmAddressView = SaveContactAddressView
