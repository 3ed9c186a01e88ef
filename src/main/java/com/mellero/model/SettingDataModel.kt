/*
 * Describes one field-wise setting, with a zero or empty default for each property.
 */
package com.mellero.model

data class SettingDataModel(val FieldWiseSettingId :Int=0,
                            val Particular:String="",
                            val FieldName:String="",
                            val IsAppDisplay:String="",
                            val AppDefaultValue:String="")
