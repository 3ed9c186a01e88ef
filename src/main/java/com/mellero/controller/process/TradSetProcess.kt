/*
 * setSetting is called once per param name and takes the first setting whose FieldName contains
 * it, ignoring case. It works out a disable flag from IsAppDisplay. It picks the saved value, or
 * else the setting's AppDefaultValue. It then hands both to the DataHandle radio helper for that
 * field.
 */
package com.mellero.controller.process

import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.mellero.controller.utility.DataHandle
import com.mellero.model.SettingDataModel

import java.util.ArrayList

/**
 * Applies the field-wise settings of the trading page (contract note, trading type, POA) to their
 * radio groups. A value already saved for the page wins over the setting's default.
 */
class TradSetProcess(
        private val setModel: ArrayList<SettingDataModel>?,
        private val contractRg: RadioGroup,
        private val ecnRd: RadioButton,
        private val physicalRd: RadioButton,
        private val tradingRg: RadioGroup,
        private val onlineRd: RadioButton,
        private val offlineRd: RadioButton,
        private val bothRd: RadioButton,
        private val poaRg: RadioGroup,
        private val poaYesRd: RadioButton,
        private val poaNoRd: RadioButton,
        private val poaImgLay: LinearLayout,
        private val poaData: String,
        private val contractData: String,
        private val tradeData: String
) {

    fun setSetting(param: String): Int {
        if (setModel == null) {
            return 0
        }
        for (i in 0 until setModel.size) {
            if (setModel[i].FieldName.contains(param, true)) {
                // "Y" in any case gives 0, anything else 1.
                val isDisable = if (setModel[i].IsAppDisplay.equals("Y", true)) 0 else 1
                // Only these three exact param names change the views. Another param that matches
                // a FieldName still returns its index, with no effect on them.
                when (param) {
                    "ContractDetails" -> {
                        // Any non-empty saved value wins even when the setting's default differs;
                        // an empty one falls back to AppDefaultValue.
                        val value = if (contractData.isNotEmpty()) contractData else setModel[i].AppDefaultValue
                        // The contract note has only two choices, so no third button is passed.
                        DataHandle.set3Radio(contractRg, value, isDisable, ecnRd, physicalRd, null, 4)
                    }
                    "TradingType" -> {
                        val value = if (tradeData.isNotEmpty()) tradeData else setModel[i].AppDefaultValue
                        DataHandle.set3Radio(tradingRg, value, isDisable, onlineRd, offlineRd, bothRd, 5)
                    }
                    "IsPOA" -> {
                        val value = if (poaData.isNotEmpty()) poaData else setModel[i].AppDefaultValue
                        DataHandle.setPOARadio(poaRg, value, isDisable, poaYesRd, poaNoRd, poaImgLay)
                    }
                }
                return i
            }
        }
        return 0
    }
}
