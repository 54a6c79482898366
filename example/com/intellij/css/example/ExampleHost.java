package com.intellij.css.example;

import com.intellij.openapi.extensions.impl.PluginRegistry;

import java.util.Arrays;

/**
 * The example host: loads the plug-in from its plugin.xml, as the IDE would, and runs the job named
 * on the command line, printing its result.
 */
public final class ExampleHost {
  public static void main(String[] args) throws Exception {
    PluginRegistry.load();
    if (args.length == 0) {
      System.err.println("usage: ExampleHost JOB ARGS...");
      System.exit(2);
    }
    String[] rest = Arrays.copyOfRange(args, 1, args.length);
    switch (args[0]) {
      default -> {
        System.err.println("unknown job: " + args[0]);
        System.exit(2);
      }
    }
  }
}
