// Stand-in for the host platform: a list that is small while it holds few elements.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
