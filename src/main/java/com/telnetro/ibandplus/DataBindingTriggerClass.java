package com.telnetro.ibandplus;

/**
 * Empty class that triggers data binding generation.
 */
public class DataBindingTriggerClass {
}
