// Stand-in for the host platform: the progress of a background task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
}
