/*
 * Empty marker interface shared by the camera information provider contracts.
 */
package com.zalvono.dscam.models

interface CamInfoProvider
