// Stand-in for the host platform: a last-in, first-out list.
package com.intellij.util.containers;

import java.util.ArrayList;

public class Stack<T> extends ArrayList<T> {
  public void push(T t) {
    add(t);
  }

  /**
   * An empty stack throws IndexOutOfBoundsException here, while the platform throws
   * EmptyStackException.
   */
  public T pop() {
    return remove(size() - 1);
  }
}
