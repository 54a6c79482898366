// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers

fun <T> List<T>.nullize(): List<T>? = ifEmpty { null }
