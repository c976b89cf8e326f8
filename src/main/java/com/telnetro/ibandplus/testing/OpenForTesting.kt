package com.telnetro.ibandplus.testing

/**
 * Marks classes that need to be open so they can be mocked in tests.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class OpenForTesting
