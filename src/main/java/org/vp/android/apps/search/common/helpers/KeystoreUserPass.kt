/*
 * Keeps the account map as one encrypted preferences string "iv:ciphertext", each part Base64
 * without line wraps. save encrypts the map's JSON, and load splits and decrypts it. Both get
 * their AES key from key(), which creates and stores a 256-bit key on first use in the same file.
 * The public methods are synchronized on the one instance, so a save and a load never interleave.
 */
package org.vp.android.apps.search.common.helpers

import android.content.Context
import android.util.Base64
import org.json.JSONObject
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The signed-in account (email, hashedPass, cd_Contact, cd_Agent, agentPhoto), kept across restarts
 * in private preferences, encrypted with AES-GCM under a key made for this install.
 */
class KeystoreUserPass private constructor() {

    @Synchronized
    fun save(context: Context, credentials: Map<String, String>) {
        // A new random IV on every save, since GCM must not reuse an IV with the same key; it is
        // stored beside the ciphertext for load.
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(context), GCMParameterSpec(TAG_BITS, iv))
        val sealed = cipher.doFinal(JSONObject(credentials).toString().toByteArray(Charsets.UTF_8))
        prefs(context).edit()
            .putString(CREDENTIALS, encode(iv) + ":" + encode(sealed))
            .apply()
    }

    /** The saved account, or null when none is saved or it can no longer be read. */
    @Synchronized
    fun load(context: Context): HashMap<String, String>? {
        val stored = prefs(context).getString(CREDENTIALS, null) ?: return null
        return runCatching {
            // A string without two parts, a wrong key or altered data makes this block throw, and
            // runCatching turns that into null.
            val (iv, sealed) = stored.split(":").map { Base64.decode(it, Base64.NO_WRAP) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(context), GCMParameterSpec(TAG_BITS, iv))
            val json = JSONObject(String(cipher.doFinal(sealed), Charsets.UTF_8))
            json.keys().asSequence().associateWithTo(HashMap()) { json.getString(it) }
        }.getOrNull()
    }

    @Synchronized
    fun delete(context: Context) {
        // The key stays and is reused by the next save.
        prefs(context).edit().remove(CREDENTIALS).apply()
    }

    private fun key(context: Context): SecretKey {
        val prefs = prefs(context)
        // Reusing the saved key keeps data saved earlier readable.
        prefs.getString(KEY, null)?.let { return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES") }
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        prefs.edit().putString(KEY, encode(key.encoded)).apply()
        return key
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    companion object {
        private const val PREFS_NAME = "VPKeystoreUserPass"
        private const val CREDENTIALS = "credentials"
        private const val KEY = "key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128

        private val instance = KeystoreUserPass()

        @JvmStatic
        fun getInstance() = instance
    }
}
