/*
 * Declares Rating as an empty class with no members or behavior.
 */
package com.telnetro.ibandplus.statistics.graph

class Rating
