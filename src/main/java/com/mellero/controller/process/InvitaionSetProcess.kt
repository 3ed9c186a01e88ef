package com.mellero.controller.process

import com.mellero.model.SettingDataModel

/**
 * Settings side of the invitation form: the field-wise settings with the saved POA, contract-note
 * and trading-type values the form was restored with.
 */
class InvitaionSetProcess(
    private val setModel: ArrayList<SettingDataModel>?,
    private val poaData: String?,
    private val contractData: String?,
    private val tradeData: String?
)
