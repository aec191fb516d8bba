package com.raltevo.android.vhbuildertools.controlplane

/**
 * The names the portal's navigator service (/service/navigator/ceonav) gives each product's
 * navigator, "Category_Product"; a user is entitled to a product when its navigator is listed.
 */
object NavigatorNames {
    fun mobileDeposits(): String = "Deposits_MobileDeposits"
    fun wellsOneExpenseManager(): String = "PymtsTransf_ExpenseManager"
    fun wires(): String = "PymtsTransf_Wires"
    fun fraudManager(): String = "PymtsTransf_FraudManager"
    fun basicBanking(): String = "PymtsTransf_BasicBanking"
    fun administration(): String = "ManageOrg_Administration"
    fun treasuryInformationReporting(): String = "Reports_TreasuryInformationReporting"
    fun achAndInstantPayments(): String = "PymtsTransf_ACHInstantPayments"
    fun achPayments(): String = "PymtsTransf_ACHPayments"
    fun transactionSearch(): String = "Reports_TransactionSearch"
    fun statementsNotices(): String = "Reports_StatementsNotices"
    fun paymentManager(): String = "PymtsTransf_PaymentManager"
    fun cashVault(): String = "Deposits_CashVault"
    fun safeTransmission(): String = "Services_SafeTransmission"
    fun creditManagement(): String = "Lending_CreditManagement"
    fun foreignExchange(): String = "Markets_ForeignExchange"
    fun lockbox(): String = "Deposits_Lockbox"
    fun capitalFinance(): String = "Lending_CapitalFinance"
    fun lendingManagement(): String = "Lending_LendingManagement"
    fun returnedItemServices(): String = "Deposits_ReturnedItemServices"
    fun institutionalInvestingTrading(): String = "Markets_InstitutionalInvestingTrading"
    fun sweepStatementsConfirmations(): String = "Reports_SweepStatementsConfirmations"
    fun institutionalInvestingReporting(): String = "Markets_InstitutionalInvestingReporting"
    fun electronicDocumentDelivery(): String = "Reports_EDocDelivery"
    fun gallaZoBusinessOnline(): String = "Services_BusinessOnline"
    fun commercialMortgageServicingView(): String = "Lending_CommercialMortgageServicingView"
    fun wellsOneVirtualCardPayments(): String = "PymtsTransf_VirtualCardPayments"
    fun primeServices(): String = "Markets_PrimeServices"
    fun trade(): String = "Lending_Trade"
}
