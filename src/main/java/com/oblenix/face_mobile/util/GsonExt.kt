/*
 * Gson-backed extensions that parse a JSON string into a reified type or a typed list, and
 * serialize any object back to JSON.
 */
package com.oblenix.face_mobile.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//反序列化扩展函数
inline fun <reified T> String.jsonToBean(): T {
    val gson = Gson()
    // T::class.java drops generic arguments, so list types should go through toBeanList instead.
    return gson.fromJson(this, T::class.java)
}

//反序列化list扩展函数
inline fun <reified T> String.toBeanList(): List<T> {
    val gson: Gson = Gson()
    // getParameterized builds the full List<T> type so Gson knows the element class despite
    // erasure.
    return gson.fromJson(this, TypeToken.getParameterized(List::class.java, T::class.java).type)
}

//转成Json串
fun Any.toJson():String{
    return Gson().toJson(this)
}
