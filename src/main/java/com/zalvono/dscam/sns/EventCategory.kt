/*
 * Maps category name strings to enum entries, falling back to NOT_DEFINED.
 */
package com.zalvono.dscam.sns

enum class EventCategory(val categoryName: String) {
    NOT_DEFINED("not_defined"),
    BEECAM("BeeCam");

    companion object {

        /**
         * Requires an exact, case-sensitive match on categoryName, so "beecam" yields NOT_DEFINED.
         */
        @JvmStatic
        fun get(name: String): EventCategory {
            for (category in entries) {
                if (category.categoryName == name) {
                    return category
                }
            }
            return NOT_DEFINED
        }

        fun getSurvCategory(): EventCategory {
            return BEECAM
        }
    }

}
