// Stand-in for the host platform: a callback that returns false to stop.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
