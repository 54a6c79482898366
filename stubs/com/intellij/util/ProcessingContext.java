// Stand-in for the host platform: data a pattern match hands on to the reference provider.
package com.intellij.util;

public class ProcessingContext {
}
