/*
 * A swipeable list item that carries one value of the given data type.
 */
package com.zalvono.dscam.reclist

import com.zalvono.svslib.core.model.Swipeable

interface ListItemDataWrapper<DataType> : Swipeable {
    val data: DataType
}
