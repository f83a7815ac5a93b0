/*
 * Plain holders for what the database document carries: the channel list with the version and
 * server flag, the list of other apps, and the favourite record kept by title and position.
 */
package com.valrivia.datas

// The database hands these over from JSON nodes of the same field names, so every field has a
// default and each class a no-argument constructor.

data class ChannelData(var title: String = "", var genre: String = "", var nation: String = "",
                       var url: String = "", var image_url: String = "",
                       var favor: Boolean = false, var playing: Boolean = false)

data class ChannelArray(var app_version: String? = null, var app_server_on: Boolean = false,
                        var channel_array: List<ChannelData> = arrayListOf())

data class AdsData(var title: String = "", var package_name: String = "", var icon_url: String = "")

/**
 * Unlike channel_array, ad_array has no empty default, so it stays null when it is not set.
 */
data class AdsArray(var ad_array: List<AdsData>? = null)

/**
 * A favourite channel by title and list position. FavorList.addList relies on its value equality.
 */
data class FavorChannel(var title: String = "", var position: Int = 0)
