/*
 * Holds one plan name with a rate string for each equity and currency segment.
 */
package com.mellero.model

/**
 * Unlike the other models, ErrorCode here is a nullable string, and every field is nullable and
 * defaults to an empty string.
 */
data class IDBIBrokRateData(val ErrorCode: String?="",
                            val ErrorMessage: String?="",
                            val PLAN_NAME: String?="",
                            val EQUITY_DELIVERY: String?="",
                            val EQUITY_INTRADAY: String?="",
                            val EQUITY_FNO: String?="",
                            val EQUITY_OPTIONS: String?="",
                            val CURRENCY_FUTURE: String?="",
                            val CURRENCY_OPTION: String?="")
