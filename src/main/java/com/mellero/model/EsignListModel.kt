/*
 * Carries ErrorCode and ErrorMessage, string fields including PDFURL, three Int flags defaulting
 * to 0, and two lists that have no default.
 */
package com.mellero.model

import java.util.ArrayList

data class EsignListModel(
        val ErrorCode:Int=0,
        val ErrorMessage: String="",
        val EsignASPType: String="",
        val CompanyName:String="",
        val IsPDFSignByRM:Int=0,
        val PDFURL:String="",
        val IsPDFSign:Int=0,
        val IsDDPIEsign:Int=0,
        val PDFEsignByRMList:ArrayList<PDFEsignByRMList>,
        val PDFForEsignList:ArrayList<PDFForEsignList>
)
{}
