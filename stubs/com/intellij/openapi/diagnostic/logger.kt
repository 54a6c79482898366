// Stand-in for the host platform: loggers named after a class or after the calling file.
package com.intellij.openapi.diagnostic

import java.lang.invoke.MethodHandles

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
