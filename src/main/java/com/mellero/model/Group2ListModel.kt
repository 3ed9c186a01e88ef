/*
 * Holds a partnerCode and name, both empty strings unless given.
 */
package com.mellero.model

data class Group2ListModel(val partnerCode: String = "", val name: String = ""){}
