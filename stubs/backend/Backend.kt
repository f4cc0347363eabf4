// Local stand-in for the app's backend, used by the tests and the start command: the site data, the route table,
// search (map box, polygon, filters, keywords, bubbles, stats) and the listing and detail cells.
package org.vp.android.apps.search.stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.floor
import kotlin.math.roundToLong

/** A JSON object from pairs, leaving out null values. */
internal fun obj(vararg pairs: Pair<String, Any?>): JSONObject =
    JSONObject().also { o -> pairs.forEach { (k, v) -> if (v != null) o.put(k, v) } }

internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

internal fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

internal fun money(v: Number): String = "$" + "%,d".format(v.toDouble().roundToLong())

/** Short price, e.g. $350K or $1.2M. */
internal fun si(v: Number): String = v.toDouble().let {
    if (it >= 1_000_000) "$" + "%.1fM".format(it / 1_000_000) else "$" + "%dK".format((it / 1000).roundToLong())
}

private val DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy")

internal fun today(): String = LocalDate.now().format(DATE)

/** A saved search's filters travel back to the app in SPHINX_CONTEXT; they win over the default filters sent with them. */
internal fun withSavedFilters(params: Map<String, String>): Map<String, String> {
    val ctx = params["SPHINX_CONTEXT"]?.takeIf { it.startsWith("{") }?.let(::JSONObject) ?: return params
    return params - "SPHINX_CONTEXT" + ctx.keys().asSequence().associateWith { ctx.getString(it) }
}

/** One listing of the data file; dates are kept as days before today so that the data never gets old. */
internal class Listing(val j: JSONObject) {
    val id: String = j.getString("id")
    val mls: String = j.getString("mls")
    val lat = j.getDouble("lat")
    val lng = j.getDouble("lng")
    val agent: String = j.getString("agent")
    val sold get() = j.getString("status") == "Sold"
    val listPrice get() = j.getLong("price")
    val price get() = if (sold) j.getLong("soldPrice") else listPrice
    val address get() = j.getString("addr")
    val cityLine get() = "${j.getString("city")}, ${j.getString("state")} ${j.getString("zip")}"
    val listedDaysAgo get() = j.getInt("listedDaysAgo")
    val soldDaysAgo get() = if (sold) j.getInt("soldDaysAgo") else null
    val priceChangeDaysAgo get() = j.optJSONObject("priceChange")?.getInt("daysAgo")
    val openHouseInDays get() = j.optJSONObject("openHouse")?.getInt("inDays")

    /** The value a filter rule compares; "price" is the sale price of a sold listing. */
    fun value(field: String): Any? = if (field == "price") price else j.opt(field)

    fun text() = listOf("addr", "city", "zip", "subdivision", "remarks", "mls", "type").joinToString(" ") { j.optString(it) }.lowercase()

    fun daysAgo(days: Int): String = LocalDate.now().minusDays(days.toLong()).format(DATE)

    /** Start and end of the open house as "MM/dd/yyyy h:mm a", the form the app's calendar intent parses. */
    fun openHouse(): Pair<String, String>? = j.optJSONObject("openHouse")?.let {
        val day = LocalDate.now().plusDays(it.getLong("inDays")).format(DATE)
        fun time(t: String) = t.split(":").let { (h, m) -> "${(h.toInt() + 11) % 12 + 1}:$m ${if (h.toInt() < 12) "AM" else "PM"}" }
        "$day ${time(it.getString("from"))}" to "$day ${time(it.getString("to"))}"
    }
}

internal class Backend(dataText: String, val base: String) {
    val data = JSONObject(dataText.replace("\${BASE}", base))
    val site: String = data.getString("site")
    val bootstrap: JSONObject = data.getJSONObject("bootstrap")
    val listings = data.getJSONArray("listings").objects().map(::Listing)
    val listingById = listings.associateBy { it.id }
    val agents = data.getJSONArray("agents").objects().associateBy { it.getString("id") }
    val offices = data.getJSONArray("offices").objects()
    val rules: JSONObject = data.getJSONObject("filterRules")
    private val templates: JSONObject = data.getJSONObject("templates")
    private val filterRows = data.getJSONArray("filters")
    private val photoHost = base.removePrefix("http://") + "photos/"
    val leads = mutableListOf<Map<String, String>>()
    val accounts = Accounts(this)

    val routes: Map<String, (Req) -> JSONObject> = mapOf(
        "utility/plistToJson" to { _ -> JSONObject(bootstrap.toString()) },
        "utility/mortgageDefaults" to { _ -> JSONObject(data.getJSONObject("mortgage").toString()) },
        "list/list" to { r -> obj("listName" to if (r.p("listName") == "MapSearch") filterRows else JSONArray()) },
        "list/keywords" to { _ -> obj("keywords" to data.getJSONArray("keywords")) },
        "search/search" to ::search,
        "search/headerDrawerStats90d180d365d" to ::stats,
        "search/getDetail" to ::detail,
        "search/getPOICellsFromMapItems" to ::poiCells,
        "maps/api/place/nearbysearch/json" to ::places,
    ) + accounts.routes

    // ---- templates -------------------------------------------------------------------------------------------

    /** A deep copy of [t] with ${NAME} filled from [vars]; a cell whose "IF" names a flag not in [flags] is left out. */
    fun fill(t: Any?, vars: Map<String, Any?>, flags: Set<String> = emptySet()): Any? = when (t) {
        is JSONObject -> JSONObject().also { o -> t.keys().forEach { k -> if (k != "IF") o.put(k, fill(t.get(k), vars, flags)) } }
        is JSONArray -> JSONArray().also { a ->
            for (i in 0 until t.length()) {
                val e = t.get(i)
                val cond = (e as? JSONObject)?.optString("IF", "") ?: ""
                if (cond.isEmpty() || cond in flags) a.put(fill(e, vars, flags))
            }
        }
        is String -> Regex("""\$\{(\w+)}""").let { re ->
            val whole = re.matchEntire(t)?.groupValues?.get(1)
            if (whole != null && vars[whole] != null && vars[whole] !is String) vars[whole]
            else re.replace(t) { m -> vars[m.groupValues[1]]?.toString() ?: "" }
        }
        else -> t
    }

    fun template(name: String, vars: Map<String, Any?> = emptyMap(), flags: Set<String> = emptySet()) =
        fill(templates.get(name), vars, flags)

    /** The contact form shared by the detail page, agent pages and the company page. */
    fun contactForm(user: User?, title: String, message: String, listing: Boolean) = template(
        "contactForm",
        mapOf("CONTACT_TITLE" to title, "MESSAGE" to message,
            "MESSAGE_CELL" to if (listing) "VPSingeValueTextViewEditTableViewCell" else "VPAdjustableTextViewCell"),
        setOfNotNull(if (user == null) "guest" else null, if (listing) "listing" else null,
            if (user == null) (if (listing) "guestListing" else "guestConnect") else null)
    ) as JSONArray

    // ---- search ----------------------------------------------------------------------------------------------

    /**
     * The listings that match [params]: inside the map box and POLYGON, matching every filter rule of the data
     * file (each filter key -> option key), SPHINX_TEXT_SEARCH and L_IND_OPENHOUSE, in the order of `sort`.
     */
    fun find(params: Map<String, String>, ignoreStatus: Boolean = false): List<Listing> {
        val p = withSavedFilters(params)
        var found = listings.asSequence()
        val box = listOf("LL_RES_LAT_LOW", "LL_RES_LAT_HIGH", "LL_RES_LONG_LOW", "LL_RES_LONG_HIGH").map { p[it]?.toDoubleOrNull() }
        if (box.all { it != null }) {
            val (latLo, latHi, lngLo, lngHi) = box.map { it!! }
            found = found.filter { it.lat in latLo..latHi && it.lng in lngLo..lngHi }
        }
        polygon(p["POLYGON"])?.let { poly -> found = found.filter { inPolygon(it.lat, it.lng, poly) } }
        for (key in rules.keys()) {
            val rule = rules.getJSONObject(key)
            val v = p[key] ?: continue
            val field = rule.optString("field")
            if (ignoreStatus && field == "status") continue
            val number = v.toDoubleOrNull()?.takeIf { it > 0 }
            when (rule.getString("op")) {
                "min" -> if (number != null) found = found.filter { (it.value(field) as Number).toDouble() >= number }
                "max" -> if (number != null) found = found.filter { (it.value(field) as Number).toDouble() <= number }
                "eq" -> if (v.isNotEmpty() && v != rule.optString("any")) found = found.filter { it.value(field).toString().equals(v, true) }
            }
        }
        val words = p["SPHINX_TEXT_SEARCH"]?.lowercase()?.split(Regex("[\\s,]+"))?.filter { it.isNotEmpty() } ?: emptyList()
        if (words.isNotEmpty()) found = found.filter { l -> l.text().let { t -> words.all { it in t } } }
        if (p["L_IND_OPENHOUSE"]?.uppercase() in setOf("Y", "YES")) found = found.filter { it.openHouseInDays != null }
        return when (p["sort"]) {
            "price_asc" -> found.sortedBy { it.price }
            "price_desc" -> found.sortedByDescending { it.price }
            else -> found.sortedBy { it.soldDaysAgo ?: it.listedDaysAgo }
        }.toList()
    }

    private fun polygon(text: String?): List<Pair<Double, Double>>? {
        val n = text?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() } ?: return null
        return if (n.size < 6) null else n.chunked(2).filter { it.size == 2 }.map { it[0] to it[1] }
    }

    /** Ray casting: a point is inside when a ray from it crosses the polygon's edges an odd number of times. */
    private fun inPolygon(lat: Double, lng: Double, poly: List<Pair<Double, Double>>): Boolean {
        var inside = false
        var j = poly.size - 1
        for (i in poly.indices) {
            val (ai, bi) = poly[i]
            val (aj, bj) = poly[j]
            if ((bi > lng) != (bj > lng) && lat < (aj - ai) * (lng - bi) / (bj - bi) + ai) inside = !inside
            j = i
        }
        return inside
    }

    private fun options(row: JSONArray) = row.optJSONArray(4)?.let { o -> (0 until o.length()).map { o.getJSONArray(it) } } ?: emptyList()

    /** The human summary of the filters in [params]: every row whose option is not its "any" value. */
    fun criteria(params: Map<String, String>): String {
        val p = withSavedFilters(params)
        val parts = mutableListOf<String>()
        for (row in (0 until filterRows.length()).map { filterRows.getJSONArray(it) }) {
            val key = row.getString(1)
            val v = p[key]?.takeIf { it.isNotEmpty() } ?: continue
            val rule = rules.optJSONObject(key)
            if (row.getString(3) == "SORT" || v == rule?.optString("any")) continue
            if (rule?.optString("op") in listOf("min", "max") && v == "0") continue
            parts += "${row.getString(0)}: ${options(row).firstOrNull { it.getString(0) == v }?.getString(1) ?: v}"
        }
        if (!p["POLYGON"].isNullOrEmpty()) parts += "In drawn area"
        if (p["L_IND_OPENHOUSE"].equals("Y", true)) parts += "Open houses"
        return parts.joinToString(", ").ifEmpty { "All listings" }
    }

    /** Listings when there are at most MAX_RESULTS, else count bubbles; with the count, criteria and price figures. */
    private fun search(r: Req): JSONObject {
        val user = accounts.userOf(r)
        val found = find(r.params)
        val max = r.p("MAX_RESULTS").toIntOrNull() ?: bootstrap.getString("MAX_RESULTS").toInt()
        val sortRow = (0 until filterRows.length()).map { filterRows.getJSONArray(it) }.firstOrNull { it.getString(3) == "SORT" }
        val out = obj("count" to found.size.toString(), "criteria" to criteria(r.params), "SITE" to site,
            "sortCriteria" to sortRow?.let { row -> options(row).firstOrNull { it.getString(0) == r.p(row.getString(1)) }?.getString(1) })
        if (found.size > max) out.put("listings", JSONArray()).put("bubbles", bubbles(found, r))
        else out.put("listings", JSONArray(found.map { cell(it, user) })).put("bubbles", JSONArray())
        for ((name, group) in listOf("LIST" to found.filter { !it.sold }, "SOLD" to found.filter { it.sold })) {
            if (group.isEmpty()) continue
            val prices = group.map { it.price }
            for ((k, v) in listOf("AVG" to prices.average(), "MIN" to prices.min().toDouble(), "MAX" to prices.max().toDouble())) {
                out.put("${k}_${name}_PRICE", money(v)).put("${k}_${name}_PRICE_SI", si(v))
            }
        }
        return out
    }

    /** Count bubbles on a grid about 100 dp wide (from `resolution`, degrees per dp), or a fifth of the box. */
    private fun bubbles(found: List<Listing>, r: Req): JSONArray {
        val width = (r.p("LL_RES_LONG_HIGH").toDoubleOrNull() ?: 0.0) - (r.p("LL_RES_LONG_LOW").toDoubleOrNull() ?: 0.0)
        val cellSize = (r.p("resolution").toDoubleOrNull()?.takeIf { it > 0 }?.times(100) ?: (width / 5)).takeIf { it > 0 } ?: 0.02
        return JSONArray(found.groupBy { floor(it.lat / cellSize) to floor(it.lng / cellSize) }.values.map { g ->
            obj("count" to g.size.toString(), "latitude" to g.map { it.lat }.average().toString(),
                "longitude" to g.map { it.lng }.average().toString())
        })
    }

    /** Counts and averages of the matching listings (any status) listed or sold within 90, 180 and 365 days. */
    private fun stats(r: Req): JSONObject {
        val found = find(r.params, ignoreStatus = true)
        fun listed(d: Int) = found.filter { it.listedDaysAgo <= d }
        fun sold(d: Int) = found.filter { (it.soldDaysAgo ?: Int.MAX_VALUE) <= d }
        fun avg(xs: List<Number>) = if (xs.isEmpty()) "-" else money(xs.map { it.toDouble() }.average())
        fun row(label: String, f: (Int) -> String) =
            obj("label" to label, "first" to f(90), "second" to f(180), "secondImage" to "", "third" to f(365), "thirdImage" to "")
        val rows = listOf(
            row("New Listings") { listed(it).size.toString() },
            row("Avg List Price") { avg(listed(it).map { l -> l.listPrice }) },
            row("Homes Sold") { sold(it).size.toString() },
            row("Avg Sold Price") { avg(sold(it).map { l -> l.price }) },
            row("Avg Days on Market") { d ->
                sold(d).map { it.listedDaysAgo - it.soldDaysAgo!! }.let { if (it.isEmpty()) "-" else it.average().roundToLong().toString() }
            })
        val withoutStatus = r.params.filterKeys { rules.optJSONObject(it)?.optString("field") != "status" }
        return obj("Header1" to "90 Days", "Header2" to "180 Days", "Header3" to "365 Days",
            "criteria" to criteria(withoutStatus), "statistics" to JSONArray(rows))
    }

    // ---- listing cells and the detail page ---------------------------------------------------------------------

    fun photo(l: Listing, n: Int = 0) = "${base}photos/${l.mls}${'a' + n}x.png"

    fun agentName(id: String) = agents[id]?.let { "${it.getString("first")} ${it.getString("last")}" }

    fun shareLink(l: Listing) = "${bootstrap.getString("AD_SHARE_ROOT_DOMAIN")}/pa6/?s=$site&lid=${l.id}"

    /** The listing row (PropertyListingCell) of search results, favourites, trackers, agent lists and notifications. */
    fun cell(l: Listing, user: User?): JSONObject {
        val j = l.j
        val facts = if (j.getString("type") == "Lot") "${j.get("acres")} acres"
        else "${j.get("beds")} bd | ${j.get("baths")} ba | ${"%,d".format(j.getInt("sqft"))} sqft"
        val tracker = user?.trackers?.get(l.id)
        val status = j.getString("status")
        val openHouse = l.openHouseInDays != null
        val soldPrice = if (l.sold) l.price else null
        return obj("cd_MLS" to l.id, "CD_MLS" to l.id, "L_CD_MLS" to l.id, "L_MLS_NUMBER" to l.mls,
            "HEADER" to l.address, "INFORMATION_LINE" to facts, "LINE1" to money(l.price), "LINE2" to l.address, "LINE3" to l.cityLine,
            "LINE4" to if (l.sold) "Sold ${l.daysAgo(l.soldDaysAgo!!)}" else facts, "MAP_TITLE" to money(l.price), "MAP_SUBTITLE" to l.address,
            "L_LISTINGADDR1" to l.address, "L_LISTINGCITY" to j.getString("city"), "L_LISTINGSTATE" to j.getString("state"),
            "L_LISTINGZIP" to j.getString("zip"), "L_LISTINGSTATUS" to status,
            "L_LISTING_PRICE" to money(l.listPrice), "L_LISTING_PRICE_UNFORMATTED" to l.listPrice.toString(),
            "LSALE_AMT_SALE_PRICE" to soldPrice?.let(::money), "LSALE_AMT_SALE_PRICE_UNFORMATTED" to soldPrice?.toString(),
            "LL_RES_LAT" to l.lat.toString(), "LL_RES_LONG" to l.lng.toString(),
            "LS_NO_BEDROOMS" to j.get("beds").toString(), "LS_NO_BATHROOMS" to j.get("baths").toString(),
            "LS_AMT_STRUCT_SQFT_ACT" to j.get("sqft").toString(), "LL_NO_ACRES_TOTAL" to j.get("acres").toString(),
            "LA_TP_IMPROVEMENT" to j.getString("type"), "L_LISTING_DATE" to l.daysAgo(l.listedDaysAgo),
            "L_NO_DAYS_ON_MARKET" to (l.listedDaysAgo - (l.soldDaysAgo ?: 0)).toString(),
            "L_DT_LAST_UPDATED" to l.daysAgo(listOfNotNull(l.soldDaysAgo, l.priceChangeDaysAgo, l.listedDaysAgo).min()),
            "L_CD_SCHOOLDIST" to j.getString("school"), "L_CD_SOURCE" to "MLS", "L_IND_OPENHOUSE" to if (openHouse) "Y" else "N",
            "PHOTO" to URLEncoder.encode(photo(l), "UTF-8"), "LP_PHOTO_URL" to photoHost, "LSEARCH_NO_PHOTOS" to j.getInt("photos").toString(),
            "SIGN" to status, "sign" to status,
            "GALLERYOVERLAYLABEL" to if (openHouse) "Open House" else null, "GALLERYOVERLAYCOLOR" to if (openHouse) "#2E7D32" else null,
            "ISFAVORITE" to if (user?.favourites?.containsKey(l.id) == true) "YES" else "NO",
            "ISPRICETRACKER" to if (tracker != null) "YES" else "NO", "priceTracker" to tracker?.price?.toString(), "LT_CD_KEY" to tracker?.key,
            "A_FIRSTNAME" to agents[l.agent]?.getString("first"), "A_LASTNAME" to agents[l.agent]?.getString("last"),
            "DETAIL_URL" to shareLink(l), "URL" to shareLink(l))
    }

    /** PropertyListingsResponse: the rows under LISTINGS, or one text row saying [empty]. */
    fun listingsResponse(found: List<Listing>, user: User?, empty: String): JSONObject {
        val cells = if (found.isEmpty()) listOf(obj("C" to "VPExpandableTextViewTableViewCell", "V" to empty, "FS" to "14", "H" to "44"))
        else found.map { cell(it, user) }
        return obj("LISTINGS" to obj("CELLS" to JSONArray(cells), "FOUNDPROPERTY" to if (found.isEmpty()) "No" else "Yes"))
    }

    /** A one- to four-column row; the first column is left-aligned, the others right-aligned. */
    private fun col(vararg v: String, a: String? = null) = obj(
        "N" to "VP${listOf("", "One", "Two", "Three", "Four")[v.size]}ColumnTableViewCell", "CH" to "44", "A" to a
    ).also { c -> v.forEachIndexed { i, s -> c.put("V${i + 1}", s).put("A${i + 1}", if (i == 0) 0 else 2) } }

    private fun table(id: String, vararg cells: JSONObject, collapsed: Boolean = false) =
        obj("ID" to id, "CELLS" to JSONArray(cells.toList()), "COLLAPSED" to if (collapsed) "YES" else "NO")

    private fun title(text: String) = obj("N" to "VPExpandableTitleCell", "V1" to text, "A1" to 0, "IC" to "#1F5FA8", "CH" to "44")

    /** The detail page: gallery, the user's favourite and tracker state, facts, map, mortgage, POIs and the contact form. */
    private fun detail(r: Req): JSONObject {
        val l = listingById[r.p("cd_MLS", "CD_MLS", "L_CD_MLS")] ?: return obj("message" to "This listing is no longer available.")
        val user = accounts.userOf(r)
        val j = l.j
        val agent = agents.getValue(l.agent)
        val name = agentName(l.agent)
        val agentPhoto = "${base}photos/agent-${l.agent}.png"
        // A listing without photos has no image list and no gallery, as the app reads "no photos".
        val images = JSONArray((0 until j.getInt("photos")).map { photo(l, it) }).takeIf { it.length() > 0 }
        val fav = user?.favourites?.containsKey(l.id) == true
        val tracker = user?.trackers?.get(l.id)
        val row = cell(l, user)
        fun withListing(c: JSONObject) = c.also {
            listOf("LL_RES_LAT", "LL_RES_LONG", "L_LISTINGSTATUS", "L_LISTINGADDR1", "cd_MLS", "MAP_TITLE", "MAP_SUBTITLE", "sign",
                "L_LISTING_PRICE_UNFORMATTED", "LSALE_AMT_SALE_PRICE_UNFORMATTED", "HEADER").forEach { k -> c.put(k, row.opt(k)) }
        }
        val summary = mutableListOf(
            obj("N" to "VPFixedRightImageLabelTableViewCell", "V1" to if (fav) "Saved to your favorites" else "Add to favorites",
                "IS_FAVORITE" to if (fav) "YES" else "NO", "CH" to "44", "EQC" to "200"),
            col("<b>${money(l.price)}</b>", if (l.sold) "Sold ${l.daysAgo(l.soldDaysAgo!!)}" else "Active"),
            if (j.getString("type") == "Lot") col("${j.get("acres")} acres", j.getString("type"))
            else col("${j.get("beds")} Beds", "${j.get("baths")} Baths", "${"%,d".format(j.getInt("sqft"))} Sq Ft"),
            col(if (tracker != null) "Price Tracker set at ${money(tracker.price)}" else "Set a price tracker", a = "setPriceTracker:"),
        )
        l.openHouse()?.let { (start, finish) ->
            summary += col("Open House: $start - ${finish.substringAfter(' ')}", a = "didRequestAddToCalendar:")
                .put("START", start).put("FINISH", finish).put("TITLE", "Open House: ${l.address}")
                .put("NOTES", "Presented by $name").put("LOCATION", "${l.address}, ${l.cityLine}")
        }
        val facts = listOf("Type" to j.getString("type"), "Square Feet" to "%,d".format(j.getInt("sqft")),
            "Acres" to j.get("acres").toString(), "Subdivision" to j.getString("subdivision"), "School District" to j.getString("school"),
            "MLS #" to l.mls, "Listed" to l.daysAgo(l.listedDaysAgo), "List Price" to money(l.listPrice), "Taxes" to money(j.getLong("taxes")))
        val presenter = obj("N" to "VPLeftImageLabelTableViewCell", "I" to agentPhoto, "V1" to "Presented by <b>$name</b>",
            "A" to "phoneClicked", "A1" to 0, "CH" to "60", "EQC" to "60", "AMT" to "Contact $name", "ID" to "CONTACT",
            "email" to agent.getString("email"), "phone" to agent.getString("phone"),
            "AM" to JSONArray(listOf(obj("A" to "callAgent:", "AL" to "Call"), obj("A" to "emailAgent:", "AL" to "Email"))))
        val form = contactForm(user, "Request more information", "I would like more information about ${l.address}.", true)
        val tables = listOfNotNull(
            images?.let { table("GALLERY", obj("N" to "VPGalleryCell", "L" to it, "CH" to "250")) },
            table("SUMMARY", *summary.toTypedArray()),
            table("DESCRIPTION", title("Description"), col(j.getString("remarks")).put("CH", "88")),
            table("FACTS", title("Property Facts"), *facts.map { (k, v) -> col(k, v) }.toTypedArray(), collapsed = true),
            table("MAP", title("Map and Directions"), withListing(obj("N" to "VPMapTableViewCell", "CH" to "200")),
                withListing(obj("N" to "VPDriveDirectionsTableViewCell", "CH" to "44"))),
            table("MORTGAGE", title("Mortgage Calculator"), obj("N" to "VPInlineMortgageCell", "CH" to "300",
                "PRICE" to l.price.toString(), "TAXES" to j.getLong("taxes").toString()), collapsed = true),
            table("POI", withListing(obj("N" to "VPPOIMapTableViewCell", "CH" to "300", "POIS" to data.getJSONArray("poiCategories")))),
            table("CONTACT", presenter, *form.objects().toTypedArray()),
        )
        return obj("cd_MLS" to l.id, "enc_site" to site, "HEADER" to l.address, "CONTACT" to "Contact $name", "IMAGES" to images,
            "INITIAL_HEADER_HEIGHT" to "250", "PRESENTED_BY" to "Presented by $name", "HEADER_PHOTO" to agentPhoto,
            "PRICE" to l.price.toString(), "TAXES" to j.getLong("taxes").toString(), "UNIVERSAL_DETAIL_LINK" to shareLink(l),
            "SHARE_TXT" to "${l.address}, ${l.cityLine} - ${money(l.price)}", "TABLE" to JSONArray(tables),
            "LEADBOOSTER_DATA" to leadBoosterData(l))
    }

    /** LEADBOOSTER_DATA: the listing as the app's tracking events and leads carry it. */
    private fun leadBoosterData(l: Listing): JSONObject {
        val j = l.j
        val baths = j.getDouble("baths")
        val type = j.getString("type")
        return obj("listing" to obj("address" to obj("streetAddress" to l.address, "city" to j.getString("city"),
                "stateProvince" to j.getString("state"), "postalCode" to j.getString("zip")),
            "mlsId" to l.mls, "price" to l.price.toString(), "listingURL" to shareLink(l), "bedrooms" to j.get("beds").toString(),
            "fullBaths" to baths.toInt().toString(), "halfBaths" to if (baths % 1 > 0) "1" else "0",
            "squareFeet" to j.get("sqft").toString(), "subdivision" to j.getString("subdivision"),
            "isCondo" to (type == "Condo").toString(), "isLot" to (type == "Lot").toString(),
            "isMultiFamily" to (type == "Multi-Family").toString()))
    }

    // ---- nearby places -----------------------------------------------------------------------------------------

    private fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.pow(Math.sin(dLat / 2), 2.0) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2.0)
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** Google Places "nearby search": the data file's places within `radius` of `location` that match `keyword`, nearest first. */
    private fun places(r: Req): JSONObject {
        // A location that does not parse to two numbers gives INVALID_REQUEST with an empty result
        // list, as Google does. No API key is checked here, whereas Google answers REQUEST_DENIED
        // when the key is missing or invalid.
        val (lat, lng) = r.p("location").split(",").mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 }
            ?: return obj("status" to "INVALID_REQUEST", "results" to JSONArray())
        // A missing radius falls back to 10,000 m here, and no upper limit applies. Google's
        // nearby search rejects a request that has neither a radius nor rankby=distance, and it
        // caps the radius at 50,000 m.
        val radius = r.p("radius").toDoubleOrNull() ?: 10_000.0
        val keyword = r.p("keyword").lowercase()
        // The keyword matches only a place's name, as a substring, or one of its listed keywords
        // exactly. Results come nearest first with no page limit. Google matches the keyword
        // against all the content it has indexed for a place and ranks by prominence unless
        // rankby=distance. It also returns at most 20 results per page, with a next_page_token for
        // the rest.
        val hits = data.getJSONArray("places").objects()
            .filter { keyword.isEmpty() || it.getString("name").lowercase().contains(keyword) || keyword in it.getJSONArray("keywords").strings() }
            .map { it to distanceMeters(lat, lng, it.getDouble("lat"), it.getDouble("lng")) }
            .filter { it.second <= radius }.sortedBy { it.second }.map { it.first }
        // Each result carries only name, place_id, vicinity, types and geometry, and types holds
        // the data file's keyword list rather than Google's place types. Google's results carry
        // further fields, such as rating and business_status.
        return obj("status" to if (hits.isEmpty()) "ZERO_RESULTS" else "OK", "results" to JSONArray(hits.map { p ->
            obj("name" to p.getString("name"), "place_id" to p.getString("place_id"), "vicinity" to p.getString("vicinity"),
                "types" to p.getJSONArray("keywords"),
                "geometry" to obj("location" to obj("lat" to p.getDouble("lat"), "lng" to p.getDouble("lng"))))
        }))
    }

    /** Formats the places the app found (jsonParms = {"mapItems":[{name, place_id, address, lat, long, distance}]}) as rows. */
    private fun poiCells(r: Req): JSONObject {
        val items = r.p("jsonParms").takeIf { it.startsWith("{") }?.let { JSONObject(it).optJSONArray("mapItems")?.objects() } ?: emptyList()
        val phones = data.getJSONArray("places").objects().associate { it.getString("place_id") to it.getString("phone") }
        return obj("CELLS" to JSONArray(items.sortedBy { it.optString("distance").toDoubleOrNull() ?: 0.0 }.map { m ->
            val phone = phones[m.optString("place_id")]
            val miles = "%.1f".format(m.optString("distance").toDoubleOrNull() ?: 0.0)
            obj("N" to "VPLeftImageLabelTableViewCell", "V1" to "<b>${m.optString("name")}</b><br>${m.optString("address")} - $miles mi",
                "A" to "poiClicked", "A1" to 0, "BG" to "#FFFFFF", "CH" to "60", "lat" to m.optString("lat"), "long" to m.optString("long"),
                "place_id" to m.optString("place_id"), "phone" to phone, "AMT" to m.optString("name"),
                "AM" to phone?.let { JSONArray(listOf(obj("A" to "callAgent:", "AL" to "Call $it"))) },
                "url" to "https://maps.example.com/?q=${m.optString("lat")},${m.optString("long")}")
        }))
    }
}
