package com.raltevo.android.vhbuildertools.controlplane

import com.gallazo.vanmo.authentication.R

/**
 * A NavKey not listed here gives null on lookup, so callers need their own fallback card. If a key
 * were repeated in mapOf, the later entry would silently replace the earlier one. The achPayments
 * and achAndInstantPayments entries share a subtitle but differ in title and icon.
 */
val productContents: Map<NavKey, NavContent> = mapOf(
    NavKey.mobileDeposits to NavContent("Desktop Deposit", "Deposit up to 10 checks quickly & easily", R.drawable.iconproductcheckdeposit),
    NavKey.wellsOneExpenseManager to NavContent("ExampleOne\u00ae Expense Manager", "Manage expenses quickly & conveniently", R.drawable.wellsone_expense_manager),
    NavKey.wires to NavContent("Wires", "View & approve payments", R.drawable.iconproductwire),
    NavKey.fraudManager to NavContent("Fraud Manager", "Help protect your company from payment fraud", R.drawable.fraud_manager),
    NavKey.basicBanking to NavContent("Transfers (Basic Banking)", "Transfer money between Example Bank (U.S.) accounts", R.drawable.transfers_basic_banking),
    NavKey.administration to NavContent("Administration", "Manage user & company settings", R.drawable.administration),
    NavKey.treasuryInformationReporting to NavContent("Treasury Information Reporting", "Run comprehensive treasury reports", R.drawable.treasury_info_reporting),
    NavKey.achPayments to NavContent("ACH Payments", "Send or receive payments for 1 or more recipients", R.drawable.iconproductach),
    NavKey.achAndInstantPayments to NavContent("ACH & Instant Payments (Payments)", "Send or receive payments for 1 or more recipients", R.drawable.ach_instant_payments),
    NavKey.transactionSearch to NavContent("Transaction Search", "Find transactions & manage stop payments", R.drawable.transaction_search),
    NavKey.statementsNotices to NavContent("Statements & Notices", "View statements and notices for your accounts", R.drawable.statements_and_notices),
    NavKey.paymentManager to NavContent("Payment Manager", "Send multiple payment types in one file", R.drawable.payment_manager),
    NavKey.cashVault to NavContent("Cash Vault", "Place cash orders", R.drawable.iconproductcashvault),
    NavKey.safeTransmission to NavContent("SAFE Transmission", imageResId = R.drawable.default_nav_icon),
    NavKey.creditManagement to NavContent("Credit Management", "View & manage loan accounts", R.drawable.credit_management),
    NavKey.foreignExchange to NavContent("Foreign Exchange", "Buy & sell foreign currency", R.drawable.foreign_exchange),
    NavKey.lockbox to NavContent("Lockbox", "Accelerate remittance processing & funds availability", R.drawable.iconproductlockbox),
    NavKey.capitalFinance to NavContent("Capital Finance", "View invoice & payment history by supplier program", R.drawable.default_nav_icon),
    NavKey.lendingManagement to NavContent("Lending Management", "Pay loan statements, advance funds, & view credit accounts", R.drawable.lending_management),
    NavKey.returnedItemServices to NavContent("Returned Item Services", imageResId = R.drawable.default_nav_icon),
    NavKey.institutionalInvestingTrading to NavContent("Institutional Investing - Trading", imageResId = R.drawable.default_nav_icon),
    NavKey.sweepStatementsConfirmations to NavContent("Sweep Statements & Confirmations", imageResId = R.drawable.default_nav_icon),
    NavKey.institutionalInvestingReporting to NavContent("Institutional Investing - Reporting", imageResId = R.drawable.default_nav_icon),
    NavKey.electronicDocumentDelivery to NavContent("Electronic Document Delivery", imageResId = R.drawable.default_nav_icon),
    NavKey.gallaZoBusinessOnline to NavContent("Example Bank Business Online\u00ae", imageResId = R.drawable.default_nav_icon),
    NavKey.commercialMortgageServicingView to NavContent("Commercial Mortgage Servicing View", imageResId = R.drawable.default_nav_icon),
    NavKey.wellsOneVirtualCardPayments to NavContent("ExampleOne Virtual Card Payments", imageResId = R.drawable.default_nav_icon),
    NavKey.primeServices to NavContent("Prime Services", imageResId = R.drawable.default_nav_icon),
    NavKey.trade to NavContent("Trade", imageResId = R.drawable.default_nav_icon),
)

/** The products' cards under the name the control plane reads them by. */
val navWidgetContentMap: Map<NavKey, NavContent> get() = productContents
