/*
 * Turns a notification payload given as JSON text into a BCNotificationModel, or null when the
 * text is not valid JSON or no message is found. The public method parses the text and passes the
 * object to the private overload. That overload collects upper-case top-level keys as arguments
 * and the extra_data object as extra data, then picks the message. When extra data holds a
 * bee_station_id, a decrypted encrypted_data string is preferred and raw_data is the fallback;
 * otherwise raw_data is used directly.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.bee.cam.data.remote.model.BCNotificationModel
import com.zalvono.dscam.sns.EncryptionManager
import org.json.JSONObject
import java.util.Locale

class BCNotificationRepository() {

  suspend fun parseNotificationModel(userId: String, jsonString: String, customEventId: Int? = null): BCNotificationModel? {
    val jsonObject: JSONObject = runCatching { JSONObject(jsonString) }.getOrNull() ?: return null
    return parseNotificationModel(userId, jsonObject, customEventId)
  }

  private suspend fun parseNotificationModel(userId: String, jsonObject: JSONObject, customEventId: Int? = null): BCNotificationModel? {
    val message: String? = parseMessage(jsonObject)
    val arguments = mutableMapOf<String, String>()
    parseArguments(jsonObject, arguments)
    val extraData = mutableMapOf<String, String>()
    parseExtraData(jsonObject, extraData)
    // A caller-supplied id fills in only a missing event_id: customEventId 42 with no event_id in
    // extra_data adds "42", but an existing value is kept.
    if (!extraData.containsKey("event_id") && customEventId != null) {
      extraData["event_id"] = customEventId.toString()
    }
    val stationId = extraData["bee_station_id"]
    val finalMessage = if (stationId != null) {
      parseEncryptedMessage(userId, stationId, jsonObject) ?: message
    } else {
      message
    }
    if (finalMessage == null) return null
    return BCNotificationModel(finalMessage, arguments, extraData)
  }

  private fun parseMessage(jsonObject: JSONObject): String? {
    return runCatching {
      // optString returns an empty string for an absent key, and takeIf turns that into null so a
      // missing raw_data counts as no message.
      jsonObject.optString("raw_data").takeIf { it.isNotEmpty() }
    }.getOrNull()
  }

  // Only keys written fully in upper case are taken as arguments
  private fun parseArguments(jsonObject: JSONObject, arguments: MutableMap<String, String>) {
    jsonObject.keys().forEach { key ->
      runCatching {
        val keyString = key.toString()
        // Keys with no letters, such as "123", also equal their upper-case form and are kept; a
        // key whose value cannot be read is skipped by runCatching without stopping the loop.
        if (keyString.uppercase(Locale.getDefault()) == keyString) {
          arguments[keyString] = jsonObject.getString(keyString)
        }
      }
    }
  }

  private fun parseExtraData(jsonObject: JSONObject, extraData: MutableMap<String, String>) {
    if (!jsonObject.has("extra_data")) return
    parseMapData(jsonObject.getJSONObject("extra_data"), extraData)
  }

  private fun parseMapData(jsonObject: JSONObject, map: MutableMap<String, String>) {
    jsonObject.keys().forEach { key ->
      runCatching {
        val keyString = key.toString()
        map[keyString] = jsonObject.getString(keyString)
      }
    }
  }

  private suspend fun parseEncryptedMessage(userId: String, stationId: String, jsonObject: JSONObject): String? {
    if (!jsonObject.has("encrypted_data")) return null
    val encrypted = jsonObject.getString("encrypted_data")
    if (encrypted.isEmpty()) return null
    // Any exception from decryption becomes null, which makes the caller fall back to raw_data.
    return runCatching { decryptString(userId, stationId, encrypted) }.getOrNull()
  }

  private suspend fun decryptString(userId: String, stationId: String, encryptedString: String): String? {
    return EncryptionManager.decryptNotificationMessage(userId, stationId, encryptedString)
  }
}
