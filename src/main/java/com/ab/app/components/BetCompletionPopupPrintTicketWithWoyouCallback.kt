/*
 * Printer service callback whose three methods all do nothing, so run results, returned strings
 * and raised error codes are discarded.
 */
package com.ab.app.components

import woyou.aidlservice.jiuiv5.ICallback

class BetCompletionPopupPrintTicketWithWoyouCallback internal constructor() : ICallback.Stub() {
    override fun onRunResult(success: Boolean) {
    }
    override fun onReturnString(result: String) {
    }
    override fun onRaiseException(code: Int, msg: String) {
    }
}
