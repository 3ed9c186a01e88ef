/*
 * Immutable record of document names, paths, segments, an id and an IsPDFSign integer; every field
 * has a default.
 */
package com.mellero.model

data class PDFEsignByRMList(
	val DocumentsName: String = "",
	val DocPath: String = "",
	val PDFDocuments: String = "",
	val TradingSegment: String = "",
	val PDFSegment: String = "",
	val IsPDFSign: Int = 0,
	val Id: String = ""
)
