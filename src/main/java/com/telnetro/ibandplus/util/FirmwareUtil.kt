/*
 * Declares an empty FirmwareUtil class with no members or behavior.
 */
package com.telnetro.ibandplus.util

class FirmwareUtil
