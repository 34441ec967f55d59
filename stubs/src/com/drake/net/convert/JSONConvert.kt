// Stand-in for the Net library (com.drake.net), which is not served on Maven Central.
// Converter for JSON responses: a body whose "code" differs from `success` is an error (its "msg"
// becomes the exception message); any other body is handed to parseBody with the full type.
package com.drake.net.convert

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.lang.reflect.Type

abstract class JSONConvert(val success: String) {

    /** Parses this body into an object of type `succeed` (generic arguments included). */
    abstract fun <R> String.parseBody(succeed: Type): R

    /** Called by requests with the body text and the requested type. */
    fun <R> convert(body: String, type: Type): R {
        val json: JsonElement? = try {
            JsonParser.parseString(body)
        } catch (e: JsonParseException) {
            null
        }
        if (json != null && json.isJsonObject) {
            val obj = json.asJsonObject
            val code = obj.get("code")
            if (code != null && !code.isJsonNull && code.text() != success) {
                val msg = obj.get("msg")
                // This stub throws IllegalStateException, where Net throws its own
                // ResponseException.
                throw IllegalStateException(
                    if (msg == null || msg.isJsonNull) "code ${code.text()}" else msg.text()
                )
            }
        }
        return body.parseBody(type)
    }

    private fun JsonElement.text(): String = if (isJsonPrimitive) asString else toString()
}
