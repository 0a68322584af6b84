/*
 * Declares a marker interface with no members, adding no behavior to implementers.
 */
package com.zalvono.dscam.repositories

interface BaseRepository
