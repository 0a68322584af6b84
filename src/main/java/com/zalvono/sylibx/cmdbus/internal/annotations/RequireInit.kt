package com.zalvono.sylibx.cmdbus.internal.annotations

/**
 * It's used to label CmdBus related function or field and remind them you NEED to call init() first.
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class RequireInit
