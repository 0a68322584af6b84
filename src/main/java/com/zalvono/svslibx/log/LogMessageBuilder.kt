package com.zalvono.svslibx.log

/**
 * A log message builder class
 * @param identifiers These identifiers will be added to the log message in order as prefix [id1][id2][id3]...
 */
class LogMessageBuilder constructor(private vararg val identifiers: String) {
    fun detail(key: String, value: String) {
        details.add(key to value)
    }

    var message: String = ""
    private val details: MutableList<Pair<String, String>> = mutableListOf()

    /**
     * Output is always two lines, and the second is empty without details. For example,
     * identifiers "A","B", message "start" and detail k=v give "[A][B] start\nk=v".
     */
    internal fun build(): String {
        val formattedMessage = message.withIdentifier()
        val formattedDetail = details.joinToString(", ") { "${it.first}=${it.second}" }
        return "$formattedMessage\n$formattedDetail"
    }

    private fun String.withIdentifier(): String {
        // An empty message gets no identifier prefix.
        return if (this.isEmpty()) this else "${identifiers.joinToString("") { "[$it]" }} $this"
    }
}
