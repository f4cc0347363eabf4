/*
 * Starts a separate backend server for this class and posts form-encoded requests to it with a
 * plain OkHttp client. The answers are read through the app's generated Moshi adapters, with no
 * Robolectric and no app start involved.
 */
package org.vp.android.apps.search.data

import com.squareup.moshi.Moshi
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.vp.android.apps.search.data.model.response.filters_criteria.FiltersCriteriaResponseJsonAdapter
import org.vp.android.apps.search.data.model.response.keywords.KeywordsResponseJsonAdapter
import org.vp.android.apps.search.stubs.backend.BackendServer

/** The backend's answers, read through the app's own Moshi adapters into the models its screens use. */
class ResponseParsingTest {
    companion object {
        private lateinit var server: BackendServer
        private val moshi = Moshi.Builder().build()

        @BeforeClass @JvmStatic fun start() { server = BackendServer.start() }
        /**
         * Each test class that starts its own server stops it here, so its port is freed.
         */
        @AfterClass @JvmStatic fun stop() = server.stop()

        private fun post(path: String, vararg form: Pair<String, String>): String {
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
            val request = Request.Builder().url(server.baseUrl + path).post(body).build()
            // use closes the response after the body is read; the !! fails on a response without a
            // body.
            return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        }
    }

    @Test
    fun filterListRowsCarryTextKeyValueAndType() {
        // Each filter row is a positional list: index 3 holds its type and, for LIST rows, index 4
        // holds the choices.
        val rows = FiltersCriteriaResponseJsonAdapter(moshi).fromJson(post("list/list", "listName" to "MapSearch"))!!.listName!!
        assertTrue(rows.isNotEmpty())
        rows.forEach { row -> assertTrue(row[3] in setOf("LIST", "SORT", "TEXT", "KEYWORDTEXT")) }
        // At least one LIST row must come with choices, so an all-empty answer fails.
        assertTrue(rows.any { it[3] == "LIST" && (it[4] as List<*>).isNotEmpty() })
    }

    @Test
    fun keywordSuggestionsAreAList() {
        val keywords = KeywordsResponseJsonAdapter(moshi).fromJson(post("list/keywords", "field" to "SPHINX_TEXT_SEARCH"))!!.keywords!!
        assertTrue(keywords.isNotEmpty())
    }
}
