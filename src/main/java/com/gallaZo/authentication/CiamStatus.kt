package com.gallazo.authentication

/** The outcome a CIAM call reports in its "status" field. */
enum class CiamStatus { SUCCESSFULLY_COMPLETED, FAILED }
