package com.oblenix.face_mobile.util.network.bean

/**
 * Generic response envelope carrying a single data item or a list.
 */
data class ResultBean<T>(val data:T?, val list: List<T>?, val flag:Boolean, val msg:String, val code:Int)
