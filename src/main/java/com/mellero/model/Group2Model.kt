/*
 * Carries an error code and message, defaulting to zero and empty, with a dataset list that must
 * always be supplied.
 */
package com.mellero.model

data class Group2Model(val ErrorCode: Int=0,
                       val ErrorMessage: String="",
                       val dataset:java.util.ArrayList<Group2ListModel>)
