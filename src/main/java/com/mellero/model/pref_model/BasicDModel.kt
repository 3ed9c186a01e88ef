package com.mellero.model.pref_model

import java.io.Serializable
import java.util.ArrayList

/**
 * Saved state of the basic details form; every field is a nullable var.
 */
data class BasicDModel(
    var prefix: String? = null,
    var fatherName: String? = null,
    var motherName: String? = null,
    var gender: String? = null,
    var dob: String? = null,
    var nationality: String? = null,
    var marital: String? = null,
    var taxResident: String? = null,
    var cityBirth: String? = null,
    var countryBirth: String? = null,
    var countryJuri: String? = null,
    var email: String? = null,
    var mobileNum: String? = null,
    var emailRel: String? = null,
    var mobileRel: String? = null,
    var tinAdd1: String? = null,
    var tinAdd2: String? = null,
    var tinAdd3: String? = null,
    var tinPin: String? = null,
    var tinState: String? = null,
    var tinCity: String? = null,
    var tinCountry: String? = null,
    var tinNumber: String? = null,
    var clientImg: ArrayList<ImgDataModel>? = null,
    var sigImg: ArrayList<ImgDataModel>? = null,
    var tinImg: ArrayList<ImgDataModel>? = null
) : Serializable
