package com.zalvono.dscam.reclist

/**
 * A simple interface for providing item ui detail
  */
interface SynoCamSearchItemUiProvider {
        /**
         * Implementers supply the three strings shown for one search result item.
         */
        val text: String
        val title: String
        val extraText: String
}
