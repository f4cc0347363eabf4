// Local stand-in for the app's backend, used by the tests and the start command: accounts and the per-user state
// (favourites, price trackers, saved searches, notifications, contact details, preferred agent), connect pages and
// web leads. Passwords are kept as salted SHA-256 hashes; the hash itself is the opaque hashedPass the app stores.
package org.vp.android.apps.search.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom

internal class Tracker(val key: String, var price: Long)

internal class SavedSearch(val id: String, val name: String, val display: String, val params: Map<String, String>,
                           val notify: String, val email: String, val saved: String)

internal class User(val id: String, var email: String, var first: String, var last: String, var agent: String) {
    var salt = ""
    var hash = ""
    val phones = mutableListOf<String>()
    val addresses = linkedMapOf<String, JSONObject>()
    val favourites = linkedMapOf<String, String>()
    val trackers = linkedMapOf<String, Tracker>()
    val searches = linkedMapOf<String, SavedSearch>()
    val tokens = mutableSetOf<String>()
    val viewed = mutableMapOf<String, String>()
    val activities = mutableListOf<String>()
}

internal class Accounts(private val b: Backend) {
    private val users = linkedMapOf<String, User>()
    private val resetTokens = mutableMapOf<String, String>()
    private val lastResetToken = mutableMapOf<String, String>()
    private val random = SecureRandom()
    private var nextId = 1000
    private val company = b.data.getJSONObject("company")

    init {
        b.data.getJSONArray("users").objects().forEach { u ->
            val user = User(u.getString("id"), u.getString("email"), u.getString("first"), u.getString("last"), u.optString("agent"))
            user.phones += u.optString("phone")
            setPassword(user, u.getString("password"))
            users[user.id] = user
        }
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    private fun newId() = (++nextId).toString()
    private fun token() = hex(ByteArray(16).also(random::nextBytes))
    private fun hashOf(salt: String, password: String) =
        hex(MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray()))

    private fun setPassword(u: User, password: String) {
        u.salt = token()
        u.hash = hashOf(u.salt, password)
    }

    fun byEmail(email: String) = users.values.firstOrNull { it.email.equals(email.trim(), true) }

    fun resetTokenFor(email: String): String? = lastResetToken[email.trim().lowercase()]

    /** The caller: x-app-userid (or a cd_Contact parameter) whose hashedPass equals x-app-secret. Keeps a sent push token. */
    fun userOf(r: Req): User? {
        val u = users[r.header("x-app-userid").ifEmpty { r.p("cd_Contact", "cd_CONTACT", "cdContact") }] ?: return null
        if (r.header("x-app-secret").isEmpty() || r.header("x-app-secret") != u.hash) return null
        r.header("x-app-notificationtoken").takeIf { it.isNotEmpty() }?.let { u.tokens += it }
        return u
    }

    /** Runs [f] for the calling user, or answers the lost-session error. */
    private fun withUser(r: Req, f: (User) -> JSONObject): JSONObject = userOf(r)?.let(f)
        ?: obj("message" to "Please log in to continue.", "msg" to "Please log in to continue.", "status" to "error", "C" to 512)

    private fun agentPhoto(id: String) = if (b.agents.containsKey(id)) "${b.base}photos/agent-$id.png" else ""

    private fun loginResponse(u: User) = obj("cd_Contact" to u.id, "email" to u.email, "hashedPass" to u.hash,
        "CC_FIRSTNAME" to u.first, "CC_LASTNAME" to u.last, "cd_Agent" to u.agent.ifEmpty { "0" }, "agentPhoto" to agentPhoto(u.agent),
        "status" to "success")

    /** The site and caller fields that the login-cell and password-cell answers echo. */
    private fun siteInfo(r: Req, o: JSONObject) = o.put("SITE", b.site).put("site", b.site).put("brokerName", company.getString("name"))
        .put("action", r.path.substringAfter('/')).put("controller", r.path.substringBefore('/'))
        .put("appVersion", r.header("x-app-version")).put("notificationToken", r.header("x-app-notificationtoken"))
        .put("platform", r.header("x-app-platform")).put("platformType", r.header("x-platform-type"))

    private val ok = obj("status" to "success")

    val routes: Map<String, (Req) -> JSONObject> = mapOf(
        "account/getVOWLoginCells" to ::loginCells,
        "account/authenticateExistingAccount" to ::login,
        "account/validateEncryptedAccount" to ::validate,
        "account/createNewAccount" to ::signUp,
        "account/resendPassword" to ::resendPassword,
        "account/getPasswordChangeCells" to { r -> siteInfo(r, obj("PASSWORDCELLS" to b.template("password"))) },
        "account/updatePassword" to { r -> withUser(r) { changePassword(it, r) } },
        "account/updatePasswordWithToken" to ::changePasswordWithToken,
        "account/removeNotificationToken" to ::removeToken,
        "account/updateNotificationToken" to { r ->
            withUser(r) { u -> u.tokens += r.p("notificationToken", "token").ifEmpty { r.header("x-app-notificationtoken") }; ok }
        },
        "account/selectPromoAgent" to { r -> selectAgent(r, null) },
        "contact/selectPreferredAgent" to { r -> withUser(r) { selectAgent(r, it) } },
        "account/setSearchNotificationViewed" to { r -> withUser(r) { it.viewed["S" + r.p("cd_SearchNotificationID")] = today(); ok } },
        "account/setFavoriteNotificationViewed" to { r -> withUser(r) { it.viewed["F" + r.p("cd_FavoriteNotificationID")] = today(); ok } },
        "contact/refreshContactSimpleRiver" to ::myAccount,
        "contact/contactDetailWithCellDefinition" to { r -> withUser(r, ::contactDetails) },
        "contact/addPhoneCell" to { _ ->
            obj("EC" to "VPCMLabelValueEditCell", "L" to "Mobile", "V" to "", "id" to "phone-new-${newId()}",
                "KEYS" to obj("CPHONE_PHONENUM" to ""))
        },
        "contact/addAddressCell" to { _ ->
            obj("EC" to "VPCMAddressEditCell", "L" to "Home", "ADDRESS" to "", "CITY" to "", "STATE" to "", "ZIP" to "",
                "CADDR_CD_ADDRESS" to "", "id" to "address-new-${newId()}", "KEYS" to obj("CM_ADDRESS_VIEW" to JSONObject()))
        },
        "contact/deleteAddress" to { r -> withUser(r) { u -> obj("OK" to (u.addresses.remove(r.p("cd_Address")) != null).toString()) } },
        "contact/saveContactV2" to ::saveContact,
        "contact/contactLists" to { _ ->
            fun list(vararg v: String) = JSONArray(v.map { obj("LIST_NAME" to it, "LIST_VALUE" to it.lowercase()) })
            obj("LIST_CM_ADDRESS_TYPES" to list("Home", "Work"), "LIST_CM_CATEGORY_GLOBAL" to list("Buyer", "Seller"),
                "LIST_CM_EMAIL" to list("Personal", "Work"), "LIST_CM_PHONE" to list("Mobile", "Home", "Work"))
        },
        "favorites/addFavorite" to { r -> withUser(r) { favourite(it, r, true) } },
        "favorites/removeFavorite" to { r -> withUser(r) { favourite(it, r, false) } },
        "search/setPriceTracker" to { r -> withUser(r) { setTracker(it, r.p("cd_MLS"), r.p("price", "LT_TARGETPRICE")) } },
        "favorites/updatePriceTracker" to { r ->
            withUser(r) { u ->
                val id = u.trackers.entries.firstOrNull { it.value.key == r.p("LT_CD_KEY") }?.key
                if (id == null) obj("message" to "Price tracker not found.") else setTracker(u, id, r.p("LT_TARGETPRICE", "price"))
            }
        },
        "favorites/removePriceTracker" to { r -> withUser(r) { u -> obj("OK" to (u.trackers.remove(r.p("cd_MLS")) != null).toString()) } },
        "contact/favoritesCells" to { r ->
            withUser(r) { u -> b.listingsResponse(u.favourites.keys.mapNotNull(b.listingById::get), u, "You have no favorites yet.") }
        },
        "contact/priceTrackerCells" to { r ->
            withUser(r) { u -> b.listingsResponse(u.trackers.keys.mapNotNull(b.listingById::get), u, "You have no price trackers yet.") }
        },
        "savedSearch/saveSearchCellDefinitions" to ::saveSearchCells,
        "savedSearch/save" to { r -> withUser(r) { saveSearch(it, r) } },
        "savedSearch/loadSearch" to ::loadSearch,
        "search/loadSearch" to ::loadSearch,
        "savedSearch/getCountsForSavedSearch" to { r -> withUser(r) { u -> counts(u.searches[r.p("cdSearchID", "cd_SearchID")]) } },
        "savedSearch/deleteSearch" to { r ->
            withUser(r) { u ->
                val id = r.p("cd_SearchID", "cdSearchID")
                obj("OK" to (u.searches.remove(id) != null).toString(), "cd_SearchID" to id)
            }
        },
        "savedSearch/changesSinceDaysBack" to { r -> withUser(r) { changes(it, r) } },
        "contact/savedSearchCells" to { r -> withUser(r, ::savedSearchCells) },
        "contact/fetchActiveNotifications" to { r ->
            withUser(r) { u -> searchNotes(u).let { n -> obj("badgeCount" to unviewed(n), "searchNotifications" to JSONArray(n)) } }
        },
        "contact/fetchNotification" to { r -> withUser(r) { notificationListings(it, r) } },
        "contact/notificationsCells" to { r -> withUser(r) { notificationListings(it, r) } },
        "contact/fetchFavoriteNotifications" to { r ->
            withUser(r) { u -> favouriteNotes(u).let { n -> obj("badgeCount" to unviewed(n), "favoriteNotifications" to JSONArray(n)) } }
        },
        "connect/loadActiveAgents" to { _ -> obj("agents" to JSONArray(b.agents.values.map(::agentJson))) },
        "connect/loadAgents" to ::loadAgents,
        "connect/loadOffices" to { _ -> obj("offices" to JSONArray(b.offices.map(::officeJson))) },
        "connect/fetchPreferredAgentDetail" to { r -> agentDetail(r, r.p("cd_Agent", "clientAgent").ifEmpty { userOf(r)?.agent ?: "" }) },
        "connect/fetchNonPreferredAgentDetail" to { r -> agentDetail(r, r.p("cd_Agent", "agentId", "cdAgent")) },
        "connect/agentListingsCells" to ::agentListings,
        "connect/fetchAgentAboutMeCells" to { r ->
            val about = b.agents[r.p("cd_Agent", "agentId", "cdAgent")]?.getString("about")
            obj("TABLE" to obj("CELLS" to JSONArray(listOfNotNull(about?.let { obj("L" to it) }))))
        },
        "connect/fetchAgentTestimonialsCells" to { r ->
            val texts = b.agents[r.p("cd_Agent", "agentId", "cdAgent")]?.getJSONArray("testimonials")?.strings() ?: emptyList()
            obj("TABLE" to obj("CELLS" to JSONArray(texts.map { obj("L" to it) })))
        },
        "connect/fetchCompanyCells" to ::companyCells,
        "connect/notLoggedInWebLead" to { r -> webLead(r, null) },
        "connect/loggedInWebLead" to { r -> withUser(r) { webLead(r, it) } },
    )

    // ---- log in, sign up, passwords ----------------------------------------------------------------------------

    private fun loginCells(r: Req): JSONObject {
        val hidesAgents = b.bootstrap.optString("HIDES_AGENTS") == "yes"
        val vars = mapOf("AGENT_NAME" to (b.agentName(r.p("cd_Agent")) ?: ""), "PICKER_HEIGHT" to if (hidesAgents) "0" else "44")
        return siteInfo(r, obj("LOGINCELLS" to b.template("login", vars), "REGISTRATIONCELLS" to b.template("registration", vars),
            "UsesHashedPasswords" to JSONObject(), "cd_Agent" to r.p("cd_Agent"), "isPromo" to r.p("isPromo").ifEmpty { "no" }))
    }

    private fun login(r: Req): JSONObject {
        val u = byEmail(r.p("CE_EMAIL", "email"))
        if (u == null || hashOf(u.salt, r.p("CC_PASSWORD", "password")) != u.hash)
            return obj("message" to "The email or password you entered is incorrect.", "status" to "error")
        if (u.agent.isEmpty() && b.agents.containsKey(r.p("cd_Agent"))) u.agent = r.p("cd_Agent")
        return loginResponse(u)
    }

    private fun validate(r: Req): JSONObject {
        val u = byEmail(r.p("email", "CE_EMAIL"))
        return if (u != null && u.hash == r.p("hashedPass", "encPass", "CC_PASSWORD", "password")) loginResponse(u)
        else obj("cd_Contact" to "0", "status" to "error")
    }

    private fun signUp(r: Req): JSONObject {
        val email = r.p("CE_EMAIL", "email").trim()
        val missing = mapOf("CC_FIRSTNAME" to "first name", "CC_LASTNAME" to "last name", "CC_PASSWORD" to "password")
            .filterKeys { r.p(it).isBlank() }.values + if (email.contains('@')) emptyList() else listOf("email address")
        if (missing.isNotEmpty()) return obj("message" to "Please enter your ${missing.joinToString(", ")}.", "status" to "error")
        if (byEmail(email) != null) return obj("message" to "An account with this email already exists. Please login.", "status" to "error")
        val u = User(newId(), email, r.p("CC_FIRSTNAME"), r.p("CC_LASTNAME"), r.p("cd_Agent").takeIf { b.agents.containsKey(it) } ?: "")
        r.p("CPHONE_PHONENUM").takeIf { it.isNotBlank() }?.let { u.phones += it }
        setPassword(u, r.p("CC_PASSWORD"))
        users[u.id] = u
        u.activities += "Signed up ${today()}"
        return loginResponse(u)
    }

    /** Keeps a one-time reset token for the account (the e-mailed link's CMPRT_CD_TOKEN); see [resetTokenFor]. */
    private fun resendPassword(r: Req): JSONObject {
        val email = r.p("CE_EMAIL", "email")
        if (email.isBlank()) return obj("msg" to "Please enter your email address first.", "status" to "error")
        val u = byEmail(email) ?: return obj("msg" to "We could not find an account for $email.", "status" to "error")
        val t = token()
        resetTokens[t] = u.id
        lastResetToken[u.email.lowercase()] = t
        return obj("msg" to "We sent a link to reset your password to ${u.email}.", "status" to "success")
    }

    private fun changePassword(u: User, r: Req): JSONObject {
        val pw = r.p("CC_PASSWORD")
        if (pw.isEmpty()) return obj("message" to "Please enter a new password.", "status" to "error")
        if (pw != r.p("CC_PASSWORD2")) return obj("message" to "The passwords do not match.", "status" to "error")
        setPassword(u, pw)
        u.activities += "Changed password ${today()}"
        return obj("hashedPass" to u.hash, "status" to "success")
    }

    private fun changePasswordWithToken(r: Req): JSONObject {
        val token = r.p("CMPRT_CD_TOKEN")
        val u = users[resetTokens[token]] ?: return obj("message" to "This password reset link is no longer valid.", "status" to "error")
        return changePassword(u, r).also { if (it.has("hashedPass")) resetTokens.remove(token) }
    }

    private fun removeToken(r: Req): JSONObject {
        val t = r.header("x-app-notificationtoken").ifEmpty { r.p("notificationToken") }
        users.values.forEach { it.tokens.remove(t) }
        return ok
    }

    private fun selectAgent(r: Req, u: User?): JSONObject {
        val id = r.p("cd_Agent")
        val name = b.agentName(id) ?: return obj("msg" to "That agent could not be found.")
        u?.let { it.agent = id; it.activities += "Chose $name as agent ${today()}" }
        return obj("cd_Agent" to id, "agentPhoto" to agentPhoto(id), "A_FULLNAME" to name)
    }

    // ---- my account and contact settings -----------------------------------------------------------------------

    private fun unviewed(notes: List<JSONObject>) = notes.count { !it.has("MSSN_DT_LASTVIEWED") && !it.has("MSFN_DT_LASTVIEWED") }

    private fun myAccount(r: Req): JSONObject {
        val u = userOf(r) ?: return obj("E" to "Your session has expired.", "M" to "Please log in again.", "C" to 512, "badgeCount" to 0)
        val searchNotes = searchNotes(u)
        val favNotes = favouriteNotes(u)
        val rows = b.template("myAccount", mapOf("FAVORITES" to u.favourites.size, "TRACKERS" to u.trackers.size,
            "SEARCHES" to u.searches.size, "SEARCH_NOTES" to searchNotes.size, "FAVORITE_NOTES" to favNotes.size))
        return obj("CONNECTIONCELLS" to obj("CELLS" to rows), "badgeCount" to unviewed(searchNotes + favNotes), "C" to 0)
    }

    private fun contactDetails(u: User): JSONObject {
        fun field(label: String, value: String, key: String) =
            obj("EC" to "VPCMSingleValueEditCell", "L" to label, "V" to value, "PH1" to "$label*", "id" to key, "KEYS" to obj(key to ""))
        val cells = mutableListOf(field("First Name", u.first, "CC_FIRSTNAME"), field("Last Name", u.last, "CC_LASTNAME"),
            field("Email", u.email, "CE_EMAIL").put("DISABLED", "YES"))
        u.phones.forEachIndexed { i, p ->
            cells += obj("EC" to "VPCMLabelValueEditCell", "L" to "Mobile", "V" to p, "id" to "phone-$i", "KEYS" to obj("CPHONE_PHONENUM" to ""))
        }
        cells += obj("EC" to "VPCMAddRowCell", "L" to "Add Phone", "EA" to "addPhone:")
        val addresses = mutableListOf<JSONObject>()
        u.addresses.forEach { (id, a) ->
            addresses += obj("EC" to "VPCMAddressEditCell", "L" to "Home", "ADDRESS" to a.optString("CADDR_ADDRESS1"),
                "CITY" to a.optString("CADDR_CITY"), "STATE" to a.optString("CADDR_STATE"), "ZIP" to a.optString("CADDR_ZIP"), "CADDR_CD_ADDRESS" to id, "id" to "address-$id",
                "KEYS" to obj("CM_ADDRESS_VIEW" to JSONObject()))
        }
        addresses += obj("EC" to "VPCMAddRowCell", "L" to "Add Address", "EA" to "addAddress:")
        val buttons = listOf(obj("EC" to "VPSingleButtonTableViewCell", "BT" to "Change Password", "BA" to "launchChangePassword:"),
            obj("EC" to "VPSingleButtonTableViewCell", "BT" to "Log Out", "BA" to "logoutClicked:"))
        val activity = u.activities.reversed().map { obj("N" to "VPExpandableTextViewTableViewCell", "V" to it, "FS" to "14") }
        return obj("contactInfo" to JSONArray(listOf(cells.take(3), cells.drop(3), addresses, buttons).map { obj("CELLS" to JSONArray(it)) }),
            "activities" to JSONArray(listOf(obj("CELLS" to JSONArray(activity), "EXPANDABLE" to "YES", "EXPANDED" to "NO",
                "SH" to "Activity", "VT" to "${activity.size} activities"))),
            "extras" to obj("FullName" to "${u.first} ${u.last}", "cd_Contact" to u.id), "numTotalActivities" to activity.size)
    }

    /** context = {CC_FIRSTNAME, CC_LASTNAME, CM_PHONE_MAP:[...], CM_ADDRESS_VIEW:[...]}: the edited name, phones and addresses. */
    private fun saveContact(r: Req): JSONObject {
        val u = userOf(r) ?: return obj("M" to "Please log in again.", "E" to 512)
        val c = r.p("context").takeIf { it.startsWith("{") }?.let(::JSONObject) ?: return obj("M" to "Nothing to save.", "E" to 1)
        val first = c.optString("CC_FIRSTNAME", u.first).trim()
        val last = c.optString("CC_LASTNAME", u.last).trim()
        if (first.isEmpty() || last.isEmpty()) return obj("M" to "Please enter your first and last name.", "E" to 1)
        u.first = first
        u.last = last
        val phones = c.optJSONArray("CM_PHONE_MAP")?.objects()?.map { it.optString("CPHONE_PHONENUM").trim() } ?: emptyList()
        u.phones += phones.filter { it.isNotEmpty() && it !in u.phones }
        c.optJSONArray("CM_ADDRESS_VIEW")?.objects()?.filter { it.optString("CADDR_ADDRESS1").isNotBlank() }?.forEach { a ->
            u.addresses[a.optString("CADDR_CD_ADDRESS").takeIf { it in u.addresses } ?: newId()] = a
        }
        u.activities += "Updated contact details ${today()}"
        return loginResponse(u)
    }

    // ---- favourites and price trackers -------------------------------------------------------------------------

    private fun favourite(u: User, r: Req, add: Boolean): JSONObject {
        val l = b.listingById[r.p("cd_MLS")] ?: return obj("message" to "This listing is no longer available.")
        if (add) u.favourites.putIfAbsent(l.id, today()) else u.favourites.remove(l.id)
        u.activities += "${if (add) "Saved" else "Removed"} favorite ${l.address} ${today()}"
        return obj("ACTION" to if (add) "addFavorite" else "removeFavorite", "EL_ORIGIN" to "app", "EL_SUBSYSTEM" to "favorites",
            "SITE" to b.site, "SESS_SITE" to b.site, "VOW_SHOPPING_CART_ACTION_EMAIL" to JSONArray(), "cd_Contact" to u.id, "cd_MLS" to l.id)
    }

    private fun setTracker(u: User, id: String, priceText: String): JSONObject {
        val l = b.listingById[id] ?: return obj("message" to "This listing is no longer available.")
        val price = priceText.filter(Char::isDigit).toLongOrNull()?.takeIf { it > 0 } ?: return obj("message" to "Please enter a valid price.")
        val t = u.trackers.getOrPut(l.id) { Tracker(newId(), price) }.also { it.price = price }
        u.activities += "Price tracker on ${l.address} at ${money(price)} ${today()}"
        return obj("LT_CD_KEY" to t.key, "PT" to money(price), "V1" to "Price Tracker set at ${money(price)}")
    }

    // ---- saved searches ------------------------------------------------------------------------------------------

    private val notStored = setOf("MS_NM_SEARCH", "MS_DS_SEARCHDISPLAY", "cd_SearchID", "MS_FG_EMAIL", "MS_FG_USERNOTIFICATION")

    private fun saveSearchCells(r: Req): JSONObject {
        val s = userOf(r)?.searches?.get(r.p("cd_SearchID"))
        val results = r.p("results").toIntOrNull() ?: 0
        val max = r.p("maxResults").toIntOrNull() ?: Int.MAX_VALUE
        val vars = mapOf("NAME" to (s?.name ?: r.p("suggestedName")), "NOTIFY" to (s?.notify ?: "YES"), "EMAIL" to (s?.email ?: "YES"),
            "TOO_MANY" to "This search has $results results; updates cover the first $max.")
        val cells = b.template("saveSearch", vars, if (results > max) setOf("tooMany") else emptySet())
        return obj("sections" to JSONArray(listOf(obj("CELLS" to cells))))
    }

    /** Stores every search argument; filters carried in SPHINX_CONTEXT (a saved search being edited) are folded in. */
    private fun saveSearch(u: User, r: Req): JSONObject {
        val stored = withSavedFilters(r.params).filterKeys { it !in notStored }
        val id = r.p("cd_SearchID").takeIf { it in u.searches } ?: newId()
        val display = r.p("MS_DS_SEARCHDISPLAY").ifBlank { b.criteria(stored) }
        val s = SavedSearch(id, r.p("MS_NM_SEARCH").ifBlank { display }, display, stored,
            r.p("MS_FG_USERNOTIFICATION").ifEmpty { "NO" }.uppercase(), r.p("MS_FG_EMAIL").ifEmpty { "NO" }.uppercase(),
            u.searches[id]?.saved ?: today())
        u.searches[id] = s
        u.activities += "Saved search ${s.name} ${today()}"
        return obj("OK" to "true", "cd_SearchID" to id)
    }

    /** The stored arguments as MS_DS_PARAMETERPAIRS; the filters go in SPHINX_CONTEXT, which the app sends back with the search. */
    private fun loadSearch(r: Req): JSONObject {
        val id = r.p("cd_SearchID", "cdSearchID", "enc_cd_SearchID")
        val (u, s) = users.values.firstNotNullOfOrNull { u -> u.searches[id]?.let { u to it } }
            ?: return obj("message" to "This saved search no longer exists.")
        val p = s.params
        val filterKeys = b.rules.keys().asSequence().toSet() + setOf("SPHINX_TEXT_SEARCH", "L_IND_OPENHOUSE")
        val context = JSONObject(p.filterKeys { it in filterKeys })
        val pairs = obj("LL_RES_LAT_HIGH" to p["LL_RES_LAT_HIGH"], "LL_RES_LAT_LOW" to p["LL_RES_LAT_LOW"],
            "LL_RES_LONG_HIGH" to p["LL_RES_LONG_HIGH"], "LL_RES_LONG_LOW" to p["LL_RES_LONG_LOW"], "LSEARCH_FG_PUBLIC" to "N",
            "MAX_RESULTS" to p["MAX_RESULTS"], "MS_FG_EMAIL" to s.email, "MS_FG_USERNOTIFICATION" to s.notify, "POLYGON" to (p["POLYGON"] ?: ""),
            "SITE" to b.site, "site" to b.site, "SPHINX_CONTEXT" to context.toString(), "action" to "search", "controller" to "search",
            "appVersion" to r.header("x-app-version"), "cd_Contact" to u.id, "notificationToken" to r.header("x-app-notificationtoken"),
            "platform" to r.header("x-app-platform"), "platformType" to r.header("x-platform-type"), "resolution" to p["resolution"],
            "sc" to p["sort"], "sd" to "")
        return obj("cd_SearchID" to s.id, "MS_NM_SEARCH" to s.name, "MS_DS_SEARCHDISPLAY" to s.display, "MS_DS_PARAMETERPAIRS" to pairs)
    }

    private fun counts(s: SavedSearch?): JSONObject {
        s ?: return obj("message" to "This saved search no longer exists.")
        val found = b.find(s.params, ignoreStatus = true)
        return obj("active" to found.count { !it.sold }.toString(), "contract" to "0", "offmarket" to "0",
            "sold" to found.count { it.sold }.toString(), "criteria" to s.display)
    }

    private fun savedSearchCells(u: User): JSONObject {
        val cells = u.searches.values.map { s ->
            obj("C" to "VPSavedSearchesCell", "N" to s.name, "S" to "${u.first} ${u.last}", "D" to s.display, "DT" to "Delete",
                "DA" to "Saved ${s.saved}", "CC" to b.find(s.params).size.toString(), "VA" to "searchClicked:", "BG" to "#FFFFFF",
                "cd_SearchID" to s.id, "enc_site" to b.site, "enc_cd_SearchID" to s.id)
        }.ifEmpty { listOf(obj("C" to "VPExpandableTextViewTableViewCell", "V" to "You have no saved searches yet.", "FS" to "14")) }
        return obj("SAVEDSEARCHES" to obj("CELLS" to JSONArray(cells), "FOUNDSEARCH" to if (u.searches.isEmpty()) "No" else "Yes"))
    }

    /** What happened to [found] within [days]: new listings, open houses ahead, price changes, status changes (sales), sales. */
    private fun events(found: List<Listing>, days: Int) = linkedMapOf(
        "NEW" to found.filter { !it.sold && it.listedDaysAgo <= days },
        "OPEN" to found.filter { (it.openHouseInDays ?: Int.MAX_VALUE) <= days },
        "PRICE" to found.filter { (it.priceChangeDaysAgo ?: Int.MAX_VALUE) <= days },
        "STATUS" to found.filter { (it.soldDaysAgo ?: Int.MAX_VALUE) <= days },
        "SOLD" to found.filter { (it.soldDaysAgo ?: Int.MAX_VALUE) <= days })

    private fun changes(u: User, r: Req): JSONObject {
        val s = u.searches[r.p("cd_SearchID", "cdSearchID")] ?: return obj("title" to "This saved search no longer exists.")
        val days = r.p("daysBack").toIntOrNull() ?: 1
        val titles = mapOf("NEW" to "New Listings", "OPEN" to "Open Houses", "PRICE" to "Price Changes", "SOLD" to "Sold")
        val groups = events(b.find(s.params, ignoreStatus = true), days).filter { (k, v) -> k in titles && v.isNotEmpty() }
        return obj("title" to if (groups.isEmpty()) "There are no changes in the last $days days." else "Changes in the last $days days",
            "listingUpdates" to JSONArray(groups.map { (k, v) ->
                obj("title" to "${titles[k]} (${v.size})", "listings" to JSONArray(v.map { b.cell(it, u) }))
            }))
    }

    // ---- notifications (a one-week window) ---------------------------------------------------------------------

    private fun searchNotes(u: User) = u.searches.values.filter { it.notify == "YES" }.mapNotNull { s ->
        val ev = events(b.find(s.params, ignoreStatus = true), 7)
        val all = ev.values.flatten().map { it.id }.distinct()
        if (all.isEmpty()) return@mapNotNull null
        val names = mapOf("NEW" to "NEWLISTINGS", "OPEN" to "OPENHOUSE", "PRICE" to "PRICECHANGE", "STATUS" to "STATUSCHANGE", "SOLD" to "SOLD")
        obj("MSSN_CD_CONTACT" to u.id, "MSSN_CD_SEARCHID" to s.id, "MSSN_CD_SEARCHNOTIFICATIONID" to s.id, "MSSN_DT_RUN" to today(),
            "MSSN_DT_LASTVIEWED" to u.viewed["S" + s.id], "MSSN_TOTALCOUNT" to all.size.toString(),
            "MSSN_SINGLE_CD_MLS" to all.singleOrNull(), "MSS_NM_SEARCH" to s.name, "DA" to s.saved,
            "MSSN_NOTIFICATIONTOKEN" to u.tokens.firstOrNull()).also { o ->
            ev.forEach { (k, v) ->
                o.put("MSSN_JSON${names[k]}LIST", JSONArray(v.map { it.id }).toString()).put("MSSN_JSON${names[k]}LIST_COUNT", v.size.toString())
            }
        }
    }

    private fun notificationListings(u: User, r: Req): JSONObject {
        val s = u.searches[r.p("cd_SearchNotificationID", "cdSearchNotificationId", "cd_SearchID")]
            ?: return b.listingsResponse(emptyList(), u, "This notification is gone.")
        val ev = events(b.find(s.params, ignoreStatus = true), 7)
        return b.listingsResponse(ev.values.flatten().distinctBy { it.id }, u, "No changes this week.").also { o ->
            ev.forEach { (k, v) -> o.put("${k}_LISTINGS", JSONArray(v.map { b.cell(it, u) })) }
        }
    }

    private fun favouriteNotes(u: User) = u.favourites.keys.mapNotNull(b.listingById::get).mapNotNull { l ->
        val msg = listOfNotNull(
            l.soldDaysAgo?.takeIf { it <= 30 }?.let { "Sold for ${money(l.price)} on ${l.daysAgo(it)}" },
            l.priceChangeDaysAgo?.takeIf { it <= 30 }?.let {
                "Price changed from ${money(l.j.getJSONObject("priceChange").getLong("from"))} to ${money(l.listPrice)}"
            },
            l.openHouse()?.let { "Open house ${it.first}" }).joinToString(". ")
        if (msg.isEmpty()) return@mapNotNull null
        val c = b.cell(l, u)
        obj("cd_FavoriteNotificationID" to l.id, "MSFN_DS_MESSAGE" to msg, "MSFN_DT_LASTVIEWED" to u.viewed["F" + l.id]).also { o ->
            listOf("cd_MLS", "sign", "priceTracker", "INFORMATION_LINE", "HEADER", "L_LISTING_PRICE", "L_LISTINGSTATUS", "LINE1", "LINE2",
                "LINE3", "LINE4", "PHOTO", "LP_PHOTO_URL", "L_MLS_NUMBER").forEach { k -> c.opt(k)?.let { o.put(k, it) } }
        }
    }

    // ---- connect: agents, offices, company, web leads ----------------------------------------------------------

    private fun agentJson(a: JSONObject): JSONObject {
        val id = a.getString("id")
        val o = b.offices.first { it.getString("id") == a.getString("office") }
        val data = obj("A_FACEBOOKURL" to a.getString("facebook"), "A_TWITTERURL" to a.getString("twitter"),
            "A_LINKEDINURL" to a.getString("linkedin"), "A_PINTERESTURL" to a.getString("pinterest"),
            "BRANDING_LOGO" to "${b.base}photos/logo.png", "PHOTO" to agentPhoto(id), "cd_Agent" to id, "A_FULLNAME" to b.agentName(id),
            "A_PRIMARYPHONE" to a.getString("phone"), "A_EMAIL" to a.getString("email"), "C_TELEPHONE1" to company.getString("phone"))
        return JSONObject(data.toString()).apply { remove("C_TELEPHONE1") }.put("A_CD_AGENT", id).put("A_FIRSTNAME", a.getString("first"))
            .put("A_LASTNAME", a.getString("last")).put("A_DISABLE_DETAILPAGE", "NO").put("A_MISC_TEXT", a.getString("text"))
            .put("O_NM_OFFICE", o.getString("name")).put("O_ADDRESS_01", o.getString("addr")).put("O_CITY", o.getString("city"))
            .put("O_CD_STATE", o.getString("state")).put("O_ZIPCODE", o.getString("zip"))
            .put("R", obj("CI_DS_NOTES" to "Message")).put("DATA", data)
    }

    private fun officeJson(o: JSONObject) = obj("O_CD_OFFICE" to o.getString("id"), "O_NM_OFFICE" to o.getString("name"),
        "O_ADDRESS_01" to o.getString("addr"), "O_CITY" to o.getString("city"), "O_CD_STATE" to o.getString("state"),
        "O_ZIPCODE" to o.getString("zip"), "O_TELEPHONE1" to o.getString("phone"), "O_RES_LAT" to o.get("lat").toString(),
        "O_RES_LONG" to o.get("lng").toString(), "O_MISC_TEXT" to o.getString("text"), "PHOTO" to "${b.base}photos/office-${o.getString("id")}.png")

    /** Agents of an office (when one is sent) whose name holds every word of the search text. */
    private fun loadAgents(r: Req): JSONObject {
        val office = r.p("cd_Office", "cdOffice", "O_CD_OFFICE", "officeId")
        val words = r.p("searchText", "search", "SEARCH", "text", "name").lowercase().split(" ").filter { it.isNotBlank() }
        val found = b.agents.values.filter { a ->
            (office.isEmpty() || a.getString("office") == office) && words.all { w -> b.agentName(a.getString("id"))!!.lowercase().contains(w) }
        }
        return obj("agents" to JSONArray(found.map(::agentJson)))
    }

    private fun agentDetail(r: Req, id: String): JSONObject {
        val a = b.agents[id] ?: return obj("message" to "That agent could not be found.")
        val mine = b.listings.filter { it.agent == id }
        val cells = b.template("agentDetail", mapOf("A_PRIMARYPHONE" to a.getString("phone"), "A_EMAIL" to a.getString("email"),
            "A_WEBSITE" to a.getString("web"), "PROMO_LINK" to "${b.bootstrap.getString("AD_SHARE_ROOT_DOMAIN")}/app/$id",
            "ACTIVE" to mine.count { !it.sold }, "SOLD" to mine.count { it.sold },
            "TESTIMONIALS" to a.getJSONArray("testimonials").length())) as JSONArray
        b.contactForm(userOf(r), "Contact ${a.getString("first")}", "", false).objects().forEach { cells.put(it) }
        return obj("AGENT" to agentJson(a).put("CELLS", cells))
    }

    private fun agentListings(r: Req): JSONObject {
        val sold = r.p("SoldListings", "isSoldListings", "soldListings", "sold").lowercase() in setOf("y", "yes", "true", "1")
        val found = b.listings.filter { it.agent == r.p("cd_Agent", "agentId") && it.sold == sold }
        return b.listingsResponse(found, userOf(r), if (sold) "No sold listings." else "No active listings.")
    }

    private fun companyCells(r: Req): JSONObject {
        val cells = b.template("company", mapOf("C_NAME" to company.getString("name"), "C_ADDRESS" to company.getString("addr"),
            "C_TELEPHONE1" to company.getString("phone"), "C_ABOUT" to company.getString("about"))) as JSONArray
        b.contactForm(userOf(r), "Contact us", "", false).objects().forEach { cells.put(it) }
        return obj("COMPANY" to obj("CELLS" to cells, "R" to obj("CI_DS_NOTES" to "Message"),
            "DATA" to obj("C_TELEPHONE1" to company.getString("phone"), "A_FULLNAME" to company.getString("name"),
                "A_EMAIL" to company.getString("email"), "PHOTO" to "${b.base}photos/logo.png")))
    }

    /** Stores the lead and answers the thank-you cell that replaces the form's header. Guests give name, email and message. */
    private fun webLead(r: Req, u: User?): JSONObject {
        val missing = mapOf("CC_FIRSTNAME" to "first name", "CC_LASTNAME" to "last name", "CE_EMAIL" to "email", "CI_DS_NOTES" to "message")
            .filterKeys { (u == null || it == "CI_DS_NOTES") && r.p(it).isBlank() }.values
        if (missing.isNotEmpty())
            return obj("message" to "Please enter your ${missing.joinToString(", ")}.", "CELLS" to JSONArray(), "ID" to "CONTACT")
        val l = b.listingById[r.p("cd_MLS")]
        val agentId = r.p("cd_Agent").takeIf { b.agents.containsKey(it) } ?: l?.agent ?: u?.agent?.takeIf { b.agents.containsKey(it) }
        val showing = r.p("IS_SHOWING") == "YES" || r.p("WL_ACTION") == "3"
        b.leads += r.params + listOfNotNull(u?.let { "cd_Contact" to it.id }, u?.let { "CE_EMAIL" to it.email },
            "to" to (agentId?.let { b.agents.getValue(it).getString("email") } ?: company.getString("email")), "received" to today())
        u?.activities?.add("Sent a ${if (showing) "showing request" else "message"}${l?.let { " about ${it.address}" } ?: ""} ${today()}")
        val who = agentId?.let(b::agentName) ?: company.getString("name")
        val text = if (showing) "Thank you! $who will contact you to schedule a showing." else "Thank you! $who will be in contact soon."
        return obj("CELLS" to JSONArray(listOf(obj("N" to "VPSingleButtonTableViewCell", "BT" to text, "BG" to "#FFFFFF",
            "TC" to "#1F5FA8", "FC" to "#1F5FA8", "CH" to "60"))), "ID" to "CONTACT")
    }
}
