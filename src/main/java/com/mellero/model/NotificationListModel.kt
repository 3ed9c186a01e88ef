/*
 * Describes one notification entry as eight text fields.
 */
package com.mellero.model

/**
 * Each field defaults to an empty string; ROWNO and CreatedDatetime are text, so sorting them
 * compares characters, not numbers or times.
 */
data class NotificationListModel(
        val Notification        :   String  =   "",
        val ROWNO               :   String  =   "",
        val NotificationType    :   String  =   "",
        val CreatedBy           :   String  =   "",
        val CreatedDatetime     :   String  =   "",
        val RMUserId            :   String  =   "",
        val PanNo               :   String  =   "",
        val RegId               :   String  =   ""
)
