/*
 * Wraps notification entries in one required, mutable ArrayList.
 */
package com.mellero.model

data class NotificationModel(val NotificationList   :   ArrayList<NotificationListModel>)
