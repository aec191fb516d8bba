package com.raltevo.android.vhbuildertools.depositdetails

/** What the check-details card asks of its view model: a retake of the photos, and the delete. */
interface CheckDetailsActions {
    fun retakePhotos()
    fun onDeleteClicked()
}
