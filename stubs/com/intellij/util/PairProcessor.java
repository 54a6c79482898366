// Stand-in for the host platform: a callback taking two values that returns false to stop.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
