package com.mellero.controller.utility

// The type of an image adapter's unused field; it has no members.
class ViewImage
