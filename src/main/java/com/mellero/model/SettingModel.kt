/*
 * Wraps an error code and message around the list of SettingDataModel entries.
 */
package com.mellero.model

data class SettingModel(val ErrorCode:Int=0,
                        val ErrorMessage:String="",
                        val FieldWiseSettingData:ArrayList<SettingDataModel>)
