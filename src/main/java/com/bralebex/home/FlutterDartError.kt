/*
 * An error reported from the Dart side (channel 6, reportFlutterException). Its message carries the
 * Dart error's name, reason and context, and its stack trace the parsed Dart frames, so that Bugly
 * shows it like a native exception.
 */
package com.bralebex.home

class FlutterDartError(message: String) : RuntimeException(message)
