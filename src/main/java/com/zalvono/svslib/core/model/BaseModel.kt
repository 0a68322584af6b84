/*
 * Abstract base type that holds an integer id fixed at construction.
 */
package com.zalvono.svslib.core.model

abstract class BaseModel(val id : Int)
