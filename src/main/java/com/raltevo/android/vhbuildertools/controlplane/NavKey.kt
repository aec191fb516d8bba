package com.raltevo.android.vhbuildertools.controlplane

/**
 * The products the experience places on Home and its hubs. Each carries the content scope the
 * experience service (PXP) names it by; nav products' scopes start with "mobileNav".
 */
enum class NavKey(private val scope: String) {
    UNDEFINED(""),
    mobileDeposits("mobileNavMobileDeposits"),
    wellsOneExpenseManager("mobileNavWellsOneExpenseManager"),
    wires("mobileNavWires"),
    fraudManager("mobileNavFraudManager"),
    basicBanking("mobileNavBasicBanking"),
    administration("mobileNavAdministration"),
    treasuryInformationReporting("mobileNavTreasuryInformationReporting"),
    achAndInstantPayments("mobileNavAchAndInstantPayments"),
    achPayments("mobileNavAchPayments"),
    transactionSearch("mobileNavTransactionSearch"),
    statementsNotices("mobileNavStatementsNotices"),
    paymentManager("mobileNavPaymentManager"),
    cashVault("mobileNavCashVault"),
    safeTransmission("mobileNavSafeTransmission"),
    creditManagement("mobileNavCreditManagement"),
    foreignExchange("mobileNavForeignExchange"),
    lockbox("mobileNavLockbox"),
    capitalFinance("mobileNavCapitalFinance"),
    lendingManagement("mobileNavLendingManagement"),
    returnedItemServices("mobileNavReturnedItemServices"),
    institutionalInvestingTrading("mobileNavInstitutionalInvestingTrading"),
    sweepStatementsConfirmations("mobileNavSweepStatementsConfirmations"),
    institutionalInvestingReporting("mobileNavInstitutionalInvestingReporting"),
    electronicDocumentDelivery("mobileNavElectronicDocumentDelivery"),
    gallaZoBusinessOnline("mobileNavGallaZoBusinessOnline"),
    commercialMortgageServicingView("mobileNavCommercialMortgageServicingView"),
    wellsOneVirtualCardPayments("mobileNavWellsOneVirtualCardPayments"),
    primeServices("mobileNavPrimeServices"),
    trade("mobileNavTrade");

    /** The product's PXP content scope. */
    fun label(): String = scope

    /** The product's key, which names its web-content widget. */
    fun key(): String = name
}
