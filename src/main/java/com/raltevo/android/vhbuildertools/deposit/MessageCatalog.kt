/*
 * Maps deposit error codes to user-facing text and a display category. A fixed list of Message
 * entries is indexed by code once, when the object is first used, and messageForCode looks a code
 * up in that index. An unknown code falls back to a generic message that carries the requested
 * code. The fallback is declared before the list because one entry reuses its body, so the order
 * of the property declarations matters.
 */
package com.raltevo.android.vhbuildertools.deposit

object MessageCatalog {

    /**
     * Display category of a message; entries built with only a code and a body become FULLSCREEN
     * because that is Message's default type.
     */
    enum class MessageType {
        INLINE, FEEDBACK, FULLSCREEN
    }
    /**
     * One catalog entry. Because type has a default and sits between code and body, entries that
     * leave out the type must pass body by name, as the fullscreen entries in the list do. Being a
     * data class, it compares by value and supports copy.
     */
    data class Message(
        val code: String,
        val type: MessageType = MessageType.FULLSCREEN,
        val body: String
    )

    /**
     * Generic fallback with an empty code; messageForCode never returns it as it is but copies it
     * with the requested code. It must stay declared above messages, since object properties
     * initialize top to bottom and the DTD5013 entry reads its body while the list is built.
     */
    val defaultMessage = Message("", body = "Can't load information. Please try again later.")

    /**
     * Source entries for the lookup map. Every FEEDBACK body ends with its own code, so the code
     * appears in the shown text, while INLINE bodies leave it out. DTD4020 holds a %s placeholder
     * that the caller must fill, for example with String.format, since messageForCode returns the
     * raw text. Several codes share identical wording, such as many of DTD5070 through DTD5080,
     * but each code appears only once; if one were listed twice, associateBy would keep the later
     * entry.
     */
    private val messages: List<Message> = listOf(
        Message("DTD4005", MessageType.FEEDBACK, "Amount exceeds the account deposit limit. Edit amount, delete this item, or contact your company administrator. DTD4005"),
        Message("DTD4020", MessageType.INLINE, "Missing required discretionary field: %s"),
        Message("DTD4026", MessageType.FEEDBACK, "The routing number did not capture correctly or is an invalid routing number. Try scanning the check again or delete it from the deposit. DTD4026"),
        Message("DTD4034", MessageType.FEEDBACK, "A deposit must consist of 1 or more checks to be submitted. DTD4034"),
        Message("DTD4051", MessageType.FEEDBACK, "Review and fix all checks marked with an error icon, then submit your deposit. DTD4051"),
        Message("DTD4066A", MessageType.FEEDBACK, "This deposit exceeds your company's daily deposit limit. Edit deposit, submit it on a future date, or contact your company administrator. DTD4066A"),
        Message("DTD5008", MessageType.INLINE, "Must include a valid international phone # optionally with up to 6 digit City Code."),
        Message("DTD5010", MessageType.INLINE, "Enter an amount less than 99,999,999.99."),
        Message("DTD5011", MessageType.INLINE, "Enter an amount less than 99,999,999.99."),
        Message("DTD5012", MessageType.INLINE, "Amount must be greater than zero. Re-enter amount."),
        Message("DTD5013", MessageType.INLINE, defaultMessage.body),
        Message("DTD5014", MessageType.INLINE, "Deposit Name may not contain < > ” ’ % ; ( ) & # + \\ ? { } |^ ~ [ ] *"),
        Message("DTD5015", MessageType.INLINE, "May only contain numbers (0..9)"),
        Message("DTD5020", MessageType.INLINE, "Must include a valid email address format."),
        Message("DTD5024", MessageType.FEEDBACK, "The deposit account you selected is frozen or closed. Contact your company administrator for assistance. DTD5024"),
        Message("DTD5025", MessageType.FEEDBACK, "The deposit account you selected is frozen or closed. Contact your company administrator for assistance. DTD5025"),
        Message("DTD5034", MessageType.INLINE, "May not contain < > ” ’ % ; ( ) & # + \\ ? { } |^ ~ [ ] *"),
        Message("DTD5035", MessageType.INLINE, "Amount must be greater than zero. Re-enter amount."),
        Message("DTD5041", MessageType.INLINE, "Entry is limited to 35 characters."),
        Message("DTD5042", MessageType.INLINE, "Entry must be numbers in the following format: 00.00"),
        Message("DTD5044", MessageType.INLINE, "Amount must be numeric and contain only two decimal places."),
        Message("DTD5046", body = "There was a problem with your account. Please contact customer service."),
        Message("DTD5058", MessageType.FEEDBACK, "The front or back of this check was misread or improperly captured. Re-take the photos. DTD5058"),
        Message("DTD5065", MessageType.FEEDBACK, "This item is invalid for the Mobile Deposit service. Delete this item. DTD5065"),
        Message("DTD5066", MessageType.FEEDBACK, "This item contains the wrong currency. Delete this item. DTD5066"),
        Message("DTD5067", MessageType.FEEDBACK, "This item contains the wrong currency. Delete this item. DTD5067"),
        Message("DTD5068", MessageType.FEEDBACK, "This item contains the wrong currency. Delete this item. DTD5068"),
        Message("DTD5069", MessageType.FEEDBACK, "The routing number did not capture correctly or is an invalid routing number. Try scanning the check again or delete it from the deposit. DTD5069"),
        Message("DTD5070", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5070"),
        Message("DTD5071", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5071"),
        Message("DTD5072", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5072"),
        Message("DTD5073", MessageType.FEEDBACK, "Unable to read image, please rescan or deposit this item using another channel or method. DTD5073"),
        Message("DTD5074", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5074"),
        Message("DTD5075", MessageType.FEEDBACK, "Unable to read image, please rescan or deposit this item using another channel or method. DTD5075"),
        Message("DTD5076", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5076"),
        Message("DTD5077", MessageType.FEEDBACK, "No amount is detected on this check. Fix this exception by entering amount or re-capturing item. DTD5077"),
        Message("DTD5078", MessageType.FEEDBACK, "This check has an invalid amount. Fix this exception by entering amount in 0.00 format or re-capturing item. DTD5078"),
        Message("DTD5079", MessageType.FEEDBACK, "The written and numeric amounts do not match on this check. Fix this exception by entering the written amount. DTD5079"),
        Message("DTD5080", MessageType.FEEDBACK, "Unable to read image, please re-capture or deposit this item using another channel or method. DTD5080"),
        Message("DTD5096", body = "Amount exceeds daily deposit limit."),
        Message("DTD5097", MessageType.FEEDBACK, "An item in your deposit exceeds your individual check limit. Delete this item or contact your company administrator. DTD5097"),
        Message("DTD5105", body = "This deposit has already been submitted."),
        Message("DTD5106", MessageType.FEEDBACK, "This deposit exceeds your company's daily deposit limit. Edit deposit, submit it on a future date, or contact your company administrator. DTD5106"),
        Message("DTD5110", MessageType.FEEDBACK, "One or more fields require your attention. DTD5110"),
        Message("DTD5121", body = "Your entitlements have changed since you last ran this report. Only your current accounts will be included on the report and in your account list."),
        Message("DTD5133", MessageType.FEEDBACK, "Amount exceeds your individual check limit. Edit amount, delete this item, or contact your company administrator. DTD5133"),
        Message("DTD5134", MessageType.FEEDBACK, "Amount exceeds the account deposit limit. Edit amount, delete this item, or contact your company administrator. DTD5134"),
        Message("DTD5135", body = "Amount exceeds account deposit limit."),
        Message("DTD8181", MessageType.INLINE, "Must include a valid international phone # optionally with up to 6 digit City Code."),
        Message("DTD8190", MessageType.INLINE, "Must include a valid domestic phone # optionally with up to 7 digit extension."),
        Message("DTD8192", MessageType.INLINE, "Must include a valid international phone # optionally with up to 6 digit City Code."),
        Message("DTD9089", body = "This deposit has already been submitted."),
    )

    /**
     * Built once from messages when the object initializes, so a lookup is a hash probe instead of
     * a scan. Keys are the exact code strings, so matching is sensitive to case and whitespace:
     * "dtd4005" or " DTD4005" falls through to the default.
     */
    private val messagesByCode: Map<String, Message> = messages.associateBy(Message::code)

    /**
     * Returns the catalog entry for a known code, and otherwise the generic body as FULLSCREEN,
     * tagged with the code that was asked for. For example, "DTD5105" gives the fullscreen
     * "already been submitted" entry, while "X1" gives Message("X1", FULLSCREEN, "Can't load
     * information..."). The fallback copy is built on every call, even when the code is found,
     * because getOrDefault takes its default as an already evaluated argument.
     */
    fun messageForCode(code: String): Message {
        return messagesByCode.getOrDefault(code, defaultMessage.copy(code = code))
    }
}
