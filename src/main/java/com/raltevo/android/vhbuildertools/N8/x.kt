package com.raltevo.android.vhbuildertools.N8

// The check-details screen's presenter under its short name: the deposit's view model, which
// CheckDetailsContent names.
typealias x = com.raltevo.android.vhbuildertools.depositdetails.DepositDetailsViewModel
