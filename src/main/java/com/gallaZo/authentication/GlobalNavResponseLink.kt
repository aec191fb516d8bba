package com.gallazo.authentication

// A user-menu link of the global navigation answer: the portal's link type.
typealias GlobalNavResponseLink = Link
