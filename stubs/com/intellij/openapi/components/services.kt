// Stand-in for the host platform: a project service, got from a coroutine.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

suspend inline fun <reified T : Any> Project.serviceAsync(): T = getService(T::class.java)
