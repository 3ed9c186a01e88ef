/*
 * Reformats 12-hour month/day/year timestamps into day/month/year text, keeping or dropping the
 * time, and returns an empty string when parsing fails.
 */
package com.mellero.controller.utility

import java.text.SimpleDateFormat
import java.util.Date

object FormatDate {

    fun dateTime(input: String): String = try{
        val inputFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")
        val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss a")
        // For example, "05/31/2020 02:15:00 PM" becomes "31/05/2020 02:15:00 PM" here.
        val date: Date = inputFormat.parse(input)
        outputFormat.format(date)
    }catch (e: Exception){ "" }

    fun aadhaarDOB(input: String): String = try{
        val inputFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")
        val outputFormat = SimpleDateFormat("dd/MM/yyyy")
        // The time must still be present for the parse to succeed, even though it is then dropped.
        val date: Date = inputFormat.parse(input)
        outputFormat.format(date)
    } catch (e: Exception){ "" }

}
